/*
 * Shows the feedback entries of the member whose id comes from getPreferencesMemId, each with a
 * status label. onCreateView binds views, reads the member id and starts a load, and onResume
 * starts another whenever a connection is present. Each FeedbackList task posts the member id and
 * builds a fresh list from the feedback array. On the UI thread it swaps that list into
 * FeedbackList and attaches a new adapter, or shows the no-records text. The adapter reads the
 * outer FeedbackList field, so the swap has to happen before the adapter is built.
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

public class NineFragment extends BaseFragment {

    /**
     * Static, so the id read in onCreateView is shared by every instance and read by each task
     * when it builds the request.
     */
    public static int memId;
    //JSONParser
    JSONParser jsonParser = new JSONParser();
    // JSON Node names
    private static final String TAG_FEEDBACK = "feedback";
    /**
     * Keys of each feedback object; a missing one makes getInt or getString throw, ending the
     * parse with a null result.
     */
    private static final String TAG_FEEDBACK_ID = "id";
    private static final String TAG_FEEDBACK_STATUS = "feedback_status";
    private static final String TAG_FEEDBACK_TITLE = "feedback_title";
    private static final String TAG_FEEDBACK_MESSAGE = "feedback_message";
    private static final String TAG_DATE_CREDITED = "date_create";
    private static final String TAG_COMMENTS = "comments";
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_USER_ID = "pro_id";
    /**
     * id through comments are per-entry scratch values overwritten for every array element; lCount
     * picks between the list and the no-records text in onPostExecute.
     */
    public int id, feedback_status, code, lCount;
    public String feedback_title, feedback_message, date_create, comments, message;
    public TextView Display;
    private ProgressDialog pDialog;
    private ListView list;
    /**
     * Replaced, not edited, on each successful load, and read by the adapter for every row.
     */
    private List<Feedback> FeedbackList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_nine, container, false);
        Display = (TextView) rootView.findViewById(R.id.Info);
        Display.setVisibility(View.GONE);
        memId = getPreferencesMemId();
        list = (ListView) rootView.findViewById(R.id.TransactionList);
        // The first load starts here; onResume, which follows onCreateView, starts another, so a
        // first display sends two requests.
        getData();
        return rootView;
    }

    private void getData() {
        // Offline, only a toast is shown and the list keeps whatever adapter it had.
        if (jsonParser.isConnected(getActivity())) {
            new FeedbackList().execute();
        } else {
            // Internet connection is not present
            Toast.makeText(getActivity(), "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    private void registerClickCallback() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Feedback currentFeedback = FeedbackList.get(position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads; unlike getData, being offline here shows no
        // toast.
        if (jsonParser.isConnected(getActivity())) {
            new FeedbackList().execute();
        }
    }

    /**
     * doInBackground runs off the UI thread and writes only LoadedList and the scalar fields;
     * views are touched only in onPostExecute on the UI thread.
     */
    public class FeedbackList extends AsyncTask<String, String, String> {
        // Filled off the UI thread and put in place of FeedbackList on it, so the list that the
        // shown adapter holds never changes under it.
        private List<Feedback> LoadedList;

        protected String doInBackground(String... params) {
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<>(1);
                // memId is sent as the pro_id parameter, which selects whose entries the request
                // asks for.
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));
                JSONObject json = jsonParser.makeHttpRequest("https://www.media-portal.example/prime/json/client/feedback/getfeedback.php", "POST", param);
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // Any code other than 200 returns the message with LoadedList still null, so the
                // shown list is kept.
                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_FEEDBACK);
                    //ArrayList for list view
                    LoadedList = new ArrayList<Feedback>();
                    // lCount becomes 1 as soon as an array is present, even an empty one: an array
                    // of length 0 gives an adapter with no rows rather than the no-records text.
                    if (jsonarray != null) {
                        lCount = 1;
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            id = jsonUser.getInt(TAG_FEEDBACK_ID);
                            feedback_title = jsonUser.getString(TAG_FEEDBACK_TITLE);
                            feedback_message = jsonUser.getString(TAG_FEEDBACK_MESSAGE);
                            date_create = jsonUser.getString(TAG_DATE_CREDITED);
                            comments = jsonUser.getString(TAG_COMMENTS);
                            feedback_status = jsonUser.getInt(TAG_FEEDBACK_STATUS);
                            // Entries keep the server's order, which becomes the row order that
                            // position indexes.
                            LoadedList.add(new Feedback(id, feedback_status, feedback_title, feedback_message, date_create, comments));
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
         * After completing background task show the list
         **/
        protected void onPostExecute(String result) {
            // A null result leaves the screen unchanged; isAdded() stops view updates after the
            // fragment has been detached.
            if (result != null && isAdded()) {
                // The null check keeps the old list when the reply was not 200.
                if (LoadedList != null) FeedbackList = LoadedList;
                // lCount is a field and keeps its value between loads; a non-200 reply on a first
                // load, with lCount still 0, shows the no-records text.
                if (lCount == 1) populateCourseList();
                else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("No Records Found !");
                }
            }
        }

        private void populateCourseList() {
            // The new adapter captures the list now held in FeedbackList, which is why the swap
            // above comes first.
            ArrayAdapter<Feedback> adapter = new FeedbackListAdapter();
            list.setAdapter(adapter);
        }

        private class FeedbackListAdapter extends ArrayAdapter<Feedback> {
            public FeedbackListAdapter() {
                // The adapter's row count follows the size of the list passed here.
                super(getActivity(), R.layout.feedback_single_list, FeedbackList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                // Rows are reused: a recycled view is refilled, and only a missing one is
                // inflated.
                if (ReferralView == null) {
                    ReferralView = getActivity().getLayoutInflater().inflate(R.layout.feedback_single_list, parent, false);
                }
                // Reads the outer field rather than getItem; the two agree because a new adapter
                // is set right after each swap.
                Feedback CurrentReferral = FeedbackList.get(position);
                TextView RefId = (TextView) ReferralView.findViewById(R.id.TicketNo);
                RefId.setText("Feedback Id : " + CurrentReferral.getId());

                TextView sTicket = (TextView) ReferralView.findViewById(R.id.TicketDate);
                sTicket.setText(CurrentReferral.getDate_create());

                TextView TicketTitle = (TextView) ReferralView.findViewById(R.id.TicketTitle);
                // Title, message and comments are each hidden when empty and made visible again
                // when not, because a recycled view may still carry the previous row's visibility.
                if (!CurrentReferral.getFeedback_title().isEmpty()) {
                    TicketTitle.setVisibility(View.VISIBLE);
                    TicketTitle.setText(CurrentReferral.getFeedback_title().trim());
                } else
                    TicketTitle.setVisibility(View.GONE);

                TextView supportComments = (TextView) ReferralView.findViewById(R.id.TicketComments);
                if (!CurrentReferral.getFeedback_message().isEmpty()) {
                    supportComments.setVisibility(View.VISIBLE);
                    supportComments.setText(CurrentReferral.getFeedback_message().trim());
                } else
                    supportComments.setVisibility(View.GONE);

                TextView ResolvedComments = (TextView) ReferralView.findViewById(R.id.TicketResolvedComments);
                if (!CurrentReferral.getComments().isEmpty()) {
                    ResolvedComments.setVisibility(View.VISIBLE);
                    ResolvedComments.setText(CurrentReferral.getComments());
                } else
                    ResolvedComments.setVisibility(View.GONE);

                TextView sTitle = (TextView) ReferralView.findViewById(R.id.TicketStatus);
                // Status codes 0 to 6 map to fixed labels; any other value sets no text, leaving
                // whatever the recycled view last showed.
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

                // The 500 ms push-up animation starts on every getView call, so rows animate again
                // as they are reused while scrolling.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);

                return ReferralView;
            }
        }
    }
}
