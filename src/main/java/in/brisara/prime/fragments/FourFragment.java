/*
 * Shows a list of videos fetched from a server and opens a tapped one for playback. onCreateView
 * binds the views, reads the member id and calls getData, which starts the FeedbackList task only
 * when JSONParser reports a connection. The task posts an empty parameter list and copies each
 * returned entry with status 6 into VideoList. Back on the UI thread, it either attaches an
 * adapter over that same list or shows the no-records text. A row tap reads VideoList at the
 * tapped position and passes its video path and id to LivePlay.
 */
package in.brisara.prime.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import in.brisara.prime.BaseFragment;
import in.brisara.prime.JSONParser;
import in.brisara.prime.LivePlay;
import in.brisara.prime.R;
import in.brisara.prime.Video;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FourFragment extends BaseFragment {

    /**
     * video_id is static, so it keeps the last tapped video's id across every instance of this
     * fragment; memId is filled from getPreferencesMemId in onCreateView.
     */
    public static int video_id, memId;
    //JSONParser
    JSONParser jsonParser = new JSONParser();
    // JSON Node names
    private static final String TAG_VIDEO = "video";
    /**
     * Keys read from each object of the video array; getInt and getString throw JSONException when
     * a key is missing, which ends the whole parse with a null result.
     */
    private static final String TAG_VIDEO_ID = "id";
    private static final String TAG_VIDEO_TITLE = "title";
    private static final String TAG_VIDEO_AUTHOR = "author";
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

    /**
     * Per-entry scratch fields: doInBackground overwrites them for each array element before
     * building a Video, so after a load they hold the last entry's values.
     */
    public String video_path, title, author, description, image_path, date_modified;
    public int video_type, status, reviewcount, viewcount, likescount, ratingscount;
    /**
     * Keys of the status object the response carries; code 200 is the only value that leads to
     * parsing the video array.
     */
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_USER_ID = "pro_id";
    /**
     * lCount starts at 0 and becomes 1 once any entry has been added; onPostExecute checks it to
     * choose between the list and the no-records text.
     */
    public int id, code, lCount;
    public String message;
    public TextView Display;
    private ProgressDialog pDialog;
    private ListView list;
    /**
     * The adapter is built over this very list, so clearing or adding to it changes what the
     * ListView rows show.
     */
    private List<Video> VideoList = new ArrayList<>();
    private ProgressBar progressBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_four, container, false);
        Display = (TextView) rootView.findViewById(R.id.Info);
        // The info text stays hidden unless a load ends with nothing to show.
        Display.setVisibility(View.GONE);
        memId = getPreferencesMemId();
        list = (ListView) rootView.findViewById(R.id.TransactionList);
        progressBar = (ProgressBar) rootView.findViewById(R.id.ProgressBar);
        // Loading starts before the click listener is set; both only need list to be bound, which
        // the lines above ensure.
        getData();
        registerClickCallback();
        return rootView;
    }

    private void getData() {
        // When offline no task runs, so the progress bar is hidden here instead of in
        // onPostExecute.
        if (jsonParser.isConnected(getActivity())) {
            new FeedbackList().execute();
        } else {
            // Internet connection is not present
            Toast.makeText(getActivity(), "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    private void registerClickCallback() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes VideoList directly, which lines up with the rows because the
                // adapter is built over this same list.
                Video CurrentVideo = VideoList.get(position);
                String VideoPath = CurrentVideo.getVideo_path();
                video_id = CurrentVideo.getId();
                Intent vid = new Intent(getActivity(), LivePlay.class);
                vid.putExtra("path", VideoPath);
                // LivePlay receives the video under the extras "path" and "video_id".
                vid.putExtra("video_id", video_id);
                startActivity(vid);
            }
        });

    }

    /**
     * Runs the request off the UI thread in doInBackground, while onPreExecute and onPostExecute
     * run on the UI thread, so only they touch views.
     */
    public class FeedbackList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... params) {
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<>(1);
                // An empty parameter list is posted, so the request carries no member id.
                JSONObject json = jsonParser.makeHttpRequest("https://www.media-portal.example/prime/json/admin/video/videofeaturedlist.php", "POST", param);
                // A missing status object or key throws JSONException, caught below, which makes
                // the result null.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // Any other code returns the server message without touching VideoList, so a
                // previous load's rows remain.
                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_VIDEO);
                    //ArrayList for list view
                    VideoList.clear();
                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            id = jsonUser.getInt(TAG_VIDEO_ID);
                            title = jsonUser.getString(TAG_VIDEO_TITLE);
                            author = jsonUser.getString(TAG_VIDEO_AUTHOR);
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
                            // only featured videos are listed
                            if (status == 6) {
                                // For example, entries with statuses 3, 6 and 6 add two videos and
                                // set lCount to 1; on a first load where none is 6, lCount stays
                                // 0.
                                lCount = 1;
                                // Arguments go as the four counts first, then id, video_type and
                                // status, then the six strings.
                                VideoList.add(new Video(viewcount, reviewcount, likescount, ratingscount, id, video_type, status, author, title, description, image_path, video_path, date_modified));
                            }
                        }

                    } else
                        lCount = 0;
                    return message;
                } else
                    return message;


            } catch (JSONException e) {
                // After a parse error the method falls through to return null.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task hide the progress bar and show the list
         **/
        protected void onPostExecute(String result) {
            // A null result leaves the progress bar and list as they were; isAdded() skips the
            // update once the fragment has left its activity, when getActivity() returns null and
            // could not serve the adapter.
            if (result != null && isAdded()) {
                progressBar.setVisibility(View.GONE);
                // A non-200 reply also arrives here with a non-null message; with lCount still 0
                // it shows the no-records text.
                if (lCount == 1) populateCourseList();
                else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("No Records Found !");
                }
            }
        }

        private void populateCourseList() {
            // A new adapter is made on each completed load, each wrapping the same VideoList.
            ArrayAdapter<Video> adapter = new FeedbackListAdapter();
            list.setAdapter(adapter);
        }

        private class FeedbackListAdapter extends ArrayAdapter<Video> {
            public FeedbackListAdapter() {
                // Passing VideoList makes the adapter's row count follow that list's size.
                super(getActivity(), R.layout.video_single_list, VideoList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                // Rows are reused: a recycled view is refilled, and only a missing one is
                // inflated.
                if (ReferralView == null) {
                    ReferralView = getActivity().getLayoutInflater().inflate(R.layout.video_single_list, parent, false);
                }
                Video CurrentVideoList = VideoList.get(position);
                TextView Title = (TextView) ReferralView.findViewById(R.id.Title);
                Title.setText("" + CurrentVideoList.getTitle());
                ImageView imageView = (ImageView) ReferralView.findViewById(R.id.ImagePath);
                // Picasso loads the trimmed image path in the background and shows the videoshow
                // placeholder until the image arrives.
                Picasso.with(getActivity()).load(CurrentVideoList.getImage_path().trim()).placeholder(R.drawable.videoshow).into(imageView);

                TextView ViewCount = (TextView) ReferralView.findViewById(R.id.ViewCount);
                ViewCount.setText("" + CurrentVideoList.getViewcount() + " Views");

                // The 500 ms push-up animation starts on every getView call, so recycled rows
                // animate again while scrolling.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);

                return ReferralView;
            }
        }
    }
}
