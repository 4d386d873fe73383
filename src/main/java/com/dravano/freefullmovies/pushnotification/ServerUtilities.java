package com.dravano.freefullmovies.pushnotification;

import android.content.Context;
import android.util.Log;

import com.dravano.freefullmovies.Global;
import com.dravano.freefullmovies.R;
import com.dravano.freefullmovies.webservice.GetWebService;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers this device's push id with the admin panel.
 */
public final class ServerUtilities {

	/**
	 * Posts the id and the package name; only a successful post marks the device as registered
	 * on the server, so a failed one is sent again at the next start.
	 */
	public static void register(Context context, String regId) {
		// Sized for the two pairs below.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("RegistrationID", regId));
		nameValuePairs.add(new BasicNameValuePair("PackageName", context.getPackageName()));
		try {
			// This blocks on the network, so it must not be called from the main thread.
			new GetWebService().callWebService(context.getString(R.string.AdminPanelLink)
					+ Global.NotificationService, nameValuePairs);
			// Reached only when the post returns; a network or HTTP error throws before this line.
			GCMRegistrar.setRegisteredOnServer(context, true);
		} catch (IOException e) {
			// The failure is only logged here, and nothing retries it now.
			Log.e("ServerUtilities", "Registration failed: " + e);
		}
	}
}
