package in.brisara.prime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import in.brisara.prime.fragments.ImageFiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiveFragmentTest {

    @Test
    public void showsItsPlaceholderImageInAHostActivity() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageFiveFragment fragment = new ImageFiveFragment();
        // commitNow creates the fragment's view before it returns, so getView is ready without
        // running the looper.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The fragment's root view is the ImageView itself.
        ImageView image = (ImageView) fragment.getView();
        assertEquals(R.drawable.videoshow, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
