package in.brisara.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.VideoView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/** The player, opened as the lists open it. */
public class LivePlayTest extends StandInTest {

    @Test
    public void playsThePathAndRecordsTheMembersView() {
        String path = "http://www.acme-academy.example/prime/videos/2.mp4";
        LivePlay activity = start(LivePlay.class, new Intent().putExtra("path", path).putExtra("video_id", 2)).get();
        // Idle lets the view request's result be delivered before the views table is read.
        idle();

        VideoView video = (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(path, shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        List<Map<String, String>> views = site.rows("views");
        // The last stored view is the new one, made by member 7 for video 2.
        assertEquals("7", views.get(views.size() - 1).get("user_id"));
        assertEquals("2", views.get(views.size() - 1).get("video_id"));

        MainActivity main = start(MainActivity.class, new Intent()).get();
        List<String> myViews = rows((AdapterView<?>) view(page(main, 4), R.id.TransactionList));
        // Member 7 had two views before; the new one comes third, with id 4.
        assertEquals(3, myViews.size());
        assertTrue(myViews.get(2).startsWith("View Id : 4 | "));
        assertTrue(myViews.get(2).contains(" | Video Id : 2 | "));
    }
}
