/*
 * Screen that collects a feedback title and message and submits them with the stored member id.
 * onCreate loads the member id into memId, sends Submit taps to onClick, and opens the feedback
 * list from the second button. onClick checks that both fields are filled and the network is up,
 * then starts addFeedback. That task shows a progress dialog, posts three fields through
 * JSONParser, and reads a code and message from the response's "status" object. On code 200 it
 * closes this screen and opens MainActivity, and onPostExecute shows the server message as a
 * toast.
 */
package in.brisara.prime;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,AppConstant {

    Toolbar toolbar;
    private EditText Feedback_Title_et,Feedback_Message_et;
    private Button mSubmit,mFeedback;

    /**
     * Hides BaseActivity.memId. It is set in onCreate from preferences (0 if nothing is stored)
     * and sent as pro_id.
     */
    public static int memId;
    JSONParser jsonParser = new JSONParser();

    private static final String TAG_MESSAGE = "message";
    private static final String TAG_USER_ID = "pro_id";
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private String fb_title;
    private String fb_message;
    /**
     * code and message are written by the background task from the response's status object.
     */
    public int code;
    public String message;
    private ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Turns on StrictMode's default detection of policy violations, such as disk or network
        // access on the main thread.
        StrictMode.enableDefaults();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Read once per creation. A member id stored later is only picked up the next time
        // onCreate runs.
        memId = getPreferencesMemId();


        Feedback_Title_et = (EditText)findViewById(R.id.Feedback_Title);
        Feedback_Message_et = (EditText) findViewById(R.id.Feedback_Message);
        mSubmit = (Button) findViewById(R.id.SubmitButton);
        mFeedback = (Button)findViewById(R.id.ViewFeedbackButton);

        // Opens the feedback list directly, without checking the fields or the network.
        mFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i =new Intent(FeedbackActivity.this, FeedbackListActivity.class);
                startActivity(i);
            }
        });

        mSubmit.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.feedback_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Passes a fixed "keyword" extra to WebViewActivity. Every item then falls through to
            // the superclass handler.
            case R.id.action_web:
                Intent keyword = new Intent(FeedbackActivity.this, WebViewActivity.class);
                keyword.putExtra("keyword", "Acme Academy");
                startActivity(keyword);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        fb_title = Feedback_Title_et.getText().toString();
        fb_message = Feedback_Message_et.getText().toString();


        // isEmpty only checks length, so whitespace-only input such as "  " (length 2) passes this
        // check and is sent.
        if (!fb_title.isEmpty() && !fb_message.isEmpty()) {
            if (jsonParser.isConnected(getApplicationContext())) {
                new addFeedback().execute();
            } else {
                Toast.makeText(FeedbackActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(FeedbackActivity.this, "Your Title or Message is Empty" + "\n" + "Please Try Again!", Toast.LENGTH_LONG).show();
        }

    }

    class addFeedback extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(FeedbackActivity.this);
            pDialog.setMessage("Sending Feedback...");
            pDialog.setIndeterminate(false);
            // Cancelable, so the back key can dismiss the dialog while the background request
            // keeps running.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                fb_title = Feedback_Title_et.getText().toString();
                fb_message = Feedback_Message_et.getText().toString();
                // Capacity 3 matches the three fields sent: pro_id, feedback_title and
                // feedback_message.
                List<NameValuePair> param = new ArrayList<NameValuePair>(3);
                param.add(new BasicNameValuePair(TAG_USER_ID,Integer.toString(memId)));
                param.add(new BasicNameValuePair("feedback_title",fb_title));
                param.add(new BasicNameValuePair("feedback_message",fb_message));

                JSONObject json = jsonParser.makeHttpRequest(FEEDBACK_ADD_URL_GET, "POST", param);

                // Expects a response shaped as {"status":{"code":..,"message":..}}. A missing key
                // throws JSONException, which is caught below, so result stays null and no toast
                // appears.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                // Only code 200 closes this screen and opens MainActivity. Any other code keeps
                // the form open and still returns the server message for the toast.
                if (code == 200) {
                    Intent i = new Intent(FeedbackActivity.this, MainActivity.class);
                    finish();
                    startActivity(i);
                    result = message;
                } else {
                    result = message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // result is null only when reading the response JSON failed.
            if (result != null) {
                Toast.makeText(FeedbackActivity.this,
                        result, Toast.LENGTH_LONG).show();
            }
        }
    }
}
