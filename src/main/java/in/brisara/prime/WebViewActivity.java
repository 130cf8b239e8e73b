/*
 * Opens the site's home page in a full-screen WebView. It titles the screen with the "keyword"
 * extra when one is given and keeps the default title otherwise.
 */
package in.brisara.prime;

import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);

        String keyword = getIntent().getStringExtra("keyword");
        if (keyword != null) {
            setTitle(keyword);
        }
        webView.loadUrl(Domain);
    }
}
