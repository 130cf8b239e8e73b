/*
 * Lists the likes of the stored member, each row showing its id, date, video id and a status
 * label. onCreateView looks up the views and calls getData, and onResume starts a further
 * FeedbackList task whenever a connection is reported. Each task posts memId as user_id off the UI
 * thread and parses the status block and the "likes" array into its own LoadedList. onPostExecute,
 * on the UI thread, swaps that list into FeedbackList and binds a new adapter over it, or shows
 * "No Records Found !" when lCount is not 1.
 */
package in.brisara.prime.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.brisara.prime.BaseFragment;
import in.brisara.prime.Feedback;
import in.brisara.prime.JSONParser;
import in.brisara.prime.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SevenFragment extends BaseFragment {

    JSONParser jsonParser = new JSONParser();
    private ProgressDialog pDialog;
    private ListView list;
    /**
     * Replaced, not changed in place, by each finished task; an adapter keeps the list it was
     * built with.
     */
    private List<Feedback> FeedbackList = new ArrayList<Feedback>();

    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_FEEDBACK = "likes";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_FEEDBACK_ID = "id";
    private static final String TAG_FEEDBACK_STATUS = "status";
    /**
     * The title comes from user_id, the message and the comments both come from video_id, and the
     * date comes from date_liked.
     */
    private static final String TAG_FEEDBACK_TITLE = "user_id";
    private static final String TAG_FEEDBACK_MESSAGE = "video_id";
    private static final String TAG_DATE_CREDITED = "date_liked";
    private static final String TAG_COMMENTS = "video_id";

    /**
     * Static, so shared by every SevenFragment; read from preferences in onCreateView and sent as
     * user_id.
     */
    public static int memId;
    /**
     * Scratch values written by the worker thread for each row and for the status block; the rows
     * themselves go into LoadedList.
     */
    public int id, feedback_status, code;
    /**
     * Stays 0 until a 200 response with an array sets it to 1, and after that it stays 1 for later
     * tasks on this fragment.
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
        View rootView = inflater.inflate(R.layout.fragment_seven, container,
                false);

        Display = (TextView) rootView.findViewById(R.id.Info);
        Display.setVisibility(View.GONE);

        memId = getPreferencesMemId();


        list=(ListView)rootView.findViewById(R.id.TransactionList);
        // On first display onCreateView and then onResume each start a task. Two requests run, and
        // each fills a list that replaces the shown one.
        getData();
        return rootView;
    }

    private void getData() {
        if(jsonParser.isConnected(getActivity())){
            // Only this first load warns about the network; onResume skips quietly when offline.
            new FeedbackList().execute();
        } else {
            Toast.makeText(getActivity(), "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a tapped position to the Feedback at that index of FeedbackList, the list the current
     * adapter was built over.
     */
    private void registerClickCallback() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked,
                                    int position, long id) {
                Feedback CurrentFeedbackList = FeedbackList.get(position);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, so coming back to this screen fetches the likes
        // again.
        if(jsonParser.isConnected(getActivity())) {
            new FeedbackList().execute();
        }
    }

    public class FeedbackList extends AsyncTask<String, String, String> {
        // Filled off the UI thread and put in place of FeedbackList on it, so the list that the
        // shown adapter holds never changes under it.
        private List<Feedback> LoadedList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {


            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);

                // memId goes as a decimal string; memId 42 is sent as the pair user_id, "42".
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));

                JSONObject json = jsonParser.makeHttpRequest(
                        "https://www.videoportal.example/prime/json/client/likes/getlikes.php",
                        "POST", param);

                // A missing status object, code or message throws JSONException, and the task
                // returns null, leaving the screen as it was.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                // Any other code returns the message with LoadedList still null, so onPostExecute
                // keeps the old FeedbackList; if an earlier task set lCount to 1 the adapter is
                // rebuilt over the previous likes, otherwise "No Records Found !" shows.
                if (code == 200){

                    // getJSONArray throws when "likes" is missing or is not an array, so past this
                    // line an array was found.
                    JSONArray jsonarray = json.getJSONArray(TAG_FEEDBACK);
                    LoadedList = new ArrayList<Feedback>();

                    if (jsonarray != null) {
                        lCount = 1;
                        // looping through all likes
                        for (int i = 0; i < jsonarray.length(); i++) {
                            // Each element must be an object with an int id and status and with
                            // user_id, video_id and date_liked present, or the task ends with
                            // null.
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            id = jsonUser.getInt(TAG_FEEDBACK_ID);
                            feedback_title = jsonUser.getString(TAG_FEEDBACK_TITLE);
                            feedback_message = jsonUser.getString(TAG_FEEDBACK_MESSAGE);
                            date_create = jsonUser.getString(TAG_DATE_CREDITED);
                            comments = jsonUser.getString(TAG_COMMENTS);
                            feedback_status = jsonUser.getInt(TAG_FEEDBACK_STATUS);

                            LoadedList.add(new Feedback(id, feedback_status, feedback_title, feedback_message, date_create, comments));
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
                // LoadedList is null here only when the response code was not 200.
                if (LoadedList != null) FeedbackList = LoadedList;
                // A 200 response with an empty array still sets lCount to 1, so an empty list
                // shows rather than the message.
                if (lCount == 1)
                    populateCourseList();
                else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("No Records Found !");
                }

            }

        }//End PostExecute
        private void populateCourseList() {

            // Built after the swap, so the adapter holds the list that this task loaded.
            ArrayAdapter<Feedback> adapter = new FeedbackListAdapter();
            list.setAdapter(adapter);

        }
        private class FeedbackListAdapter extends ArrayAdapter<Feedback> {
            public FeedbackListAdapter() {
                super(getActivity(), R.layout.likes_single_list, FeedbackList);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                if (ReferralView == null) {
                    ReferralView = getActivity().getLayoutInflater().inflate(
                            R.layout.likes_single_list, parent, false);
                }
                // Matches the adapter's list because the swap and setAdapter happen together in
                // one onPostExecute on the UI thread.
                Feedback CurrentReferral = FeedbackList.get(position);

                TextView RefId = (TextView) ReferralView.findViewById(R.id.TicketNo);
                // A like with id 17 shows "Like Id : 17".
                RefId.setText("Like Id : " + CurrentReferral.getId());

                TextView sTicket = (TextView) ReferralView.findViewById(R.id.TicketDate);
                sTicket.setText("" + CurrentReferral.getDate_create());

                TextView TicketTitle = (TextView) ReferralView.findViewById(R.id.TicketTitle);
                // Shown when the message value (video_id), the text shown, is not empty.
                if (!(CurrentReferral.getFeedback_message().isEmpty())) {
                    TicketTitle.setVisibility(View.VISIBLE);
                    TicketTitle.setText("Video Id : " + CurrentReferral.getFeedback_message().trim());
                } else
                    TicketTitle.setVisibility(View.GONE);

                TextView sTitle = (TextView) ReferralView.findViewById(R.id.TicketStatus);
                // Statuses 0 to 6 each get a label; any other value sets no text on this view.
                switch (CurrentReferral.getFeedback_status()) {
                case 0:
                    sTitle.setText("Awaiting for Admin Approval");
                    break;

                case 1:
                    sTitle.setText("Verification");
                    break;

                case 2:
                    sTitle.setText("Processing");
                    break;

                case 3:
                    sTitle.setText("Approved");
                    break;

                case 4:
                    sTitle.setText("Rejected");
                    break;

                case 5:
                    sTitle.setText("Expired");
                    break;

                case 6:
                    sTitle.setText("Featured");
                    break;
            }

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                // The 500 ms duration overrides the resource's own, and the animation replays on
                // every bind, including reused rows while scrolling.
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }

        }//End FeedbackListAdapter
    }
}
