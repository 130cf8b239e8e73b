/*
 * Shows the list of live videos in a fragment. onCreateView finds the info text, list and progress
 * bar, then getData starts the FeedbackList task only if a connection is present. That task posts
 * to the server off the UI thread, checks the status code and fills VideoList with the entries
 * whose video_type is 1. Its onPostExecute then attaches an adapter over that list or shows the
 * empty message. A tap on a row reads the same list and opens LivePlay with the video's path and
 * id.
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

public class TwoFragment extends BaseFragment {

    private ProgressDialog pDialog;

    /**
     * Backing list for both the adapter and the click listener, refilled by the background task on
     * each run.
     */
    private List<Video> VideoList = new ArrayList<Video>();
    private ListView list;
    public TextView Display;
    private ProgressBar progressBar = null;

    public TwoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_two, container, false);
        Display = (TextView) rootView.findViewById(R.id.Info);
        Display.setVisibility(View.GONE);
        // memId here is this class's own static field, separate from the one in ThreeFragment.
        memId = getPreferencesMemId();
        list = (ListView) rootView.findViewById(R.id.TransactionList);
        progressBar = (ProgressBar) rootView.findViewById(R.id.ProgressBar);
        // Needs progressBar assigned first, because getData and the task's onPreExecute both
        // change its visibility.
        getData();
        registerClickCallback();
        return rootView;
    }

    JSONParser jsonParser = new JSONParser();
    private static final String TAG_VIDEO = "video";
    private static final String TAG_CODE = "code";
    private static final String TAG_STATUS = "status";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_USER_ID = "pro_id";
    /**
     * 1 sends onPostExecute to the list path, other values show the empty message; it is 0 until a
     * reply has been parsed.
     */
    public int lCount;
    /**
     * Per-element scratch values overwritten for each array entry before a Video is built; code
     * and message come from the status block.
     */
    public int code, status, video_type, id, viewcount, reviewcount, likescount, ratingscount;
    public String message, video_path, image_path, description, date_modified, title, author;
    /**
     * Same literal as TAG_STATUS but looked up inside each video object rather than at the top
     * level.
     */
    private static final String TAG_VIDEO_STATUS = "status";
    private static final String TAG_VIDEO_TYPE = "video_type";
    private static final String TAG_IMAGE_PATH = "image_path";
    private static final String TAG_VIDEO_DESCRIPTION = "description";
    private static final String TAG_REVIEW_COUNT = "reviewcount";
    private static final String TAG_LIKES_COUNT = "likescount";
    private static final String TAG_DATE_MODIFIED = "date_modified";
    private static final String TAG_VIDEO_ID = "id";
    private static final String TAG_VIDEO_AUTHOR = "author";
    private static final String TAG_RATING_COUNT = "ratingscount";
    private static final String TAG_VIDEO_TITLE = "title";
    private static final String TAG_VIDEO_PATH = "video_path";
    private static final String TAG_VIEW_COUNT = "viewcount";


    private void getData() {
        // Without a connection no task runs; the bar is hidden and a toast is shown, but the
        // empty-state text stays hidden.
        if (jsonParser.isConnected(getActivity())) {
            new FeedbackList().execute();
        } else {
            Toast.makeText(getActivity(), "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so shared across all instances of this fragment; video_id is updated on each row
     * tap.
     */
    public static int memId;
    public static int video_id;

    private void registerClickCallback() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as an index into VideoList, the same list
                // the adapter renders.
                Video CurrentVideo = VideoList.get(position);
                String VideoPath = CurrentVideo.getVideo_path();
                video_id = CurrentVideo.getId();
                Intent vid = new Intent(getActivity(), LivePlay.class);
                vid.putExtra("path", VideoPath);
                vid.putExtra("video_id", video_id);
                startActivity(vid);
            }
        });
    }

    /**
     * The returned message string carries success to onPostExecute; null means the reply could not
     * be parsed.
     */
    public class FeedbackList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                JSONObject json = jsonParser.makeHttpRequest("https://media.example/prime/json/admin/video/videolivelist.php", "POST", param);

                // A missing key or wrong type makes these getters throw JSONException, caught
                // below and turned into a null result.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // Codes other than 200, 415 included, return the message with VideoList and lCount
                // untouched.
                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_VIDEO);
                    // Emptied first so that a second run replaces the entries instead of appending
                    // duplicates.
                    VideoList.clear();
                    if (jsonarray != null) {
                        // Set before filtering, so a 200 reply with an array always shows the
                        // list, even if it ends up empty.
                        lCount = 1;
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
                            // Keeps type 1 only; for example, types 2, 1, 1, 2 yield two videos in
                            // their reply order.
                            if (video_type == 1) {
                                lCount = 1;
                                VideoList.add(new Video(viewcount, reviewcount, likescount,
                                        ratingscount, id, video_type, status, author, title,
                                        description, image_path, video_path, date_modified));
                            }
                        }
                    } else {
                        lCount = 0;
                    }
                    return message;
                } else if (code == 415) {
                    return message;
                } else {
                    return message;
                }
            } catch (JSONException e) {
                // After logging, control falls through to return null.
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(final String file_url) {
            // The isAdded check stops UI work if the fragment left its activity during the
            // request; with a null result the progress bar is left visible.
            if (file_url != null && isAdded()) {
                progressBar.setVisibility(View.GONE);
                if (lCount == 1) {
                    populateCourseList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("No Records Found !");
                }
            }
        }

        private void populateCourseList() {
            // A new adapter is made for each successful run, all over the same VideoList.
            ArrayAdapter<Video> adapter = new FeedbackListAdapter();
            list.setAdapter(adapter);
        }

        private class FeedbackListAdapter extends ArrayAdapter<Video> {
            public FeedbackListAdapter() {
                // The adapter wraps VideoList itself, so its count tracks that list.
                super(getActivity(), R.layout.video_single_list, VideoList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                // Reuses the recycled row when given one; inflation happens only for null
                // convertView.
                if (ReferralView == null) {
                    ReferralView = getActivity().getLayoutInflater().inflate(R.layout.video_single_list, parent, false);
                }

                Video CurrentVideoList = VideoList.get(position);

                TextView Title = (TextView) ReferralView.findViewById(R.id.Title);
                // The "" prefix makes a null title render as "null" rather than throw.
                Title.setText("" + CurrentVideoList.getTitle());

                ImageView imageView = (ImageView) ReferralView.findViewById(R.id.ImagePath);
                // The image path is trimmed before loading, with the videoshow drawable as a
                // placeholder.
                Picasso.with(getActivity()).load(CurrentVideoList.getImage_path().trim()).placeholder(R.drawable.videoshow).into(imageView);

                TextView ViewCount = (TextView) ReferralView.findViewById(R.id.ViewCount);
                ViewCount.setText(CurrentVideoList.getViewcount() + " Views");

                // Each bind, including recycled rows, loads and starts a fresh slide-in animation.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
