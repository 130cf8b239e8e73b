package in.brisara.prime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class JSONParserTest extends StandInTest {

    private final JSONParser parser = new JSONParser();

    @Test
    public void sendsThePairsFormEncodedInTheBodyOrTheQuery() throws JSONException {
        List<NameValuePair> sent = Arrays.<NameValuePair>asList(new BasicNameValuePair("pro_id", "7"),
                new BasicNameValuePair("feedback_title", "Q&A = 100%"), new BasicNameValuePair("feedback_message", "a+b é"));
        parser.makeHttpRequest(AppConstant.FEEDBACK_ADD_URL_GET, "POST", sent);
        // The seeded feedback table holds two rows, so the posted row is at index 2. Its values
        // come back exactly, including the reserved characters and the non-ASCII letter.
        assertEquals("Q&A = 100%", site.rows("feedback").get(2).get("feedback_title"));
        assertEquals("a+b é", site.rows("feedback").get(2).get("feedback_message"));

        List<NameValuePair> member = Arrays.<NameValuePair>asList(new BasicNameValuePair("pro_id", "8"));
        // With GET the pair travels in the query and selects member 8's list.
        JSONObject json = parser.makeHttpRequest(AppConstant.FEEDBACK_LIST_URL_GET, "GET", member);
        assertEquals(200, json.getJSONObject("status").getInt("code"));
        assertEquals("More robotics", json.getJSONArray("feedback").getJSONObject(0).getString("feedback_title"));
    }

    @Test
    public void aFailedOrRefusedRequestThrowsJSONException() {
        List<NameValuePair> none = Arrays.asList();
        assertThrows(JSONException.class, () -> parser.makeHttpRequest(AppConstant.Domain + "/prime/index.html", "POST", none));
        site.stop();
        assertThrows(JSONException.class, () -> parser.makeHttpRequest(AppConstant.CATEGORY_LIST_URL_GET, "POST", none));
    }
}
