package com.dravano.freefullmovies;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.actionbarsherlock.widget.SearchView;
import com.dravano.freefullmovies.utillities.ServerUtillities;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The host's part for the start and the tests: the stub server, and waiting for the app's
 * background work.
 */
final class AppHost {

	/** Starts the stub server and points the video APIs at it. */
	static void startServer() throws Exception {
		String url = StubServer.start();
		// These fields are static and read when the screens build their requests, so this runs
		// before any activity starts.
		ServerUtillities.apiUrl = url + "/youtube/v3/";
		ServerUtillities.dailymotionApiUrl = url + "/dailymotion/";
	}

	/** Starts the category screen and waits for its categories. */
	static CategoryActivity startCategories() throws Exception {
		startServer();
		// setup() runs the activity through create, start and resume.
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.thumbGV);
		// The categories arrive from background work, so the test waits for the grid to fill.
		waitUntil(() -> grid.getCount() > 0);
		return activity;
	}

	/** Taps the category at the position and returns the activity or store intent that it starts. */
	static Intent openCategory(CategoryActivity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.thumbGV);
		// No view is passed, and the position doubles as the id.
		grid.performItemClick(null, position, position);
		// Returns and removes the next started intent, or null if nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Submits the query in the screen's action bar SearchView. */
	static void search(Activity activity, String query) {
		// The true argument submits the query, which runs onQueryTextSubmit.
		findSearchView(activity.getWindow().getDecorView()).setQuery(query, true);
	}

	private static SearchView findSearchView(View view) {
		if (view instanceof SearchView) {
			return (SearchView) view;
		}
		// Searches depth first and returns null when no SearchView is found.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SearchView found = findSearchView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the dialog's button and runs the click. */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work the click posted.
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds, for 20 seconds at most. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// The wait fails after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling each round runs the results that background tasks post to the main thread.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep gives the background threads and the stub server time to answer.
			Thread.sleep(20);
		}
	}
}
