/*
 * Opens the list screens that category taps lead to, against the stub server, and checks what they
 * load, page and start. open goes through the category screen so that each list gets the intent a
 * tap would give, and loaded waits for a given row count. In the stub data, the first page brings
 * 50 rows and the next page the last 5, so the paging tests expect 50 and then 55 after a scroll
 * to the end.
 */
package com.dravano.freefullmovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

	/** Opens the category of the position, as a tap on the category screen does. */
	private static <T extends android.app.Activity> T open(Class<T> screen, int position) throws Exception {
		Intent intent = AppHost.openCategory(AppHost.startCategories(), position);
		// Checks the target screen before building it, so a tap that leads elsewhere fails here
		// rather than during setup.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static ListView loaded(android.app.Activity activity, int count) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.videoLV);
		AppHost.waitUntil(() -> list.getCount() == count);
		return list;
	}

	private static String title(ListView list, int position) {
		// Asks the adapter for a fresh row view, passing no view to reuse, and reads its title.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.videoTitle))
				.getText().toString();
	}

	/** Scrolls to the end of the list and waits for what it loads. */
	private static void scrollToEnd(ListView list) throws Exception {
		// Selecting the last row is what starts the next page; the waits before and after a 300 ms
		// sleep give that fetch time to come back before the caller checks the count.
		list.setSelection(list.getCount() - 1);
		AppHost.waitUntil(() -> true);
		Thread.sleep(300);
		AppHost.waitUntil(() -> true);
	}

	@Test
	public void aPlaylistCategoryListsItsVideosAndPagesToTheEnd() throws Exception {
		MainActivity activity = open(MainActivity.class, 0);
		assertEquals("Classic movies, one after another.",
				((TextView) activity.findViewById(R.id.ShortDescTV)).getText().toString());
		ListView list = loaded(activity, 50);
		assertEquals("Classic Movie No. 1", title(list, 0));
		scrollToEnd(list);
		AppHost.waitUntil(() -> list.getCount() == 55);
		assertEquals("Classic Movie No. 55", title(list, 54));
		// A second scroll to the end adds nothing, since the 55 rows are all that the category
		// holds.
		scrollToEnd(list);
		assertEquals(55, list.getCount());
	}

	@Test
	public void aKeywordCategoryListsTheMatchingVideosAndATapPlaysOne() throws Exception {
		MainActivity activity = open(MainActivity.class, 1);
		ListView list = loaded(activity, 4);
		assertEquals("Comedy Movie: Two Left Feet", title(list, 1));
		// Position 1 is the second row, and the player gets that row's video id as its extra.
		list.performItemClick(null, 1, 1);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals("vid002", play.getStringExtra("videoId"));
		VideoFullscreenActivity player = Robolectric.buildActivity(VideoFullscreenActivity.class, play).setup().get();
		// The player loads YouTube's embed page for the id, with autoplay on.
		assertEquals("https://www.youtube.com/embed/vid002?autoplay=1",
				shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void anActiveLimitCapsTheCountAndStopsPaging() throws Exception {
		// Category 2 has an active limit of 3, so the list stops at 3 rows and the scroll fetches
		// no more.
		ListView list = loaded(open(MainActivity.class, 2), 3);
		scrollToEnd(list);
		assertEquals(3, list.getCount());
	}

	@Test
	public void aSingleResultOpensThePlayerDirectlyButNotOnceTheScreenIsClosed() throws Exception {
		MainActivity activity = open(MainActivity.class, 3);
		// With a single result, the screen starts the player itself, without a tap.
		AppHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("vid010", shadowOf(activity).getNextStartedActivity().getStringExtra("videoId"));

		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		try {
			// A second screen for the same category is destroyed while the paused executor still
			// holds its fetch.
			ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class,
					activity.getIntent()).setup();
			closed.destroy();
			executor.runAll();
			ShadowLooper.idleMainLooper();
			// Its fetch runs after the destroy, yet the player does not start and the progress
			// dialog does not stay up.
			assertNull(shadowOf(closed.get()).getNextStartedActivity());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ShadowPausedAsyncTask.reset();
		}
	}

	@Test
	public void aFirstPageErrorOffersRetry() throws Exception {
		Intent intent = AppHost.openCategory(AppHost.startCategories(), 1);
		// Cleared after the tap but before the list screen is built, so the screen's first fetch
		// fails.
		Global.YoutubeApiKey = "";
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("Internet connection problem"));
		// The negative button gives up and closes the screen.
		AppHost.click(alert, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSearchOpensTheWebPageWithTheTypedQuery() throws Exception {
		MainActivity activity = open(MainActivity.class, 1);
		loaded(activity, 4);
		AppHost.search(activity, "silent films");
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		assertEquals("silent films", search.getStringExtra(SearchManager.QUERY));
	}

	@Test
	public void theDailymotionListLoadsPagesAndOpensAVideo() throws Exception {
		DailymotionMainActivity activity = open(DailymotionMainActivity.class, 4);
		ListView list = loaded(activity, 50);
		scrollToEnd(list);
		AppHost.waitUntil(() -> list.getCount() == 55);
		scrollToEnd(list);
		assertEquals(55, list.getCount());
		// Position 54 is the 55th row, the last one that the second page brought.
		list.performItemClick(null, 54, 54);
		assertEquals("https://www.dailymotion.com/video/cls055",
				shadowOf(activity).getNextStartedActivity().getStringExtra("webUrl"));
	}
}
