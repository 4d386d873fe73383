/*
 * Wraps one interstitial ad for the given activity and ad unit; StartLoadingAds only requests an
 * ad, and showing it goes through the public interstitialAd.
 */
package com.dravano.freefullmovies;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The interstitial ad of a screen.
 */
public class FullPageAd {

	public InterstitialAd interstitialAd;

	public FullPageAd(Activity activity, String adUnitId) {
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(adUnitId);
	}

	public void StartLoadingAds() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}
}
