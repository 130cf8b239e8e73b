/*
 * Fetches the category list from the server, shows each category name in a grid, and opens
 * VideoListActivity for a tapped cell. onCreateView looks up the views, then getData starts the
 * FeedbackList task when a connection is reported, and registerClickCallback attaches the tap
 * handler. The task posts off the UI thread and parses the status block and the "category" array
 * into FeedbackList. onPostExecute, on the UI thread, then binds a new adapter over that list or
 * shows "No Records Found !". The fragment field lCount carries the outcome from the worker step
 * to onPostExecute.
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
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import in.brisara.prime.BaseFragment;
import in.brisara.prime.Feedback;
import in.brisara.prime.JSONParser;
import in.brisara.prime.R;
import in.brisara.prime.VideoListActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneFragment extends BaseFragment {

    /**
     * Serves both the connection check in getData and the POST in the background task.
     */
    JSONParser jsonParser = new JSONParser();
    private ProgressDialog pDialog;
    private GridView list;
    /**
     * Parsed categories in server order; the grid adapter is built over this same list and the
     * click handler indexes it, so a grid position is an index into it.
     */
    private List<Feedback> FeedbackList = new ArrayList<Feedback>();
    /**
     * Shown by onPreExecute, and hidden when getData finds no connection or when onPostExecute
     * gets a non-null result while the fragment is added.
     */
    private ProgressBar progressBar = null;

    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_FEEDBACK = "category";
    private static final String TAG_USER_ID = "pro_id";
    private static final String TAG_FEEDBACK_ID = "id";
    private static final String TAG_FEEDBACK_STATUS = "status";
    /**
     * This key, TAG_FEEDBACK_MESSAGE and TAG_COMMENTS all read "category_name", so each Feedback
     * carries the category name as its title, message and comments.
     */
    private static final String TAG_FEEDBACK_TITLE = "category_name";
    private static final String TAG_FEEDBACK_MESSAGE = "category_name";
    private static final String TAG_DATE_CREDITED = "date_modified";
    private static final String TAG_COMMENTS = "category_name";

    public static int memId;
    /**
     * Scratch values written on the worker thread, per row by the parse loop and once by the
     * status block; the rows themselves live in FeedbackList.
     */
    public int id, feedback_status, code;
    /**
     * Stays 0 until a response with code 200 and a readable array sets it to 1; onPostExecute uses
     * it to choose between the grid and the empty-text message.
     */
    public int lCount;
    public String feedback_title, comments, message, feedback_message, date_create;
    public TextView Display;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

        @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_one, container,
                false);

        Display = (TextView) rootView.findViewById(R.id.Info);
        // Hidden until onPostExecute decides there are no records to show.
        Display.setVisibility(View.GONE);

        memId = getPreferencesMemId();


        list=(GridView)rootView.findViewById(R.id.TransactionList);
        progressBar = (ProgressBar)rootView.findViewById(R.id.ProgressBar);
        // The task runs asynchronously, so the click listener set next is in place before any cell
        // can appear.
        getData();
        registerClickCallback();
        return rootView;
    }

    private void getData() {
        if(jsonParser.isConnected(getActivity())){
            new FeedbackList().execute();
        } else {
            Toast.makeText(getActivity(), "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            // No task will run to hide the bar, so it is hidden here.
            progressBar.setVisibility(View.GONE);
        }
    }

    private void registerClickCallback() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked,
                                    int position, long id) {
                // Valid because the adapter was built over FeedbackList, so the tapped position
                // indexes the same list.
                Feedback CurrentFeedbackList = FeedbackList.get(position);
                int cat_id = CurrentFeedbackList.getId();
                String cat_name = CurrentFeedbackList.getFeedback_title();

                Intent cid = new Intent(getActivity(), VideoListActivity.class);
                // The category id and name go to VideoListActivity as extras; a row {"id": 4,
                // "category_name": "News"} sends cat_id 4 and cat_name "News".
                cid.putExtra("cat_id", cat_id);
                cid.putExtra("cat_name", cat_name);
                startActivity(cid);


            }
        });
    }


    /**
     * Result is the server's status message, or null when any JSON read throws; onPostExecute acts
     * only on a non-null result.
     */
    public class FeedbackList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {


            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);

                JSONObject json = jsonParser.makeHttpRequest(
                        "https://www.videoportal.example/prime/json/admin/category/categorylist.php",
                        "POST", param);

                // A missing status object, code or message throws JSONException, and the task
                // returns null.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                // Any other code returns the message with FeedbackList and lCount untouched, so
                // onPostExecute falls back on lCount's earlier value; on a first run that is 0 and
                // the empty-text message shows.
                if (code == 200){

                    // getJSONArray throws when "category" is missing or is not an array, so past
                    // this line an array was found.
                    JSONArray jsonarray = json.getJSONArray(TAG_FEEDBACK);
                    // Cleared before refilling so that a repeated run does not append the same
                    // categories twice.
                    FeedbackList.clear();

                    if (jsonarray != null) {
                        lCount = 1;
                        // looping through all categories
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            id = jsonUser.getInt(TAG_FEEDBACK_ID);
                            feedback_title = jsonUser.getString(TAG_FEEDBACK_TITLE);
                            feedback_message = jsonUser.getString(TAG_FEEDBACK_MESSAGE);
                            date_create = jsonUser.getString(TAG_DATE_CREDITED);
                            comments = jsonUser.getString(TAG_COMMENTS);
                            feedback_status = jsonUser.getInt(TAG_FEEDBACK_STATUS);

                            FeedbackList.add(new Feedback(id, feedback_status, feedback_title, feedback_message, date_create, comments));
                        }
                    } else {
                        lCount =0;
                    }
                    return message;
                } else
                    return message;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // isAdded keeps a task that finishes after the fragment has left its activity from
            // touching views or getActivity.
            if (result != null && isAdded()) {
                progressBar.setVisibility(View.GONE);
                // A 200 response with an empty array still sets lCount to 1, so an empty grid is
                // shown rather than "No Records Found !".
                if (lCount == 1)
                    populateCourseList();
                else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("No Records Found !");
                }

            }

        }//End PostExecute
        private void populateCourseList() {

            ArrayAdapter<Feedback> adapter = new FeedbackListAdapter();
            list.setAdapter(adapter);

        }
        private class FeedbackListAdapter extends ArrayAdapter<Feedback> {
            public FeedbackListAdapter() {
                super(getActivity(), R.layout.category_single_list, FeedbackList);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                if (ReferralView == null) {
                    ReferralView = getActivity().getLayoutInflater().inflate(
                            R.layout.category_single_list, parent, false);
                }
                Feedback CurrentReferral = FeedbackList.get(position);

                TextView RefId = (TextView) ReferralView.findViewById(R.id.Category);
                // Concatenating with "" turns a null title into the text "null" instead of passing
                // null to setText.
                RefId.setText("" + CurrentReferral.getFeedback_title());


                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                // The 500 ms duration overrides the resource's own, and the animation replays on
                // every bind, including recycled cells while scrolling.
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }

        }//End FeedbackListAdapter
    }

}
