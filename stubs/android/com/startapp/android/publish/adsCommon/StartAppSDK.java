// Stand-in for StartApp's SDK set-up (not served by Maven Central): it sets up nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
	}
}
