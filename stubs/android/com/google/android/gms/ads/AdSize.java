// Stand-in for Google's AdMob banner sizes (not served by Maven Central).
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
