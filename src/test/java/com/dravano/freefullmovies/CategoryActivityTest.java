/*
 * Drives CategoryActivity against the stub server under Robolectric and checks what its category
 * screen loads, shows and starts. Most tests get a loaded screen from AppHost.startCategories, act
 * on it with taps, swipes, key presses or dialog buttons, and then read the intent the activity
 * started. The seven categories in the stub data are addressed by grid position, 0 to 6,
 * throughout. Global's static fields carry the settings and the interstitial count between the
 * screen and these checks, which is why setUp resets the ad mode.
 */
package com.dravano.freefullmovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.dravano.freefullmovies.model.Category;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

	/**
	 * The stub server's data for this app's package; only the exception test moves it away, and it
	 * puts it back in a finally block.
	 */
	private static final Path DATA = Paths.get("stubs/server/data/com.dravano.freefullmovies.xml");

	@Before
	public void setUp() {
		// startAppModeStillOpensTheCategory sets this static to "false", so each test starts again
		// in AdMob mode.
		Global.AdmobActive = "true";
	}

	@Test
	public void loadsTheActiveCategoriesAndTheSettings() throws Exception {
		CategoryActivity activity = AppHost.startCategories();
		GridView grid = (GridView) activity.findViewById(R.id.thumbGV);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			names.append(((Category) grid.getAdapter().getItem(i)).getName()).append(';');
		}
		// Seven names in the server's order; later tests wait for a count of 7 to know that a
		// fetch has landed.
		assertEquals("Classic Movies;Comedy;Top Action;Documentary;Dailymotion Classics;Movie News;Cartoons App;",
				names.toString());
		assertEquals("Full movies, free to watch.", ((TextView) activity.findViewById(R.id.MainDescTV)).getText());
		// These come from the same answer as the categories, so the settings reach Global as a
		// side effect of loading the grid.
		assertEquals("stub-api-key", Global.YoutubeApiKey);
		assertEquals("interstitial-unit", Global.InterstialAdUnitId);
	}

	@Test
	public void topBannersTurnByThemselvesAndOpenTheirStorePage() throws Exception {
		CategoryActivity activity = AppHost.startCategories();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Four seconds of main-looper time pass the first turn; the pager stub adds one page per
		// turn modulo the count, so with two pages it goes from 0 to 1.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, pager.getCurrentItem());
		// Three more seconds pass another turn, and (1 + 1) % 2 wraps back to page 0.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, pager.getCurrentItem());
		pager.getChildAt(0).performClick();
		// A banner tap starts a market URI for the banner's package, not a web link.
		assertEquals("market://details?id=org.example.premieres",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void anExceptionAnswerShowsTheAlertAndRetryFetchesAgainAndBackCloses() throws Exception {
		// Rated already, so that a back press goes straight to the promotions, here none.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("RatingKey", true).commit();
		// createTempFile already makes the target file, so the move needs REPLACE_EXISTING; with
		// the data gone, the server answers for this package with the exception text that the
		// alert shows.
		Path moved = Files.move(DATA, Files.createTempFile("data", ".xml"), StandardCopyOption.REPLACE_EXISTING);
		AlertDialog alert;
		CategoryActivity activity;
		try {
			AppHost.startServer();
			activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
			AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("No application with the package name com.dravano.freefullmovies",
					shadowOf(alert).getMessage());
		} finally {
			// Restored before any further step, so the retry below finds the data, and a failure
			// above still leaves the file in place for other tests.
			Files.move(moved, DATA);
		}
		// The alert is still open here; the back press finishes the activity, yet the retry below
		// can still refill the grid.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// The positive button retries the fetch, and the restored data gives the seven categories
		// again.
		AppHost.click(alert, DialogInterface.BUTTON_POSITIVE);
		GridView grid = (GridView) activity.findViewById(R.id.thumbGV);
		AppHost.waitUntil(() -> grid.getCount() == 7);
	}

	/** Pulls the category screen down. */
	private static void swipe(CategoryActivity activity) {
		// A down at y 10, a move to y 400 and an up there make a 390-pixel pull from near the top,
		// which the refresh view takes as a pull to refresh; the times 0, 10 and 20 ms keep the
		// events in order.
		View swipe = activity.findViewById(R.id.swiperefresh);
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void aSwipeFetchesAgainButNotDuringAFetch() throws Exception {
		// A paused executor holds every AsyncTask's background work until runAll, so a fetch stays
		// in progress for as long as the test needs.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		try {
			AppHost.startServer();
			ActivityController<CategoryActivity> screen = Robolectric.buildActivity(CategoryActivity.class).setup();
			CategoryActivity activity = screen.get();
			// The fetch that setup started is still queued, so this swipe only gets the toast.
			swipe(activity);
			assertEquals("Please wait, syncing is already in progress!!", ShadowToast.getTextOfLatestToast());
			// Runs the first fetch's background work; the grid fills only once its result is
			// posted to the main thread, hence the wait.
			executor.runAll();
			GridView grid = (GridView) activity.findViewById(R.id.thumbGV);
			AppHost.waitUntil(() -> grid.getCount() == 7);
			swipe(activity);
			// With no fetch running, this swipe queues a new one instead of showing the toast.
			assertTrue(executor.hasQueuedTasks());
			// The grid's list changes only when the answer reaches the UI thread.
			Object first = grid.getAdapter().getItem(0);
			executor.runAll();
			assertSame(first, grid.getAdapter().getItem(0));
			AppHost.waitUntil(() -> grid.getAdapter().getItem(0) != first);
			// Closed during a fetch: the fetch stops and its dialog goes with the screen.
			swipe(activity);
			// Destroyed while the third fetch is still queued; running that fetch afterwards and
			// idling the main looper must leave the progress dialog hidden.
			screen.destroy();
			executor.runAll();
			ShadowLooper.idleMainLooper();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Puts back Robolectric's default AsyncTask executor so that later tests are not left
			// with tasks that never run.
			ShadowPausedAsyncTask.reset();
		}
	}

	@Test
	public void aTapOpensTheCategorysListWithItsExtras() throws Exception {
		CategoryActivity activity = AppHost.startCategories();
		// Position 0 is a playlist category and opens MainActivity; its flags travel as the
		// strings "true" and "false", not as booleans.
		Intent playlist = AppHost.openCategory(activity, 0);
		assertEquals(MainActivity.class.getName(), playlist.getComponent().getClassName());
		assertEquals("PLclassic", playlist.getStringExtra("PlayListCode"));
		assertEquals("true", playlist.getStringExtra("IsPlayList"));
		assertEquals("Classic movies, one after another.", playlist.getStringExtra("ShortDesc"));
		// Position 4 is a Dailymotion category, which goes to its own list screen with a keyword
		// instead of a playlist code.
		Intent dailymotion = AppHost.openCategory(activity, 4);
		assertEquals(DailymotionMainActivity.class.getName(), dailymotion.getComponent().getClassName());
		assertEquals("classic movie", dailymotion.getStringExtra("Keyword"));
		assertEquals("false", dailymotion.getStringExtra("LimitActivate"));
	}

	@Test
	public void aRedirectCategoryOpensItsLinkInTheWebPageOrTheStore() throws Exception {
		CategoryActivity activity = AppHost.startCategories();
		// Position 5 redirects to a web page; building WebPageViewActivity from the returned
		// intent shows which stub-server URL it loads.
		Intent link = AppHost.openCategory(activity, 5);
		WebPageViewActivity page = Robolectric.buildActivity(WebPageViewActivity.class, link).setup().get();
		assertEquals("http://localhost:8089/news",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		// Position 6 redirects to a store package, so its intent carries a market URI instead.
		assertEquals("market://details?id=org.example.cartoons", AppHost.openCategory(activity, 6).getDataString());
	}

	@Test
	public void aSearchOpensTheAdminPanelsSearchInTheWebPage() throws Exception {
		CategoryActivity activity = AppHost.startCategories();
		AppHost.search(activity, "old films");
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		assertEquals("old films", search.getStringExtra(SearchManager.QUERY));
		WebPageViewActivity page = Robolectric.buildActivity(WebPageViewActivity.class, search).setup().get();
		// The query is appended to the admin panel's search path, with its space encoded as %20.
		assertEquals("http://localhost:8089/appservice/AppSearch?q=old%20films",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void theInterstitialCapCountsTapsUpToAdmobLimit() throws Exception {
		CategoryActivity activity = AppHost.startCategories();
		// Four taps on the same category, recording the count after each one: it goes 1, 2, 3 and
		// then starts again at 1 on the fourth tap.
		int[] counts = new int[4];
		for (int i = 0; i < counts.length; i++) {
			assertEquals(MainActivity.class.getName(), AppHost.openCategory(activity, 1).getComponent().getClassName());
			counts[i] = Global.AdmobCount;
		}
		assertEquals("[1, 2, 3, 1]", java.util.Arrays.toString(counts));
	}

	@Test
	public void startAppModeStillOpensTheCategory() throws Exception {
		CategoryActivity activity = AppHost.startCategories();
		// Switches to StartApp mode after the screen has loaded; the StartApp stub reports
		// adNotDisplayed at once, so the tap must still reach the category.
		Global.AdmobActive = "false";
		assertEquals(DailymotionMainActivity.class.getName(),
				AppHost.openCategory(activity, 4).getComponent().getClassName());
		assertEquals(3, Global.AdmobCount);
	}

	@Test
	public void backPressShowsTheRatingDialogEveryFifthTimeAndThePromotionsOtherwise() throws Exception {
		CategoryActivity activity = AppHost.startCategories();
		// Other keys keep their default handling.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Six back presses in a row: the rating dialog comes on the first and the sixth, so on
		// every fifth press, and the promotions dialog on the four presses between.
		String[] titles = new String[6];
		for (int i = 0; i < titles.length; i++) {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			titles[i] = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
		}
		assertEquals("[Free Full Movies, More apps, More apps, More apps, More apps, Free Full Movies]",
				java.util.Arrays.toString(titles));
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the rating stores RatingKey and opens this app's own store page; from then on,
		// back presses show only the promotions.
		AppHost.click(rating, DialogInterface.BUTTON_POSITIVE);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("RatingKey", false));
		assertEquals("market://details?id=com.dravano.freefullmovies",
				shadowOf(activity).getNextStartedActivity().getDataString());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog promotions = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the promotions list opens that app's store page without closing the screen.
		shadowOf(promotions).clickOnItem(1);
		assertEquals("market://details?id=org.example.ringtones",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button of the promotions dialog is what finishes the activity.
		AppHost.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
