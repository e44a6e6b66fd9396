/*
 * Shows the privacy policy HTML bundled in the app assets in a WebView, with zoom controls and
 * JavaScript on. Back starts the main menu again, because the menu finished itself when it opened
 * this screen.
 */
package com.galvotia.xvpnunblocksitesfastsecureandunmilited;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class YIL_Privacy extends AppCompatActivity {
    private WebView webView;
    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.yil_activity_privacy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // A WebViewClient is set so that links open inside this WebView and not in an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/policy/privacy_policy.html");
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(YIL_Privacy.this, YIL_MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default returns false, which lets the WebView load the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
