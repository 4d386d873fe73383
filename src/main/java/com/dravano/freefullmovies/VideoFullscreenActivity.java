/*
 * Loads YouTube's embed page for the videoId extra in a WebView, with autoplay=1 asking the player
 * to start at once.
 */
package com.dravano.freefullmovies;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays the video of the videoId extra full screen, in YouTube's embedded player.
 */
public class VideoFullscreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		WebView webView = (WebView) findViewById(R.id.webView);
		// The embedded player runs on JavaScript, so it is switched on before the page loads.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("videoId")
				+ "?autoplay=1");
	}
}
