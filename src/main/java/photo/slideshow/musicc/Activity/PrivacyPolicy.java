/*
 * Loads one page, whose URL comes from a string resource, into the screen's WebView when the
 * activity is created. The screen does nothing else.
 */
package photo.slideshow.musicc.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import photo.slideshow.musicc.R;

/**
 * Shows the privacy policy page (R.string.privacy_link) in a WebView.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        WebView webView = findViewById(R.id.privacyWebView);
        // Links and redirects stay inside this WebView instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // The URL lives in resources, so pointing the screen at another page needs no code change.
        webView.loadUrl(getString(R.string.privacy_link));
    }
}
