/*
 * Shows a list of recorded videos inside a fragment. onCreateView binds the info text, list and
 * progress bar, then getData starts the FeedbackList task when a connection is present. The task
 * posts to the server on a worker thread, reads the status block and keeps only entries whose
 * video_type is 2 in VideoList. onPostExecute runs back on the UI thread and either attaches an
 * adapter over that list or shows the empty message. Tapping a row reads the same list and opens
 * LivePlay with that video's path and id.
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

public class ThreeFragment extends BaseFragment {

    private static final String TAG_USER_ID = "pro_id";
    /**
     * Keys of the server reply: the top-level "status" object carries code and message, and the
     * "video" array holds one object per video using the keys below.
     */
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_VIDEO = "video";

    /**
     * Shares the literal "status" with TAG_STATUS, but it is read from each video object, not from
     * the top level of the reply.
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

    /**
     * Static, so one value is shared by every instance of this fragment; video_id ends up as the
     * id of the last tapped row.
     */
    public static int memId;
    public static int video_id;
    /**
     * Scratch fields the background task overwrites for each array element before building a
     * Video, so afterwards they hold the last element's values.
     */
    public int code, status, video_type, id, viewcount, reviewcount, likescount, ratingscount;
    public String message, video_path, image_path, description, date_modified, title, author;
    JSONParser jsonParser = new JSONParser();
    /**
     * Read by onPostExecute: 1 takes the list path, anything else shows the empty message. As an
     * int field it starts at 0 before any reply is parsed.
     */
    public int lCount;

    private ProgressDialog pDialog;
    /**
     * Shared by the adapter and the click listener. It is filled on the worker thread and only
     * handed to an adapter later, in onPostExecute.
     */
    private List<Video> VideoList = new ArrayList<Video>();
    private ListView list;
    public TextView Display;
    private ProgressBar progressBar = null;


    public ThreeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_three, container, false);
        Display = (TextView) rootView.findViewById(R.id.Info);
        Display.setVisibility(View.GONE);
        memId = getPreferencesMemId();
        list = (ListView) rootView.findViewById(R.id.TransactionList);
        progressBar = (ProgressBar) rootView.findViewById(R.id.ProgressBar);
        // Runs after the views are looked up because both branches of getData, and the task's
        // onPreExecute, touch progressBar.
        getData();
        registerClickCallback();
        return rootView;
    }


    private void getData() {
        // With no connection no task starts, so the bar is hidden here and the list stays empty
        // without the "No Records Found" text.
        if (jsonParser.isConnected(getActivity())) {
            new FeedbackList().execute();
        } else {
            Toast.makeText(getActivity(), "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }


    private void registerClickCallback() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes VideoList directly; this lines up because the adapter is built
                // over this same list in the same order.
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
     * doInBackground runs off the UI thread while the pre and post hooks run on it; the returned
     * message is passed to onPostExecute, and null stands for a parse failure.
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
                // The parameter list is sent empty, so the POST carries no form fields.
                JSONObject json = jsonParser.makeHttpRequest("https://media.example/prime/json/admin/video/videorecordedlist.php", "POST", param);
                // Each getJSONObject, getInt or getString throws JSONException when a key is
                // missing or has the wrong type, which jumps to the catch and ends in null.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // Any code other than 200 returns the message without touching VideoList or
                // lCount, so onPostExecute falls back on whatever lCount already held.
                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_VIDEO);
                    // Cleared before refilling so a repeated run does not append duplicates.
                    VideoList.clear();
                    if (jsonarray != null) {
                        // Set before the loop, so a 200 reply with an array always takes the list
                        // path, even when no element has type 2 and the list stays empty.
                        lCount = 1;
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
                            // Only type 2 entries are kept; for example, elements of types 1, 2, 2
                            // give a list of two videos in reply order.
                            if (video_type == 2) {
                                lCount = 1;
                                VideoList.add(new Video(viewcount, reviewcount, likescount, ratingscount, id, video_type, status, author, title, description, image_path, video_path, date_modified));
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
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(final String file_url) {
            // isAdded skips the UI work if the fragment was detached while the request ran. On a
            // null result the progress bar stays visible and nothing else changes.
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
            // A fresh adapter is built on each successful run, always over the shared VideoList.
            ArrayAdapter<Video> adapter = new FeedbackListAdapter();
            list.setAdapter(adapter);
        }

        private class FeedbackListAdapter extends ArrayAdapter<Video> {
            public FeedbackListAdapter() {
                // VideoList is passed in itself, so the adapter's row count follows that list's
                // size.
                super(getActivity(), R.layout.video_single_list, VideoList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                // A recycled row from the ListView is reused when supplied; a new one is inflated
                // only when convertView is null.
                if (ReferralView == null) {
                    ReferralView = getActivity().getLayoutInflater().inflate(R.layout.video_single_list, parent, false);
                }

                Video CurrentVideoList = VideoList.get(position);

                TextView Title = (TextView) ReferralView.findViewById(R.id.Title);
                // Concatenating with "" turns a null title into the text "null" instead of failing
                // in setText.
                Title.setText("" + CurrentVideoList.getTitle());

                ImageView imageView = (ImageView) ReferralView.findViewById(R.id.ImagePath);
                // The path is trimmed of surrounding whitespace before loading, and the videoshow
                // drawable is shown until the image arrives.
                Picasso.with(getActivity()).load(CurrentVideoList.getImage_path().trim()).placeholder(R.drawable.videoshow).into(imageView);

                TextView ViewCount = (TextView) ReferralView.findViewById(R.id.ViewCount);
                ViewCount.setText(CurrentVideoList.getViewcount() + " Views");

                // The animation is loaded and started on every bind, so recycled rows replay it
                // while scrolling.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }
        }
    }

}
