/*
 * Shows the AdSimple passed as the "ad" extra: its title in the app font, and its url in a WebView
 * with JavaScript and DOM storage on, under a progress bar that hides once loading reaches 100.
 */
package com.ralvera.reader.News;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvera.reader.Base.BaseSupportActivity;
import com.ralvera.reader.News.Model.AdSimple;
import com.ralvera.reader.NurApplication;
import com.ralvera.reader.R;

/**
 * The page of an ad that is not an article: its title over its url, opened in place.
 */
public class NewsShowActivity2 extends BaseSupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_show2);
        initStatusBar();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AdSimple ad = (AdSimple) getIntent().getSerializableExtra("ad");
        // Without the extra, the screen shows only its layout, with the back button already
        // working.
        if (ad == null) {
            return;
        }
        TextView title = findViewById(R.id.turName);
        title.setTypeface(NurApplication.UIFont);
        title.setText(ad.getTitle());
        final ProgressBar progress = findViewById(R.id.web_progress);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // For example, at 60 the bar shows 60 filled, and at 100 it goes away.
                progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(ad.getUrl());
    }
}
