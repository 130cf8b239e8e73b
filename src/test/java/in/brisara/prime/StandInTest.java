package in.brisara.prime;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.SiteServer;

/** Starts the site's stand-in (stubs/) on a free loopback port as the JVM's proxy, trusting its certificate, for member 7. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    /**
     * A test changes this before its first start to act as another member; each test instance
     * begins at 7.
     */
    protected int member = 7;
    protected SiteServer site;

    @Before
    public void startStandIn() throws Exception {
        site = new SiteServer("stubs/site-data.tsv");
        // Port 0 lets the server pick a free port, and start returns that port's number.
        String port = Integer.toString(site.start(0));
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(SiteServer.clientContext().getSocketFactory());
        // Each AsyncTask runs where it is executed; its onPostExecute still goes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopStandIn() {
        site.stop();
        // Clearing the proxy settings keeps a later test, or code outside these tests, from using
        // the stopped port.
        for (String scheme : new String[] {"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
    }

    /** Starts the activity as Android would, with the member stored before it starts. */
    protected <T extends BaseActivity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The id is stored on the activity after it is built but before it is created, so
        // lifecycle code run by setup already reads it.
        controller.get().storePreferencesMemId(member);
        return controller.setup();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, which is where AsyncTask results are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what JSONParser.isConnected treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The texts of the list's rows: each row's text views, joined by " | ". */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        // A null adapter gives an empty list, and each row is built fresh with no old view to
        // recycle.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(texts(row));
        }
        return rows;
    }

    private static String texts(View view) {
        // Hidden text views count as empty and empty parts are skipped, so a row with a visible "2
        // Views" and a hidden label gives just "2 Views", with no stray separator.
        if (view instanceof TextView) return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        if (!(view instanceof ViewGroup)) return "";
        StringBuilder joined = new StringBuilder();
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            String text = texts(group.getChildAt(i));
            if (!text.isEmpty()) joined.append(joined.length() == 0 ? "" : " | ").append(text);
        }
        return joined.toString();
    }

    /** Turns MainActivity's pager to the page and returns the page's fragment. */
    protected static Fragment page(MainActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(index, false);
        idle();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; the result
        // is null if that page was never created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
    }

    protected static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }
}
