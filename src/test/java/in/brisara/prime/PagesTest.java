package in.brisara.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import in.brisara.prime.fragments.OneFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The pages of MainActivity, each listing what the stand-in computes for member 7. */
public class PagesTest extends StandInTest {

    /**
     * Kept so a test can drive lifecycle steps on the same activity that list() started.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private AdapterView<?> list(int page) {
        // The activity starts once, on the first call in each test, with whatever member is set by
        // then; later calls reuse it.
        if (activity == null) activity = (controller = start(MainActivity.class, new Intent())).get();
        return (AdapterView<?>) view(page(activity, page), R.id.TransactionList);
    }

    private void assertTapPlays(AdapterView<?> list, int position, int videoId) {
        // The null view and the matching position and id imitate a tap on that row, and the page's
        // click handler should open LivePlay.
        list.performItemClick(null, position, position);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LivePlay.class.getName(), opened.getComponent().getClassName());
        // The path is built from the id; for example, id 4 gives ".../videos/4.mp4".
        assertEquals("http://www.acme-academy.example/prime/videos/" + videoId + ".mp4", opened.getStringExtra("path"));
        assertEquals(videoId, opened.getIntExtra("video_id", 0));
    }

    @Test
    public void categoriesOpenTheirVideoList() {
        AdapterView<?> grid = list(0);
        assertEquals(OneFragment.class, page(activity, 0).getClass());
        assertEquals(Arrays.asList("Android", "Robotics", "Cloud Computing"), rows(grid));

        // Position 1 is the second category, so the opened list gets cat_id 2 and that category's
        // name.
        grid.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("cat_id", 0));
        assertEquals("Robotics", opened.getStringExtra("cat_name"));
    }

    @Test
    public void offlineTheCategoriesAreNotFetched() {
        goOffline();
        AdapterView<?> grid = list(0);
        assertEquals("Please Check Your Network Connection!", ShadowToast.getTextOfLatestToast());
        // The network check fails before any request, so the grid never gets an adapter and rows()
        // would return an empty list.
        assertNull(grid.getAdapter());
    }

    @Test
    public void liveVideos() {
        AdapterView<?> live = list(1);
        assertEquals(Arrays.asList("Android Basics | 2 Views", "Robot Arms Live | 0 Views"), rows(live));
        // Row 1 is "Robot Arms Live", which is video 4.
        assertTapPlays(live, 1, 4);
    }

    @Test
    public void recordedVideos() {
        AdapterView<?> recorded = list(2);
        assertEquals(Arrays.asList("Android Layouts | 0 Views", "Advanced Android | 1 Views"), rows(recorded));
        // Row 0 is "Android Layouts", which is video 2.
        assertTapPlays(recorded, 0, 2);
    }

    @Test
    public void featuredVideos() {
        AdapterView<?> featured = list(3);
        assertEquals(Arrays.asList("Android Layouts | 0 Views", "Robot Arms Live | 0 Views"), rows(featured));
        assertTapPlays(featured, 1, 4);
    }

    @Test
    public void myViews() {
        assertEquals(Arrays.asList("View Id : 1 | 2026-03-01 18:00:00 | Video Id : 1 | Approved",
                "View Id : 2 | 2026-03-02 18:00:00 | Video Id : 3 | Approved"), rows(list(4)));
    }

    @Test
    public void myReviews() {
        assertEquals(Arrays.asList("Review Id : 1 | 2026-03-04 18:00:00 | Video Id : 1 | Clear and short | Approved"), rows(list(5)));
    }

    @Test
    public void myLikesShowTheLikedVideosId() {
        assertEquals(Arrays.asList("Like Id : 1 | 2026-03-06 18:00:00 | Video Id : 3 | Approved"), rows(list(6)));
    }

    @Test
    public void myRatings() {
        assertEquals(Arrays.asList("Rating Id : 1 | 2026-03-08 18:00:00 | Video Id : 1 | Ratings : 4 Stars | Approved"), rows(list(7)));
    }

    @Test
    public void myFeedback() {
        assertEquals(Arrays.asList("Feedback Id : 1 | 2026-03-10 18:00:00 | Sound is low | The live videos are quiet"
                + " | Fixed in the next stream | Approved"), rows(list(8)));
    }

    @Test
    public void aMemberWithNothingSeesNoRecordsOnHisPages() {
        // This is set before list() first runs, so the activity stores member 9, who has no views,
        // reviews, likes, ratings or feedback.
        member = 9;
        for (int page = 4; page <= 8; page++) {
            // The Info text sits beside the list in the same parent and is shown in place of rows.
            TextView info = (TextView) ((View) list(page).getParent()).findViewById(R.id.Info);
            assertEquals(View.VISIBLE, info.getVisibility());
            assertEquals("No Records Found !", info.getText().toString());
        }
    }

    @Test
    public void aRefreshLeavesTheShownRowsAloneUntilItsOwnArrive() {
        for (int page = 4; page <= 8; page++) {
            AdapterView<?> list = list(page);
            List<String> listed = rows(list);
            Adapter shown = list.getAdapter();
            Object first = shown.getItem(0);
            // Pausing and resuming the activity must not clear what is shown: the same first
            // object is still there before idle, and the same texts remain after it.
            controller.pause().resume();
            assertSame(first, shown.getItem(0));
            idle();
            assertEquals(listed, rows(list));
        }
    }

    @Test
    public void leavingWhileThePagesLoadDoesNotCrash() {
        // Runs pages 1, 4 and 7 in turn.
        for (int page = 1; page <= 7; page += 3) {
            ActivityController<MainActivity> leaving = start(MainActivity.class, new Intent());
            ViewPager pager = (ViewPager) leaving.get().findViewById(R.id.viewpager);
            // Jumping to the far end first means the chosen page and its neighbours are created
            // afresh on the next move.
            pager.setCurrentItem(page < 4 ? 8 : 0, false);
            idle();
            // The page and its two neighbours start their loads; the user leaves before any answer is shown.
            pager.setCurrentItem(page, false);
            // Destroy comes before idle, so the loads' results are delivered to a destroyed
            // activity; the test passes if that throws nothing.
            leaving.pause().stop().destroy();
            idle();
        }
    }
}
