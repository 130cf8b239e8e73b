/*
 * Loads the signed-in member's ratings from a remote endpoint and shows them in a list, or a "No
 * Records Found !" notice. onCreateView reads the member id from preferences and, when the device
 * is online, starts a FeedbackList task. onResume starts another each time the fragment comes
 * back. The task posts the id and parses the status block and the item array off the UI thread.
 * Then, on the UI thread, it swaps its list into FeedbackList and sets an adapter that binds one
 * row per rating. The fields written while parsing are shared between the worker thread and the
 * fragment.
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

public class EightFragment extends BaseFragment {
    /**
     * Static, so the id is shared by every instance of this class; it is refreshed from
     * preferences in onCreateView before any task starts, and the task reads it on its worker
     * thread.
     */
    public static int memId;
    public int code;
    public String message;
    public int id;
    public int feedback_status;
    public String feedback_title;
    public String feedback_message;
    public String date_create;
    public String comments;
    /**
     * The task sets this to 1 once the response array is read, even when that array has no items,
     * and onPostExecute chooses between the list and the notice by it. A non-200 response leaves
     * the earlier value, so on the first load it stays 0 and the notice is shown.
     */
    public int lCount;
    JSONParser jsonParser = new JSONParser();
    private ProgressDialog pDialog;
    /**
     * Starts empty so the adapter and click listener have a list before the first load;
     * onPostExecute replaces the reference rather than changing its contents.
     */
    private List<Feedback> FeedbackList = new ArrayList<Feedback>();
    private ListView list;
    public TextView Display;

    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    /**
     * The item array sits under "ratings", and TAG_COMMENTS reads the same name inside each item,
     * so the star value comes from each item's own "ratings" field.
     */
    private static final String TAG_FEEDBACK = "ratings";
    private static final String TAG_FEEDBACK_ID = "id";
    private static final String TAG_FEEDBACK_MESSAGE = "video_id";
    private static final String TAG_DATE_CREDITED = "date_rated";
    private static final String TAG_COMMENTS = "ratings";
    private static final String TAG_FEEDBACK_TITLE = "user_id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_FEEDBACK_STATUS = "status";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Display and list must be found before getData runs, because the task's onPostExecute
        // uses both.
        View rootView = inflater.inflate(R.layout.fragment_eight, container, false);
        Display = (TextView) rootView.findViewById(R.id.Info);
        Display.setVisibility(View.GONE);
        memId = getPreferencesMemId();
        list = (ListView) rootView.findViewById(R.id.TransactionList);
        getData();
        return rootView;
    }

    private void getData() {
        // Offline, no request is made and only a toast is shown; the list keeps whatever adapter
        // it already had.
        if (jsonParser.isConnected(getActivity())) {
            new FeedbackList().execute();
        } else {
            Toast.makeText(getActivity(), "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    private void registerClickCallback() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                // The position matches FeedbackList because the adapter is built over that same
                // list.
                Feedback currentFeedback = FeedbackList.get(position);
            }
        });
    }

    /**
     * This also runs after onCreateView on first display, so a newly shown fragment starts one
     * load from getData and one here; on later returns it reloads without the offline toast.
     */
    public void onResume() {
        super.onResume();
        if (jsonParser.isConnected(getActivity())) {
            new FeedbackList().execute();
        }
    }

    public class FeedbackList extends AsyncTask<String, String, String> {
        // Filled off the UI thread and put in place of FeedbackList on it, so the list that the
        // shown adapter holds never changes under it.
        private List<Feedback> LoadedList;

        @Override
        protected String doInBackground(String... params) {
            // Stays null when parsing throws, and onPostExecute then leaves the screen as it was.
            String result = null;
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                // The member id is sent as a single user_id POST field.
                param.add(new BasicNameValuePair(TAG_USER_ID,Integer.toString(memId)));

                // getting JSON Object
                JSONObject json = jsonParser.makeHttpRequest("https://www.videoapp.example/prime/json/client/ratings/getratings.php", "POST", param);

                // The response is read as {"status":{"code":..,"message":..},"ratings":[..]}; a
                // missing key throws JSONException and the task ends with a null result.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // Only code 200 builds a list; any other code returns the server message with
                // LoadedList still null, so FeedbackList is kept and lCount decides what is
                // displayed.
                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_FEEDBACK);

                    LoadedList = new ArrayList<Feedback>();
                    if (null != jsonarray) {
                        // Set before the loop, so an empty array still gives lCount 1 and an empty
                        // list is shown instead of the notice.
                        lCount = 1;
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            // Each getter throws on a missing or mistyped key, which abandons the
                            // whole response, not just this item.
                            id = jsonUser.getInt(TAG_FEEDBACK_ID);
                            feedback_title = jsonUser.getString(TAG_FEEDBACK_TITLE);
                            feedback_message = jsonUser.getString(TAG_FEEDBACK_MESSAGE);
                            date_create = jsonUser.getString(TAG_DATE_CREDITED);
                            comments = jsonUser.getString(TAG_COMMENTS);
                            feedback_status = jsonUser.getInt(TAG_FEEDBACK_STATUS);


                            // Argument order is id, status, user_id, video_id, date, rating value;
                            // the adapter reads them back through the matching Feedback getters.
                            LoadedList.add(new Feedback(id,feedback_status, feedback_title, feedback_message, date_create, comments));
                        }
                    } else {
                        lCount = 0;
                    }
                    result = message;
                } else {
                    result = message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return result;
        }


        protected void onPostExecute(String file_url) {

            // isAdded keeps the views from being touched once the fragment has been detached while
            // the request ran.
            if (file_url != null && isAdded()) {
                if (LoadedList != null) FeedbackList = LoadedList;
                if (lCount == 1) {
                    populateCourseList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("No Records Found !");
                }
            }

        }

        private void populateCourseList() {
            // A new adapter is built on every accepted result, bound to whatever FeedbackList
            // refers to at that moment.
            ArrayAdapter<Feedback> adapter = new FeedbackListAdapter();
            list.setAdapter(adapter);

        }

        private class FeedbackListAdapter extends ArrayAdapter<Feedback> {
            public FeedbackListAdapter() {
                // The row count comes from the list passed here, while getView reads the outer
                // FeedbackList field; both are the same list until a later load replaces it and
                // sets a new adapter.
                super(getActivity(), R.layout.ratings_single_list, FeedbackList);
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses the recycled row when ListView supplies one, and inflates a new one only
                // when it does not.
                View ReferralView = view;
                if (ReferralView == null) {
                    // Inflate the Layout
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    ReferralView = inflater.inflate(R.layout.ratings_single_list, parent, false);
                }
                //Find the rating
                Feedback CurrentReferral = FeedbackList.get(position);

                //Get TicketNo
                TextView RefId = (TextView) ReferralView.findViewById(R.id.TicketNo);
                RefId.setText("Rating Id : " + CurrentReferral.getId());

                TextView sTicket = (TextView) ReferralView.findViewById(R.id.TicketDate);
                sTicket.setText(CurrentReferral.getDate_create());

                TextView supportComments = (TextView) ReferralView.findViewById(R.id.TicketComments);

                // getFeedback_message holds the item's video_id; an empty one hides this line
                // instead of showing "Video Id : " with nothing after it.
                if (!CurrentReferral.getFeedback_message().isEmpty()) {
                    supportComments.setVisibility(View.VISIBLE);
                    supportComments.setText("Video Id : " + CurrentReferral.getFeedback_message().trim());
                } else {
                    supportComments.setVisibility(View.GONE);
                }

                TextView ResolvedComments = (TextView) ReferralView.findViewById(R.id.TicketResolvedComments);

                // getComments holds the rating value, so "4" is shown as "Ratings : 4 Stars".
                if (!CurrentReferral.getComments().isEmpty()) {
                    ResolvedComments.setVisibility(View.VISIBLE);
                    ResolvedComments.setText("Ratings : " + CurrentReferral.getComments() + " Stars");
                } else {
                    ResolvedComments.setVisibility(View.GONE);
                }

                TextView sTitle = (TextView) ReferralView.findViewById(R.id.TicketStatus);
                // Codes 0 to 6 map to labels; any other value leaves the text the view already
                // had, which on a recycled row is the earlier item's label.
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

                // The animation is loaded and started on every bind, so rows replay the 500 ms
                // push-up each time they scroll into view, recycled or not.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);

                return ReferralView;
            }
        }
    }
}
