/*
 * Plays one video full-screen and, when online, reports the view to the server in the background.
 * onCreate reads the two extras, attaches a MediaController to the VideoView and starts playback.
 * It then launches PostView, which posts the stored member id and the video id.
 */
package in.brisara.prime;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

// Plays the video at the "path" extra and records the member's view of "video_id".
public class LivePlay extends BaseActivity {

    JSONParser jsonParser = new JSONParser();
    private int video_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);

        // If the extra is missing the id stays 0, and 0 is still posted.
        video_id = getIntent().getIntExtra("video_id", 0);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("path")));
        videoView.start();

        // Offline, playback still starts but no view is recorded.
        if (jsonParser.isConnected(getApplicationContext())) {
            new PostView().execute();
        }
    }

    class PostView extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(2);
                param.add(new BasicNameValuePair("user_id", Integer.toString(getPreferencesMemId())));
                param.add(new BasicNameValuePair("video_id", Integer.toString(video_id)));
                // Returns the reply's status.message; a failed request or a reply without that
                // field prints the trace and returns null.
                return jsonParser.makeHttpRequest(VIEWS_LIST_URL_POST, "POST", param).getJSONObject("status").getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
