/*
 * Starts MainActivity as the launcher would and checks its toolbar, its nine pager titles and its
 * three menu actions: feedback, share and exit.
 */
package in.brisara.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start: run it alone with `mvn -B test -Dtest=MainActivityTest`. */
public class MainActivityTest extends StandInTest {

    private MainActivity activity;
    private Menu menu;

    private void launch() {
        // The intent carries ACTION_MAIN, as when the app is launched from the home screen.
        activity = start(MainActivity.class, new Intent(Intent.ACTION_MAIN)).get();
        idle();
        // Because the toolbar is the action bar, the options menu lives in the toolbar's menu.
        menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void startsWithToolbarNineTitledPagesAndMenu() {
        launch();
        assertNotNull(activity.getSupportActionBar());
        assertEquals("Prime", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        String[] titles = {"Categories", "Live", "Recorded", "Featured", "My Views", "My Reviews", "My Likes", "My Ratings", "My Feedback"};
        // The page count comes from the same title array, so a tenth title would add a tenth page.
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        assertEquals("Feedback", menu.findItem(R.id.action_feedback).getTitle());

        // performIdentifierAction runs the item as a tap would, which reaches
        // onOptionsItemSelected.
        menu.performIdentifierAction(R.id.action_feedback, 0);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOffersTheAppAndItsLinks() {
        launch();
        menu.performIdentifierAction(R.id.action_share, 0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The share text starts with the fixed message, then carries the store page and the direct
        // download link.
        assertTrue(text.startsWith(AppConstant.SHARE_MESSAGE));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=in.brisara.prime"));
        assertTrue(text.contains("http://acme-academy.example/prime.apk"));
    }

    @Test
    public void exitAsksFirst() {
        launch();
        menu.performIdentifierAction(R.id.action_exit, 0);
        // Exit does not finish at once; it first shows a confirmation dialog, read back here as
        // the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText());

        // Cancelling only dismisses the dialog, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        menu.performIdentifierAction(R.id.action_exit, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
