/*
 * Shows one category's videos in a list, fetching them from a server on a background task and
 * showing search results in their place when the user submits a query. onCreate reads the category
 * id and name from the launching intent, then getData starts a FeedbackList task; a query
 * submitted in the SearchView, or a search intent arriving in onNewIntent, goes through
 * getSearchData to a SearchVideoList task instead. Each task parses the JSON reply into a fresh
 * list, then on the UI thread puts it in place of VideoList and installs a new adapter over it;
 * the titles it read become the search box's suggestion source, strArrData. Closing the search, or
 * pressing back while it is open, clears the rows and reloads the whole category. Tapping a row
 * opens LivePlay with that video's path and id.
 */
package in.brisara.prime;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.BaseColumns;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends BaseActivity implements AppConstant {

    /**
     * Last query submitted through the search box; being static, it is shared by every instance of
     * this activity.
     */
    public static String SearchText = "";
    /**
     * Set from the launching intent in onCreate and sent by both background tasks as the category
     * of each request.
     */
    public static int cat_id;
    public static String cat_name;
    /**
     * Id of the row last tapped, handed on to LivePlay.
     */
    public static int video_id;
    public static int memId;
    /**
     * JSON keys: status, code and message come from the reply's status object, and the rest from
     * each element of its video array. TAG_STATUS and TAG_VIDEO_STATUS are both "status" but are
     * read from different objects.
     */
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_VIDEO = "video";
    /**
     * Request parameter that carries the query in SearchVideoList.
     */
    private static final String TAG_VIDEO_SEARCH = "searchQuery";
    private static final String TAG_VIDEO_ID = "id";
    private static final String TAG_CAT_ID = "cat_id";
    private static final String TAG_VIDEO_AUTHOR = "author";
    private static final String TAG_VIDEO_TITLE = "title";
    private static final String TAG_VIDEO_DESCRIPTION = "description";
    private static final String TAG_IMAGE_PATH = "image_path";
    private static final String TAG_VIDEO_PATH = "video_path";
    private static final String TAG_VIDEO_TYPE = "video_type";
    private static final String TAG_DATE_MODIFIED = "date_modified";
    private static final String TAG_VIDEO_STATUS = "status";
    private static final String TAG_VIEW_COUNT = "viewcount";
    private static final String TAG_REVIEW_COUNT = "reviewcount";
    private static final String TAG_LIKES_COUNT = "likescount";
    private static final String TAG_RATING_COUNT = "ratingscount";
    public TextView Display;
    /**
     * Scratch fields written by whichever task's doInBackground runs, one element at a time,
     * before each Video is built; afterwards they hold the last element parsed.
     */
    public int code;
    public int id;
    public String author;
    public String title;
    public String description;
    public String image_path;
    public String video_path;
    public int video_type;
    public String date_modified;
    public int status;
    public int viewcount;
    public int reviewcount;
    public int likescount;
    public int ratingscount;
    public String message;
    /**
     * Row last bound by an adapter's getView; CurrentVideo is the row last tapped.
     */
    public Video CurrentVideoList;
    public Video CurrentVideo;
    /**
     * Replaced by each task's populateCourseList and null until the first task finishes, which is
     * why callers test it before notifyDataSetChanged.
     */
    public ArrayAdapter<Video> vAdapter;
    /**
     * Rows shown and used for click lookup. onPostExecute replaces it as a whole, so an adapter
     * built earlier still wraps the old list.
     */
    public List<Video> VideoList = new ArrayList<Video>();
    public EditText inputSearch;
    /**
     * 1 once the last category load parsed at least one video, else 0; slCount does the same for
     * searches. Either flag decides whether the no-records message is shown.
     */
    public int lCount;
    public int slCount;
    Toolbar toolbar;
    private ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();
    private ListView list;
    /**
     * Suggestion adapter for the search box; it starts with no cursor and gets a new MatrixCursor
     * on every text change.
     */
    private SimpleCursorAdapter myAdapter;
    private ProgressBar progressBar = null;
    SearchView searchView = null;

    /**
     * Titles offered as suggestions. Holds one placeholder entry until a task puts in the titles
     * it parsed, and every later load, searches included, replaces it again.
     */
    private String[] strArrData = new String[]{
            "No Suggestions"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Turns on StrictMode's default thread and VM policies, which report things like disk or
        // network access on the main thread.
        StrictMode.enableDefaults();

        // getInt yields 0 and getString null when a key is absent from the extras.
        Bundle extras = getIntent().getExtras();
        cat_id = extras.getInt("cat_id");
        cat_name = extras.getString("cat_name");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(cat_name);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Display = (TextView) findViewById(R.id.Info);
        Display.setVisibility(View.GONE);
        memId = getPreferencesMemId();

        list = (ListView) findViewById(R.id.TransactionList);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar);

        // The videoName column, the same name the MatrixCursor in onQueryTextChange uses, is bound
        // to the single text view of the dropdown row layout.
        final String[] from = new String[]{"videoName"};
        final int[] to = new int[]{android.R.id.text1};
        myAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_dropdown_item, null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        // Needs list and progressBar found above, because the task's callbacks use both.
        getData();
        registerClickCallback();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            searchView.setIconified(true);
        }
        // searchView stays null when the menu has no search item, and then no listeners are
        // attached.
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconified(true);
            searchView.setSuggestionsAdapter(myAdapter);

            // Closing the search discards its results and reloads the full category; returning
            // false lets SearchView also run its own close handling.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchView.onActionViewCollapsed();
                    // Clearing and notifying before the reload makes stale rows vanish while the
                    // request runs; the null check covers a close before the first load has
                    // finished.
                    VideoList.clear();
                    if (vAdapter != null) vAdapter.notifyDataSetChanged();
                    Display.setVisibility(View.INVISIBLE);

                    getData();
                    return false;
                }
            });

            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int position) {
                    // Returning true marks the event as handled, so SearchView does nothing on
                    // keyboard selection of a suggestion.
                    return true;
                }

                @Override
                public boolean onSuggestionClick(int position) {
                    // Puts the clicked title into the query box without submitting it (second
                    // argument false); returning true stops SearchView from firing its own
                    // suggestion intent.
                    CursorAdapter ca = searchView.getSuggestionsAdapter();
                    Cursor cursor = ca.getCursor();
                    cursor.moveToPosition(position);

                    searchView.setQuery(cursor.getString(cursor.getColumnIndex("videoName")), false);
                    return true;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    // Suggest the loaded video titles that start with the typed text
                    final MatrixCursor mc = new MatrixCursor(new String[]{BaseColumns._ID, "videoName"});
                    // With strArrData {"Cooking Basics", "Car Care"}, input "c" matches rows 0 and
                    // 1 and "co" keeps only row 0. The _ID column holds the array index, since
                    // CursorAdapter needs an _id column.
                    for (int i = 0; i < strArrData.length; i++) {
                        if (strArrData[i].toLowerCase().startsWith(newText.toLowerCase()))
                            mc.addRow(new Object[]{i, strArrData[i]});
                    }
                    // changeCursor closes the previous suggestion cursor; returning false leaves
                    // SearchView's default handling of the text change in place.
                    myAdapter.changeCursor(mc);
                    return false;
                }

                // A submit clears the current rows and runs a search in place of the category
                // load; returning false leaves the default submit handling to SearchView.
                public boolean onQueryTextSubmit(String query) {
                    SearchText = query;
                    Toast.makeText(VideoListActivity.this, "Your Search Query : " + SearchText, Toast.LENGTH_LONG).show();
                    Display.setVisibility(View.INVISIBLE);
                    VideoList.clear();
                    if (vAdapter != null) vAdapter.notifyDataSetChanged();
                    getSearchData(SearchText);
                    return false;
                }
            });
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // While the search view is expanded, back collapses it and reloads the category instead of
        // leaving the activity.
        if (!searchView.isIconified()) {
            searchView.onActionViewCollapsed();
            VideoList.clear();
            if (vAdapter != null) vAdapter.notifyDataSetChanged();
            Display.setVisibility(View.INVISIBLE);

            getData();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles search intents delivered to a running instance; focus is cleared so the search box
     * stops taking input, and other intent actions are ignored.
     */
    protected void onNewIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            if (searchView != null) {
                searchView.clearFocus();
            }

            getSearchData(query);
        }
    }

    /**
     * Starts a category load only when jsonParser reports a connection; otherwise it hides the
     * spinner and shows a toast, leaving VideoList as it stands.
     */
    private void getData() {
        if (jsonParser.isConnected(getApplicationContext())) {
            new FeedbackList().execute();
        } else {
            Toast.makeText(VideoListActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Same connection check as getData, but starts a search task for the given query.
     */
    private void getSearchData(String Query) {
        if (jsonParser.isConnected(getApplicationContext())) {
            new SearchVideoList(Query).execute();
        } else {
            Toast.makeText(VideoListActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    private void registerClickCallback() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes VideoList, which the installed adapter was built over in the
                // same onPostExecute.
                CurrentVideo = VideoList.get(position);

                String VideoPath = CurrentVideo.getVideo_path();
                video_id = CurrentVideo.getId();

                // LivePlay receives the video's path under "path" and its id under "video_id".
                Intent vid = new Intent(VideoListActivity.this, LivePlay.class);
                vid.putExtra("path", VideoPath);
                vid.putExtra("video_id", video_id);
                startActivity(vid);
            }
        });
    }

    /**
     * Loads every video of the current category. execute() is called with no arguments; the String
     * result is the server's status message, or null when parsing threw.
     */
    public class FeedbackList extends AsyncTask<String, String, String> {
        // Filled off the UI thread and put in place of VideoList on it, so the list that the shown
        // adapter holds never changes under it.
        private List<Video> LoadedList;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if a JSON key is missing or malformed; onPostExecute then leaves the list
            // and views untouched.
            String res = null;
            ArrayList<String> dataList = new ArrayList<String>();

            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                param.add(new BasicNameValuePair(TAG_CAT_ID, Integer.toString(cat_id)));
                // POSTs the category id as cat_id. The reply must hold a status object with code
                // and message, and, when code is 200, a video array.
                JSONObject json = jsonParser.makeHttpRequest("https://www.video-portal.example/prime/json/client/category/getcategory.php", "POST", param);

                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // Reset before the code check, so a non-200 reply ends with an empty list, lCount
                // 0 and the no-records message.
                LoadedList = new ArrayList<Video>();
                lCount = 0;

                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_VIDEO);

                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            id = jsonUser.getInt(TAG_VIDEO_ID);
                            author = jsonUser.getString(TAG_VIDEO_AUTHOR);
                            title = jsonUser.getString(TAG_VIDEO_TITLE);
                            description = jsonUser.getString(TAG_VIDEO_DESCRIPTION);
                            image_path = jsonUser.getString(TAG_IMAGE_PATH);
                            video_path = jsonUser.getString(TAG_VIDEO_PATH);
                            video_type = jsonUser.getInt(TAG_VIDEO_TYPE);
                            date_modified = jsonUser.getString(TAG_DATE_MODIFIED);
                            status = jsonUser.getInt(TAG_VIDEO_STATUS);
                            viewcount = jsonUser.getInt(TAG_VIEW_COUNT);
                            reviewcount = jsonUser.getInt(TAG_REVIEW_COUNT);
                            likescount = jsonUser.getInt(TAG_LIKES_COUNT);
                            ratingscount = jsonUser.getInt(TAG_RATING_COUNT);

                            // Any parsed element sets lCount to 1: a reply with three videos
                            // leaves lCount 1 and three rows, an empty array leaves 0.
                            lCount = 1;

                            LoadedList.add(new Video(viewcount, reviewcount, likescount, ratingscount, id, video_type, status, author, title, description, image_path, video_path, date_modified));
                            dataList.add(title);
                        }
                        // Suggestions change only after the whole array has parsed; an exception
                        // partway keeps the previous titles.
                        strArrData = dataList.toArray(new String[dataList.size()]);
                    } else {
                        lCount = 0;
                    }

                    // Both branches return the message, so any well-formed reply reaches
                    // onPostExecute as non-null.
                    res = message;
                } else {
                    res = message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (file_url != null) {
                // The list is swapped on the UI thread before the new adapter is built over it, so
                // the adapter and the click lookup share one list.
                VideoList = LoadedList;
                progressBar.setVisibility(View.GONE);
                // A new adapter is installed in both branches, so an empty result also clears the
                // old rows before the message appears.
                if (lCount == 1) {
                    Display.setVisibility(View.INVISIBLE);
                    populateCourseList();
                } else {
                    populateCourseList();
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("No Records Found !");
                }
            }
        }

        /**
         * Builds a fresh adapter rather than refreshing the old one, because the old one still
         * wraps the previous list.
         */
        private void populateCourseList() {
            vAdapter = new FeedbackListAdapter();
            list.setAdapter(vAdapter);
        }

        /**
         * Binds each Video to a video_single_list row: title, thumbnail and view count.
         */
        private class FeedbackListAdapter extends ArrayAdapter<Video> {
            public FeedbackListAdapter() {
                super(VideoListActivity.this, R.layout.video_single_list, VideoList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.video_single_list, parent, false);
                }
                // Indexes the outer VideoList field rather than getItem; the two match while this
                // adapter is the installed one.
                CurrentVideoList = VideoList.get(position);

                TextView Title = (TextView) ReferralView.findViewById(R.id.Title);
                Title.setText("" + CurrentVideoList.getTitle());

                ImageView imageView = (ImageView) ReferralView.findViewById(R.id.ImagePath);
                // Picasso fetches the trimmed image path off the UI thread and shows the videoshow
                // drawable until it arrives; a reused row view gets the new request.
                Picasso.with(VideoListActivity.this).load(CurrentVideoList.getImage_path().trim()).placeholder(R.drawable.videoshow).into(imageView);

                TextView ViewCount = (TextView) ReferralView.findViewById(R.id.ViewCount);
                ViewCount.setText(CurrentVideoList.getViewcount() + " Views");

                // The push_up_in animation is cut to 500 ms and replays each time a row is bound,
                // scrolling included.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);

                return ReferralView;
            }
        }
    }

    /**
     * Same flow as FeedbackList, but sends the query along with the category and keeps its flag in
     * slCount; its results also replace the suggestion titles.
     */
    public class SearchVideoList extends AsyncTask<String, String, String> {
        // Filled off the UI thread and put in place of VideoList on it, so the list that the shown
        // adapter holds never changes under it.
        private List<Video> LoadedList;
        /**
         * Set by the constructor; the params passed to execute are not read.
         */
        String searchQuery;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        public SearchVideoList(String searchQuery) {
            this.searchQuery = searchQuery;
        }

        @Override
        protected String doInBackground(String... params) {
            String res = null;
            ArrayList<String> dataList = new ArrayList<String>();

            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(2);
                param.add(new BasicNameValuePair(TAG_CAT_ID, Integer.toString(cat_id)));
                // The query goes as searchQuery alongside cat_id, to a different endpoint than the
                // category load.
                param.add(new BasicNameValuePair(TAG_VIDEO_SEARCH, searchQuery));
                JSONObject json = jsonParser.makeHttpRequest("https://www.video-portal.example/prime/json/admin/category/videosearch.php", "POST", param);

                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                LoadedList = new ArrayList<Video>();
                // Reset before the code check, so a non-200 reply shows the no-records message
                // with an empty list.
                slCount = 0;

                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_VIDEO);

                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            id = jsonUser.getInt(TAG_VIDEO_ID);
                            author = jsonUser.getString(TAG_VIDEO_AUTHOR);
                            title = jsonUser.getString(TAG_VIDEO_TITLE);
                            description = jsonUser.getString(TAG_VIDEO_DESCRIPTION);
                            image_path = jsonUser.getString(TAG_IMAGE_PATH);
                            video_path = jsonUser.getString(TAG_VIDEO_PATH);
                            video_type = jsonUser.getInt(TAG_VIDEO_TYPE);
                            date_modified = jsonUser.getString(TAG_DATE_MODIFIED);
                            status = jsonUser.getInt(TAG_VIDEO_STATUS);
                            viewcount = jsonUser.getInt(TAG_VIEW_COUNT);
                            reviewcount = jsonUser.getInt(TAG_REVIEW_COUNT);
                            likescount = jsonUser.getInt(TAG_LIKES_COUNT);
                            ratingscount = jsonUser.getInt(TAG_RATING_COUNT);

                            // Any parsed element sets slCount to 1; a search with no matches
                            // leaves it 0.
                            slCount = 1;

                            LoadedList.add(new Video(viewcount, reviewcount, likescount, ratingscount, id, video_type, status, author, title, description, image_path, video_path, date_modified));
                            dataList.add(title);
                        }
                        // After a search, suggestions offer only the titles it returned.
                        strArrData = dataList.toArray(new String[dataList.size()]);
                    } else {
                        slCount = 0;
                    }

                    res = message;
                } else {
                    res = message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // A null result, from a JSON error, leaves the previous rows and message as they were.
            if (file_url != null) {
                VideoList = LoadedList;
                progressBar.setVisibility(View.GONE);
                if (slCount == 1) {
                    Display.setVisibility(View.INVISIBLE);
                    populateCourseList();
                } else {
                    populateCourseList();
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("No Records Found !");
                }
            }
        }

        /**
         * Mirrors FeedbackList's adapter setup; a change to row binding has to be made in both
         * tasks.
         */
        private void populateCourseList() {
            vAdapter = new FeedbackListAdapter();
            list.setAdapter(vAdapter);
        }

        private class FeedbackListAdapter extends ArrayAdapter<Video> {
            public FeedbackListAdapter() {
                super(VideoListActivity.this, R.layout.video_single_list, VideoList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.video_single_list, parent, false);
                }
                CurrentVideoList = VideoList.get(position);

                TextView Title = (TextView) ReferralView.findViewById(R.id.Title);
                Title.setText("" + CurrentVideoList.getTitle());

                ImageView imageView = (ImageView) ReferralView.findViewById(R.id.ImagePath);
                Picasso.with(VideoListActivity.this).load(CurrentVideoList.getImage_path().trim()).placeholder(R.drawable.videoshow).into(imageView);

                TextView ViewCount = (TextView) ReferralView.findViewById(R.id.ViewCount);
                ViewCount.setText(CurrentVideoList.getViewcount() + " Views");

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);

                return ReferralView;
            }
        }
    }
}
