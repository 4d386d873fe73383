/*
 * Checks GCM registration and push messages end to end. The GCMRegistrar stub starts a
 * registration intent, deliver hands intents to GCMIntentService, and the results are read back
 * from the stub admin panel's registration list and from the notification manager. Every message
 * test looks for the notification with id 1.
 */
package com.dravano.freefullmovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.android.gcm.GCMRegistrar;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The registrations that the stub admin panel holds. */
	private static String registrations() throws Exception {
		// The registration list comes back as text, and the tests look in it for the package name
		// and the id joined by a space.
		try (InputStream in = new URL("http://localhost:8089" + Global.NotificationService).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Hands the intent to GCMIntentService, as the GCM service does. */
	private static void deliver(Intent intent) {
		// Building, creating and starting the service with flags 0 and start id 1 takes the place
		// of the system starting it.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	private static Intent message(String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Extras come in key, value pairs; an odd count makes extras[i + 1] throw.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	private Notification notification() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits because the notification is not posted at once; id 1 is the id that every message
		// here uses.
		AppHost.waitUntil(() -> shadowOf(manager).getNotification(1) != null);
		return shadowOf(manager).getNotification(1);
	}

	@Test
	public void aNewDeviceRegistersWithTheAdminPanel() throws Exception {
		AppHost.startCategories();
		// Starting the screen calls register, whose stub starts GCMIntentService with a fresh
		// UUID; Robolectric only records that start, so the test delivers the intent itself.
		Intent registration = shadowOf(app).getNextStartedService();
		deliver(registration);
		String regId = registration.getStringExtra("registration_id");
		AppHost.waitUntil(() -> GCMRegistrar.isRegisteredOnServer(app));
		assertEquals(regId, GCMRegistrar.getRegistrationId(app));
		assertTrue(registrations().contains("com.dravano.freefullmovies " + regId));
	}

	@Test
	public void aStoredIdNotYetOnTheServerIsSentAtStart() throws Exception {
		// An id that is already stored, with the server flag unset, is sent at start without a new
		// registration.
		app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
				.putString("regId", "stored-id").commit();
		AppHost.startCategories();
		AppHost.waitUntil(() -> GCMRegistrar.isRegisteredOnServer(app));
		assertTrue(registrations().contains("com.dravano.freefullmovies stored-id"));
	}

	@Test
	public void anAlertMessageShowsTheTextNotificationAndWakesTheScreen() throws Exception {
		AppHost.startCategories();
		deliver(message("alert", "New movies tonight"));
		Notification notification = notification();
		assertEquals("New movies tonight", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(CategoryActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertNotNull(wakeLock);
		// The wake lock was taken for the message and released afterwards.
		assertFalse(wakeLock.isHeld());
	}

	@Test
	public void anImageMessageShowsTheImageNotificationThatOpensTheStoreOrTheApp() throws Exception {
		String image = "localhost:8089/Images/TopBanner/premieres.png";
		deliver(message("title", "Premieres", "short_desc", "This week", "small_image", image,
				"big_image", image, "image_redirect", "org.example.premieres"));
		Notification notification = notification();
		assertEquals("This week", notification.extras.getString(Notification.EXTRA_TEXT));
		// The picture is fetched from the image URL on the stub server.
		assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
		assertEquals("market://details?id=org.example.premieres",
				shadowOf(notification.contentIntent).getSavedIntent().getDataString());

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Without image_redirect, the image notification opens the category screen instead of the
		// store.
		deliver(message("title", "Premieres", "big_image", image));
		assertEquals(CategoryActivity.class.getName(),
				shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
