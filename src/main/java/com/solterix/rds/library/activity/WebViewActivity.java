/*
 * Shows a web page in a WebView inside a layout chosen by the caller. The URL and layout resource
 * come from the intent, or from saved state after recreation, and the WebView and progress bar are
 * found by their tags. onStart loads the page with JavaScript enabled and hides the progress bar
 * once the page is visible or finished. Without a WebView or URL the activity closes.
 */
package com.solterix.rds.library.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private String url;
    private int layoutResId;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            // Saved state takes precedence over the intent, so a recreated activity reopens the
            // same URL and layout.
            url = savedInstanceState.getString("urlToOpen");
            layoutResId = savedInstanceState.getInt("resLayoutId");
        }
        else{
            url = getIntent().getStringExtra("urlToOpen");
            layoutResId = getIntent().getIntExtra("resLayoutId", 0);
        }
        // A layout ID of 0 means there is no layout and no WebView, which makes onStart finish the
        // activity.
        if(layoutResId != 0) {
            setContentView(layoutResId);
            View rootView = this.findViewById(android.R.id.content).getRootView();
            webView = (WebView)rootView.findViewWithTag("infoWebView");
            progressBar = (ProgressBar)rootView.findViewWithTag("mainProgressbar");
        }

        if(progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same keys that onCreate reads back.
        outState.putString("urlToOpen", url);
        outState.putInt("resLayoutId", layoutResId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the activity loads the URL again.
        if(webView != null && url != null) {
            webView.getSettings().setJavaScriptEnabled(true); // enable javascript
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d("WebviewActivity", "onPageStarted");
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                    Log.d("WebviewActivity", "onLoadResource");
                }

                // Whichever of this and onPageFinished comes first hides the bar, and the later
                // call changes nothing.
                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    if(progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    Log.d("WebviewActivity", "onPageCommitVisible");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d("WebviewActivity", "onPageFinished");
                    if(progressBar != null)
                        progressBar.setVisibility(View.GONE);
                }
            });
        }
        else{
            Log.d("WebviewActivity", "url o web view nulla");
            finish();
        }
    }
}
