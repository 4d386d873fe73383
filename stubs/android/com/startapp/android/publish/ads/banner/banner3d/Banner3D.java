// Stand-in for StartApp's 3D banner (not served by Maven Central): the view, an empty frame,
// shows nothing.
package com.startapp.android.publish.ads.banner.banner3d;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner3D extends FrameLayout {

	public Banner3D(Context context) {
		super(context);
	}
}
