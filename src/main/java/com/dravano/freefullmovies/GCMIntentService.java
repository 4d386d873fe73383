/*
 * Receives push messages through the GCM base service and turns each one into a status-bar
 * notification. onRegistered passes the new registration id to ServerUtilities.register. onMessage
 * copies the message extras into instance fields. A message with an "alert" extra gets a plain
 * text notification at once. Any other message starts a ShowNotification task, which downloads two
 * images in the background and then builds a big-picture notification from those same fields. Both
 * kinds of notification use id 1, so each new one replaces the one before it.
 */
package com.dravano.freefullmovies;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dravano.freefullmovies.pushnotification.ServerUtilities;
import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	/**
	 * Payload of the latest message, set in onMessage and read later by ShowNotification when its
	 * background work and its post-execute step run.
	 */
	private String title = null;
	private String alertMessage = null;
	private String small_image = null;
	private String big_image = null;
	private String short_desc = null;
	private String redirectionLink = null;
	/**
	 * Filled by ShowNotification on its background thread and read by fullImageNotification; each
	 * stays null when its download or decode fails.
	 */
	Bitmap bigImage = null;
	Bitmap smallImage = null;
	
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		// The broadcast goes out before the extras are read and carries no extras, so receivers
		// only learn that a message arrived.
		context.sendBroadcast(new Intent("com.dravano.freefullmovies.pushnotification.DISPLAY_MESSAGE"));
		// Bundle.getString returns null for a missing key, and whether "alert" is present decides
		// which notification path runs.
		alertMessage = intent.getExtras().getString("alert");
        title = intent.getExtras().getString("title");
        short_desc = intent.getExtras().getString("short_desc");
        big_image = intent.getExtras().getString("big_image");
        small_image = intent.getExtras().getString("small_image");
        redirectionLink = intent.getExtras().getString("image_redirect");
        if(alertMessage != null){
        	// small icon notification
        	SmallIconNotification(context, alertMessage );
        }else{
        	// full image notification, images are downloaded first
        	ShowNotification push = new ShowNotification(context);
            // doInBackground ignores this array and reads the small_image and big_image fields
            // directly.
            push.execute(new String[] { small_image, big_image });
        }
       
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		getString(R.string.gcm_deleted, total);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	// Issues a notification to inform the user that server has sent a message.
	private  void SmallIconNotification(Context context, String message) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// code snippet for builder
		NotificationCompat.Builder notif = new NotificationCompat.Builder(this);
		notif.setSound(soundUri);
		// dismiss the notification when tapped
		notif.setAutoCancel(true);

		// The payload title is replaced by the app name, so plain notifications always show the
		// app name as their title.
		title = context.getString(R.string.app_name);
		// setting the notification title
		notif.setContentTitle(title);

		// setting up the alert details
		notif.setContentText(message);

		// setting notification icon
		notif.setSmallIcon(R.drawable.ic_notification);

		Intent notificationIntent = new Intent(context, CategoryActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets the pending intent fire only once, and CLEAR_TOP removes activities
		// above an existing CategoryActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_ONE_SHOT);

		notif.setContentIntent(contentIntent);

		// Id 1 is shared with fullImageNotification, so a newer notification of either kind
		// replaces the older one.
		notificationManager.notify(1, notif.build());
	}
	
	/**
	 * The string parameters shadow the fields of the same names, but the bitmaps come from the
	 * smallImage and bigImage fields.
	 */
	private void fullImageNotification(Context context, String title, String small_image,String big_image, String short_desc,String redirectionLink) {
		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
		PendingIntent contentIntent;
		// code snippet for builder
		NotificationCompat.Builder notif = new NotificationCompat.Builder(this);
		notif.setSound(soundUri);
		// dismiss the notification when tapped
		notif.setAutoCancel(true);
			// setting the notification title
		
		if(title == null){
			title = context.getString(R.string.app_name);
			bigPictureStyle.setBigContentTitle(title);
		}else{
			bigPictureStyle.setBigContentTitle(title);
		}
		notif.setContentTitle(title);
		// With no description, the title fills both the collapsed text and the expanded summary.
		if(short_desc == null || short_desc.isEmpty()){
			notif.setContentText(title);
			bigPictureStyle.setSummaryText(title);
		}else{
			notif.setContentText(short_desc);
			bigPictureStyle.setSummaryText(short_desc);
		}
		
		// Whether a small image is used depends only on the URL string, so a failed download still
		// takes this branch and passes a null bitmap as the large icon.
		if(small_image == null || small_image.isEmpty()){
			notif.setSmallIcon(R.drawable.ic_notification);
		}else{
			notif.setLargeIcon(smallImage);
			notif.setSmallIcon(R.drawable.ic_trans);
		}
		
		// The big-picture style is attached only when an image URL was sent; otherwise the title
		// and summary set on it above are never shown.
		if(big_image != null && !big_image.isEmpty()){
			bigPictureStyle.bigPicture(bigImage);
			notif.setStyle(bigPictureStyle);
		}
		
		if(redirectionLink != null && !redirectionLink.isEmpty()){
			Uri url = Uri.parse("market://details?id=" + redirectionLink);
			Intent openAppStore = new Intent(Intent.ACTION_VIEW, url);
			contentIntent = PendingIntent.getActivity(context, 0, openAppStore, PendingIntent.FLAG_ONE_SHOT);
			
		}else{
			Intent notificationIntent = new Intent(context, CategoryActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_ONE_SHOT);
		}
			
		notif.setContentIntent(contentIntent);

		notificationManager.notify(1, notif.build());
	}

	/**
	 * The Bitmap result type goes unused: doInBackground returns null, and the downloads are
	 * stored in the outer fields.
	 */
	private class ShowNotification extends AsyncTask<String, Void, Bitmap> {
		String message;
		Context mContext;

		public ShowNotification(Context context) {
			this.mContext = context;
		}

		@Override
		protected Bitmap doInBackground(String... strings) {
			smallImage = getBitmapFromURL("http://"+small_image);   
			bigImage = getBitmapFromURL("http://"+big_image);
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			// Any exception while building the notification is only printed, so a bad payload does
			// not crash the service.
			try {

				// notify user
				fullImageNotification(mContext, title, small_image, big_image, short_desc, redirectionLink);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the decoded bitmap, or null on any IOException, which includes a malformed URL.
	 * decodeStream also returns null when the bytes are not an image. The finally block closes the
	 * stream and disconnects even when decoding throws.
	 */
	public static Bitmap getBitmapFromURL(String src) {
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        try {
	            return BitmapFactory.decodeStream(input);
	        } finally {
	            input.close();
	            connection.disconnect();
	        }
	    } catch (IOException e) {
	        return null;
	    }
	}
}
