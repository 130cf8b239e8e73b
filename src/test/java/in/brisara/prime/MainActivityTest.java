package in.brisara.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithToolbarNineTitledPagesAndMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals("Prime", toolbar.getTitle());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        String[] titles = {"Categories", "Live", "Recorded", "Featured", "My Views", "My Reviews", "My Likes", "My Ratings", "My Feedback"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = toolbar.getMenu();
        assertEquals("Feedback", menu.findItem(R.id.action_feedback).getTitle());
        assertEquals("Share", menu.findItem(R.id.action_share).getTitle());
        assertEquals("Exit", menu.findItem(R.id.action_exit).getTitle());
    }
}
