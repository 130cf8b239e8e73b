/*
 * Sends form-encoded requests and parses each reply as one JSON object, and offers a connectivity
 * check that callers run first. isConnected asks the system connectivity service. makeHttpRequest
 * builds the form once and sends it as a POST body or as a GET query.
 */
package in.brisara.prime;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no network the active info is null, so being offline gives false instead of
        // throwing.
        return info != null && info.isConnected();
    }

    // Sends the pairs form-encoded: in the body for "POST", as the query for "GET".
    // A failed request or a body that is not JSON is thrown as JSONException.
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) throws JSONException {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                if (form.length() > 0) form.append('&');
                // Each name and value is URL-encoded separately, so a value like "Q&A = 100%"
                // becomes "Q%26A+%3D+100%25" and cannot split into extra pairs.
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            // Only the exact string "POST" sends a body; any other method, even "post", sends the
            // pairs as a query.
            boolean post = "POST".equals(method);
            // An empty form leaves the URL as given, with no trailing "?".
            HttpURLConnection connection = (HttpURLConnection) new URL(post || form.length() == 0 ? url : url + "?" + form).openConnection();
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            in.close();
            // The bytes are decoded only after every chunk is read, so a multi-byte UTF-8
            // character that spans two 4096-byte reads stays whole.
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
    }
}
