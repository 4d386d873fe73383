// Stand-in for Google's AdMob banner view (not served by Maven Central): no ad ever loads, and the
// view, an empty frame, shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/** Loads nothing and calls no listener back. */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
