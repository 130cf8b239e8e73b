package in.brisara.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** A category's videos, opened as OneFragment opens it, and the search in them. */
public class VideoListActivityTest extends StandInTest {

    private static final List<String> ANDROID = Arrays.asList("Android Basics | 2 Views", "Android Layouts | 0 Views", "Advanced Android | 1 Views");
    private ActivityController<VideoListActivity> controller;
    private VideoListActivity activity;

    private void open(int catId, String catName) {
        controller = start(VideoListActivity.class, new Intent().putExtra("cat_id", catId).putExtra("cat_name", catName));
        activity = controller.get();
        idle();
    }

    private AdapterView<?> list() {
        return (AdapterView<?>) activity.findViewById(R.id.TransactionList);
    }

    private String info() {
        TextView info = (TextView) activity.findViewById(R.id.Info);
        return info.getVisibility() == View.VISIBLE ? info.getText().toString() : "";
    }

    /** The list view was told of each change to its rows: its count is still its adapter's. */
    private void assertListToldOfItsRows() {
        assertEquals(list().getAdapter().getCount(), list().getCount());
    }

    private SearchView searchView() {
        return (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void listsTheCategoryAndPlaysATappedVideo() {
        open(1, "Android");
        assertEquals("Android", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(ANDROID, rows(list()));
        View row = list().getAdapter().getView(0, null, list());
        ImageView image = (ImageView) row.findViewById(R.id.ImagePath);
        assertEquals(R.drawable.videoshow, shadowOf(image.getDrawable()).getCreatedFromResId());

        list().performItemClick(null, 2, 2);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(LivePlay.class.getName(), play.getComponent().getClassName());
        assertEquals("http://www.acme-academy.example/prime/videos/3.mp4", play.getStringExtra("path"));
        assertEquals(3, play.getIntExtra("video_id", 0));

        // Up is handled by navigating to the declared parent (Robolectric's task stack then stays as it is).
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void aCategoryWithoutVideosSaysSo() {
        open(3, "Cloud Computing");
        assertEquals(new ArrayList<String>(), rows(list()));
        assertEquals("No Records Found !", info());
    }

    @Test
    public void searchSuggestsListsAndReturnsToTheCategory() {
        open(1, "Android");
        SearchView search = searchView();
        search.setIconified(false);
        search.setQuery("android", false);
        Cursor suggestions = search.getSuggestionsAdapter().getCursor();
        List<String> suggested = new ArrayList<>();
        while (suggestions.moveToNext()) suggested.add(suggestions.getString(1));
        assertEquals(Arrays.asList("Android Basics", "Android Layouts"), suggested);

        search.setQuery("LAYOUT", true);
        assertListToldOfItsRows();
        idle();
        assertEquals(Arrays.asList("Android Layouts | 0 Views"), rows(list()));

        activity.onBackPressed();
        assertListToldOfItsRows();
        idle();
        assertEquals(ANDROID, rows(list()));

        search.setQuery("zzz", true);
        idle();
        assertEquals("No Records Found !", info());
        search.setQuery("", false);
        search.setIconified(true);
        assertListToldOfItsRows();
        idle();
        assertEquals(ANDROID, rows(list()));
        assertEquals("", info());
    }

    @Test
    public void aSystemSearchIntentSearchesTheCategory() {
        open(1, "Android");
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "advanced"));
        assertListToldOfItsRows();
        idle();
        assertEquals(Arrays.asList("Advanced Android | 1 Views"), rows(list()));
    }
}
