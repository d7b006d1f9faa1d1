/*
 * Displays the page named by the "url" extra in a WebView with JavaScript enabled, titling the
 * action bar with the "label" extra. On first creation it loads that URL if present; after
 * recreation it restores the WebView's saved state instead of reloading, and onSaveInstanceState
 * writes that state.
 */
package com.seltetor.cheetahdirectoryandroidlib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class FileActivity extends Activity {
    private WebView webView;

    /**
     * Takes a View so it can serve as a click handler; it closes the screen.
     */
    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webfiles);
        Bundle bundle = getIntent().getExtras();
        if (getActionBar() != null && bundle != null) {
            getActionBar().setTitle(bundle.getString("label"));
        }
        webView = findViewById(R.id.fileview);
        webView.getSettings().setJavaScriptEnabled(true);
        if (savedInstanceState == null) {
            if (bundle != null && bundle.getString("url") != null) {

                webView.loadUrl(bundle.getString("url"));
            }
        } else {
            // Restoring replaces the URL load, so the page the user had reached is kept.
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
