// Stand-in for StartApp's ad (not served by Maven Central).
package com.startapp.android.publish.adsCommon;

public class Ad {
}
