/*
 * Builds one Dailymotion API request from the intent's extras, then fills a list page by page.
 * Each load runs YoutubeSearch in an AsyncTask, appends the page's videos to videoList and
 * refreshes the adapter that shares that list. The loading flag, currentPage and totalPages are
 * shared by the load task and the scroll listener, which asks for the next page as the user nears
 * the end. A failed first page offers Retry or closes the screen, while a failed later page only
 * shows a toast. A tapped row opens its Dailymotion page, and an action bar search opens the
 * search screen.
 */
package com.dravano.freefullmovies;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.dravano.freefullmovies.adapters.VideoListingAdapter;
import com.dravano.freefullmovies.model.Video;
import com.dravano.freefullmovies.model.VideoList;
import com.dravano.freefullmovies.themes.SampleList;
import com.dravano.freefullmovies.utillities.ServerUtillities;
import com.dravano.freefullmovies.webservice.YoutubeSearch;

import java.util.ArrayList;

/**
 * Lists a category's Dailymotion videos, a keyword search or a playlist, page by page; a tap opens
 * the video's page.
 */
public class DailymotionMainActivity extends SherlockActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/**
	 * The adapter is given this same list, so appending to it and then notifying the adapter is
	 * how new rows appear.
	 */
	private final ArrayList<Video> videoList = new ArrayList<Video>();
	private VideoListingAdapter listingAdapter;
	/** The request without its page number. */
	private String apiCallUrl;
	/**
	 * When true, the list is one page of LimitCount videos and scrolling never loads more.
	 */
	private boolean limitActivate;
	private boolean loading = false;
	private int currentPage = 0;
	/**
	 * Starts at 1, so the check 0 < 1 in onScroll holds before any page is in. YoutubeSearch
	 * reports current + 1 while Dailymotion says has_more, so currentPage < totalPages holds only
	 * while another page exists.
	 */
	private int totalPages = 1;
	private AsyncTask<Void, Void, ArrayList<VideoList>> loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(SampleList.THEME_WITH_ACTIONBAR);
		setContentView(R.layout.activity_main);
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar)));
		bar.setDisplayHomeAsUpEnabled(true);

		Intent extras = getIntent();
		// The LimitActivate and IsPlayList extras must both be present, since a missing one throws
		// here.
		limitActivate = extras.getStringExtra("LimitActivate").equalsIgnoreCase("true");
		if (extras.getStringExtra("IsPlayList").equalsIgnoreCase("true")) {
			apiCallUrl = ServerUtillities.dailymotionApiUrl + "playlist/"
					+ Uri.encode(extras.getStringExtra("PlayListCode")) + "/videos?";
		} else {
			apiCallUrl = ServerUtillities.dailymotionApiUrl + "videos?search="
					+ Uri.encode(extras.getStringExtra("Keyword")) + "&";
		}
		// For a keyword search without a limit, the request ends in
		// "videos?search=KEY&fields=id,title,thumbnail_url&limit=50&page=", and each load appends
		// its page number.
		apiCallUrl += "fields=id,title,thumbnail_url&limit="
				+ (limitActivate ? extras.getStringExtra("LimitCount") : "50") + "&page=";
		((TextView) findViewById(R.id.ShortDescTV)).setText(extras.getStringExtra("ShortDesc"));

		ListView videosLV = (ListView) findViewById(R.id.videoLV);
		listingAdapter = new VideoListingAdapter(this, videoList, false);
		videosLV.setAdapter(listingAdapter);
		videosLV.setOnItemClickListener(this);
		// The first load starts before the scroll listener is attached, so any scroll callback
		// that arrives before this page is in finds loading true and starts nothing.
		loadNextPage();
		videosLV.setOnScrollListener(this);
	}

	private void loadNextPage() {
		// Set before the task starts, so repeated onScroll calls cannot start a second request
		// while this one runs.
		loading = true;
		loadTask = new AsyncTask<Void, Void, ArrayList<VideoList>>() {
			private final YoutubeSearch searchService = new YoutubeSearch();

			@Override
			protected ArrayList<VideoList> doInBackground(Void... params) {
				searchService.setParsingMethod("dailymotion");
				// currentPage changes only on success, so a Retry after a failure asks for the
				// same page again.
				return searchService.callWebService(apiCallUrl + (currentPage + 1));
			}

			@Override
			protected void onPostExecute(ArrayList<VideoList> responseList) {
				loading = false;
				if (searchService.Error == null) {
					// callWebService puts the page in the list's only entry, so index 0 carries
					// both the page numbers and the videos.
					currentPage = Integer.parseInt(responseList.get(0).getCurrentPage());
					totalPages = Integer.parseInt(responseList.get(0).getTotalPages());
					videoList.addAll(responseList.get(0).getVideoList());
					listingAdapter.notifyDataSetChanged();
				} else if (currentPage > 0) {
					Toast.makeText(getApplicationContext(), "Internet problem, unable to load more videos..",
							Toast.LENGTH_SHORT).show();
				} else {
					showRetryAlert(searchService.Error);
				}
			}
		}.execute();
	}

	private void showRetryAlert(String msg) {
		// The dialog cannot be cancelled, so it ends only through Cancel, which closes the screen,
		// or Retry, which reloads the page.
		new AlertDialog.Builder(this).setMessage(msg).setTitle(R.string.app_name).setCancelable(false)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						loadNextPage();
					}
				}).show();
	}

	@Override
	protected void onDestroy() {
		// A load still running would show its alert on this dead window.
		loadTask.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!limitActivate && !loading && currentPage < totalPages
				&& firstVisibleItem + visibleItemCount >= totalItemCount - 2) {
			loadNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, WebPageViewActivity.class);
		// The row position indexes videoList directly, because that list backs the adapter.
		intent.putExtra("webUrl", "https://www.dailymotion.com/video/" + videoList.get(position).getVideoId());
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.search_menu, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				Intent searchIntent = new Intent(DailymotionMainActivity.this, WebPageViewActivity.class);
				searchIntent.setAction(Intent.ACTION_SEARCH);
				searchIntent.putExtra(SearchManager.QUERY, query);
				startActivity(searchIntent);
				// Returning true tells the SearchView that the submit was handled, so it does not
				// run its own search as well.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return true;
			}
		});
		return true;
	}
}
