// Stand-in for the maker's ad library's web page screen nativead.WebBrowerActivity (not served): a
// WebView that loads the address in the "webUriString" extra and follows links in place.
package nativead;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebBrowerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String uri = getIntent().getStringExtra("webUriString");
        if (uri != null) {
            webView.loadUrl(uri);
        }
    }
}
