/*
 * Loads either the page URL from the webUrl extra or, for an ACTION_SEARCH intent, the admin
 * panel's search service with the query.
 */
package com.dravano.freefullmovies;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the webUrl extra, or, for a search, the admin panel's search for the query.
 */
public class WebPageViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links open inside this WebView instead of being handed to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			// The query is URL-encoded so that spaces or '&' in it stay inside the single q
			// parameter.
			webView.loadUrl(getString(R.string.AdminPanelLink) + Global.AppSearchService + "?q="
					+ Uri.encode(intent.getStringExtra(SearchManager.QUERY)));
		} else {
			webView.loadUrl(intent.getStringExtra("webUrl"));
		}
	}
}
