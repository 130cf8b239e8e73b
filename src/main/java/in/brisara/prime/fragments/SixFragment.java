/*
 * Lists the reviews of the stored member, each row showing its id, date, video id, comments and a
 * status label. onCreateView looks up the views and calls getData, and onResume starts another
 * FeedbackList task whenever a connection is reported. Each task posts memId as user_id off the UI
 * thread and parses the status block and the "reviews" array into a list of its own. On the UI
 * thread, onPostExecute puts that list in place of FeedbackList and binds a new adapter over it,
 * or shows "No Records Found !" when lCount is not 1.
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

public class SixFragment extends BaseFragment {

    JSONParser jsonParser = new JSONParser();
    private ProgressDialog pDialog;
    private ListView list;
    /**
     * Swapped for a task's newly loaded list rather than edited; each adapter keeps the list it
     * was constructed over.
     */
    private List<Feedback> FeedbackList = new ArrayList<Feedback>();

    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_FEEDBACK = "reviews";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_FEEDBACK_ID = "id";
    private static final String TAG_FEEDBACK_STATUS = "status";
    /**
     * The title comes from user_id, the message from video_id, the date from date_posted and the
     * comments from the comments key.
     */
    private static final String TAG_FEEDBACK_TITLE = "user_id";
    private static final String TAG_FEEDBACK_MESSAGE = "video_id";
    private static final String TAG_DATE_CREDITED = "date_posted";
    private static final String TAG_COMMENTS = "comments";

    /**
     * Static, so shared by every SixFragment; read from preferences in onCreateView and posted as
     * user_id.
     */
    public static int memId;
    /**
     * Written on the worker thread for each review and for the status block; they only carry
     * values into the Feedback constructor.
     */
    public int id, feedback_status, code;
    /**
     * 0 until a 200 response with an array sets it to 1; nothing in this class sets it back to 0
     * after that.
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
        View rootView = inflater.inflate(R.layout.fragment_six, container,
                false);

        Display = (TextView) rootView.findViewById(R.id.Info);
        // Hidden until a task finds no records to show.
        Display.setVisibility(View.GONE);

        memId = getPreferencesMemId();


        list=(ListView)rootView.findViewById(R.id.TransactionList);
        // On first display this and onResume each start a task, so two requests each fill a list
        // that replaces the shown one.
        getData();
        return rootView;
    }

    private void getData() {
        if(jsonParser.isConnected(getActivity())){
            // The network warning appears only on this first load; onResume does nothing when
            // offline.
            new FeedbackList().execute();
        } else {
            Toast.makeText(getActivity(), "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A tapped position is looked up at the same index of FeedbackList, the list the current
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
        // Repeats on every resume, so coming back to this screen reloads the reviews.
        if(jsonParser.isConnected(getActivity())) {
            new FeedbackList().execute();
        }
    }

    /**
     * Without an onPreExecute override nothing shows while the request runs; the result is the
     * status message, or null when a JSON read throws.
     */
    public class FeedbackList extends AsyncTask<String, String, String> {
        // Filled off the UI thread and put in place of FeedbackList on it, so the list that the
        // shown adapter holds never changes under it.
        private List<Feedback> LoadedList;

        @Override
        protected String doInBackground(String... params) {


            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);

                // memId is sent as a decimal string; memId 7 is posted as user_id, "7".
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));

                JSONObject json = jsonParser.makeHttpRequest(
                        "https://www.videoportal.example/prime/json/client/reviews/getreviews.php",
                        "POST", param);

                // A missing status object, code or message throws JSONException, so the task
                // returns null and the screen is left as it was.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                // For any other code LoadedList stays null and the old FeedbackList is kept; with
                // lCount already 1 from an earlier task the adapter is rebuilt over those old
                // reviews, otherwise "No Records Found !" appears.
                if (code == 200){

                    // getJSONArray throws when "reviews" is missing or is not an array, so
                    // reaching the next line means an array was found.
                    JSONArray jsonarray = json.getJSONArray(TAG_FEEDBACK);
                    LoadedList = new ArrayList<Feedback>();

                    if (jsonarray != null) {
                        lCount = 1;
                        // looping through all reviews
                        for (int i = 0; i < jsonarray.length(); i++) {
                            // A missing "comments" or "date_posted", or a non-int "status", stops
                            // the loop and makes the task return null. The shown list stays as it
                            // was.
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            id = jsonUser.getInt(TAG_FEEDBACK_ID);
                            feedback_title = jsonUser.getString(TAG_FEEDBACK_TITLE);
                            feedback_message = jsonUser.getString(TAG_FEEDBACK_MESSAGE);
                            date_create = jsonUser.getString(TAG_DATE_CREDITED);
                            comments = jsonUser.getString(TAG_COMMENTS);
                            feedback_status = jsonUser.getInt(TAG_FEEDBACK_STATUS);

                            // The constructor takes id, status, title, message, date and comments
                            // in that order.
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
            // isAdded stops a task that completes after the fragment has left its activity from
            // reaching views or getActivity.
            if (result != null && isAdded()) {
                // LoadedList is null here only when the code was not 200.
                if (LoadedList != null) FeedbackList = LoadedList;
                // An empty "reviews" array with code 200 still gives lCount 1, so an empty list is
                // shown instead of the message.
                if (lCount == 1)
                    populateCourseList();
                else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("No Records Found !");
                }

            }

        }//End PostExecute
        private void populateCourseList() {

            // Created after the swap, so it wraps the reviews this task loaded.
            ArrayAdapter<Feedback> adapter = new FeedbackListAdapter();
            list.setAdapter(adapter);

        }
        private class FeedbackListAdapter extends ArrayAdapter<Feedback> {
            public FeedbackListAdapter() {
                super(getActivity(), R.layout.review_single_list, FeedbackList);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                if (ReferralView == null) {
                    ReferralView = getActivity().getLayoutInflater().inflate(
                            R.layout.review_single_list, parent, false);
                }
                // Agrees with the adapter's list because the swap and setAdapter run together in
                // one onPostExecute on the UI thread.
                Feedback CurrentReferral = FeedbackList.get(position);

                TextView RefId = (TextView) ReferralView.findViewById(R.id.TicketNo);
                // A review with id 9 shows "Review Id : 9".
                RefId.setText("Review Id : " + CurrentReferral.getId());

                TextView sTicket = (TextView) ReferralView.findViewById(R.id.TicketDate);
                sTicket.setText(CurrentReferral.getDate_create());

                TextView TicketTitle = (TextView) ReferralView.findViewById(R.id.TicketTitle);
                // Shown when the message value (video_id), the text shown, is not empty.
                if (!(CurrentReferral.getFeedback_message().isEmpty())) {
                    TicketTitle.setVisibility(View.VISIBLE);
                    TicketTitle.setText("Video Id : " + CurrentReferral.getFeedback_message().trim());
                } else
                    TicketTitle.setVisibility(View.GONE);

                TextView supportComments = (TextView) ReferralView.findViewById(R.id.TicketComments);
                if (!(CurrentReferral.getFeedback_message().isEmpty())) {
                    supportComments.setVisibility(View.VISIBLE);
                    supportComments.setText("" + CurrentReferral.getComments().trim());
                } else
                    supportComments.setVisibility(View.GONE);

                TextView sTitle = (TextView) ReferralView.findViewById(R.id.TicketStatus);
                // Values 0 to 6 map to fixed labels; any other status sets no text here.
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
                // The 500 ms duration overrides the resource's own, and the animation runs again
                // each time a row is bound, reused rows included.
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }

        }//End FeedbackListAdapter
    }
}
