package com.ralvera.reader;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A page in a WebView: the extra "url", or for openType OPEN_TYPE_AD the ads address.
 */
public class BrowserActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		if (getIntent().getIntExtra("openType", 0) == MainActivity.OPEN_TYPE_AD) {
			url = Constants.getAdUrl();
		}
		if (url != null) webView.loadUrl(url);
	}
}
