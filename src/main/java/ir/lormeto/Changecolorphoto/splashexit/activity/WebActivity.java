/*
 * Loads the address held in Utils.privacyPolicy into the layout's WebView when the activity is
 * created; the address is read once, so a later change to that field only shows on the next
 * creation.
 */
package ir.lormeto.Changecolorphoto.splashexit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.splashexit.parser.Utils;

/**
 * Shows the privacy policy page named by Utils.privacyPolicy.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps links that the page follows inside this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Utils.privacyPolicy);
    }
}
