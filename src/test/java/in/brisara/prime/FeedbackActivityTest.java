package in.brisara.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The feedback form, its "View Feedback" button and its web page. */
public class FeedbackActivityTest extends StandInTest {

    /**
     * The row text as rows() renders it: each visible text view of the row, joined by " | ".
     */
    private static final String MEMBER_FEEDBACK = "Feedback Id : 1 | 2026-03-10 18:00:00 | Sound is low | The live videos are quiet"
            + " | Fixed in the next stream | Approved";

    private FeedbackActivity open() {
        return start(FeedbackActivity.class, new Intent()).get();
    }

    private static void submit(FeedbackActivity activity, String title, String message) {
        ((EditText) activity.findViewById(R.id.Feedback_Title)).setText(title);
        ((EditText) activity.findViewById(R.id.Feedback_Message)).setText(message);
        activity.findViewById(R.id.SubmitButton).performClick();
        // The request runs during the click, and idle delivers its result so the toast and the
        // finish happen.
        idle();
    }

    @Test
    public void sentFeedbackIsStoredAndListed() {
        FeedbackActivity activity = open();
        submit(activity, "Captions", "Please add captions");

        List<Map<String, String>> feedback = site.rows("feedback");
        // Two seeded rows plus this one; the new row is last and is stored under member 7.
        assertEquals(3, feedback.size());
        assertEquals("7", feedback.get(2).get("pro_id"));
        assertEquals("Captions", feedback.get(2).get("feedback_title"));
        assertEquals("Please add captions", feedback.get(2).get("feedback_message"));
        assertEquals("Feedback Sent Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A fresh MainActivity fetches again, and page 8 lists member 7's rows in id order, the
        // new one with id 3 and still awaiting approval.
        MainActivity main = start(MainActivity.class, new Intent()).get();
        AdapterView<?> list = (AdapterView<?>) view(page(main, 8), R.id.TransactionList);
        assertEquals(MEMBER_FEEDBACK, rows(list).get(0));
        assertTrue(rows(list).get(1).startsWith("Feedback Id : 3 | "));
        assertTrue(rows(list).get(1).endsWith(" | Captions | Please add captions | Awaiting for Admin Approval"));
    }

    @Test
    public void anEmptyFieldOrNoNetworkSendsNothing() {
        FeedbackActivity activity = open();
        submit(activity, "Captions", "");
        assertEquals("Your Title or Message is Empty\nPlease Try Again!", ShadowToast.getTextOfLatestToast());

        goOffline();
        // goOffline makes isConnected return false, so this second submit sends nothing.
        submit(activity, "Captions", "Please add captions");
        assertEquals("Please Check Your Network Connection!", ShadowToast.getTextOfLatestToast());
        // The table still has only the two seeded rows: neither the empty field nor the offline
        // attempt reached the site.
        assertEquals(2, site.rows("feedback").size());
    }

    @Test
    public void viewFeedbackShowsTheMembersOneList() {
        FeedbackActivity activity = open();
        activity.findViewById(R.id.ViewFeedbackButton).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackListActivity.class.getName(), opened.getComponent().getClassName());

        FeedbackListActivity list = start(FeedbackListActivity.class, opened).get();
        idle();
        // Exactly one NineFragment is attached, and it lists member 7's row alone, without the
        // other seeded row.
        assertEquals(1, list.getSupportFragmentManager().getFragments().size());
        assertEquals(Arrays.asList(MEMBER_FEEDBACK), rows((AdapterView<?>) list.findViewById(R.id.TransactionList)));
    }

    @Test
    public void theWebItemOpensTheSitesPageOnce() {
        FeedbackActivity activity = open();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_web, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Acme Academy", opened.getStringExtra("keyword"));
        // getNextStartedActivity removes each intent it returns, so null here proves that the menu
        // item started only one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        WebViewActivity web = start(WebViewActivity.class, opened).get();
        assertEquals("Acme Academy", web.getTitle());
        // The WebView is set as the content view, so it is the content frame's first child.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConstant.Domain, shadowOf(page).getLastLoadedUrl());
    }
}
