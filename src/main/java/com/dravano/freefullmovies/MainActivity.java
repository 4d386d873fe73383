/*
 * Lists videos fetched from a URL built out of the launching intent's extras, either a playlist or
 * a keyword search, and loads more pages as the list nears its end. onCreate builds apiCallUrl and
 * starts GetVideoListing. That task appends each page to videoList, keeps nextPageToken for
 * onScroll, and opens the video directly when exactly one comes back. A tap or a search submission
 * first stores clickedPosition or searchValue, then shows an AdMob interstitial or a StartApp ad.
 * The ad callbacks finish by calling openNewActivity, which reads those stored fields.
 * Global.AdmobActive picks the ad network.
 */
package com.dravano.freefullmovies;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.dravano.freefullmovies.utillities.ConnectionDetector;
import com.dravano.freefullmovies.utillities.ServerUtillities;
import com.dravano.freefullmovies.utillities.Utillities;
import com.dravano.freefullmovies.webservice.YoutubeSearch;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.banner3d.Banner3D;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

public class MainActivity extends SherlockActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private VideoListingAdapter listingAdapter;
	private ArrayList<Video> videoList;
	private ListView videosLV;
	/**
	 * Set true when a page request starts and false in onPostExecute, so onScroll does not start a
	 * second request while one is pending.
	 */
	private boolean loading = false;
	/**
	 * Null until the first page succeeds; GetVideoListing uses it to decide whether to show the
	 * blocking dialog and whether an error gets a retry alert or a toast.
	 */
	private String nextPageToken;
	private String searchPageToken;
	private GetVideoListing getListingTask;
	private String apiCallUrl;
	/**
	 * Page size for every request; replaced by the LimitCount extra when LimitActivate is "true".
	 */
	private String maxRecords = "50";
	private String searchText = "";
	private ConnectionDetector internetCheck;
	private AdView adView;
	private FullPageAd fullPageAd = null;
	private Intent extrasIntent;
	private TextView shortDescTv;
	private String LimitActivate = "";
	private String ShortDesc = "";
	private String PlayListCode;
	private String IsPlayList;
	private String LimitCount;
	private String Keyword;
	private String ParsingType;
	private LinearLayout adsLayout;
	 private StartAppAd startAppAd = new StartAppAd(this);
	 private String searchValue = "";

	public void displayAlertWithRetry(String msg, Activity activity) {
		new AlertDialog.Builder(activity).setMessage(msg).setTitle(R.string.app_name).setCancelable(false)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						MainActivity.this.finish();
					}
				}).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						try {

							// The contains check adds the token only once, so repeated retries do
							// not stack several pageToken parameters.
							if (nextPageToken != null && !apiCallUrl.contains("pageToken")) {
								apiCallUrl += "&pageToken=" + nextPageToken;
							}

							getListingTask = new GetVideoListing();
							getListingTask.execute(new String[] { apiCallUrl });
							
						} catch (Exception e) {
							Log.e("Exception", e.toString());
						}

					}

				}).setCancelable(false).show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTheme(SampleList.THEME_WITH_ACTIONBAR);
		setContentView(R.layout.activity_main);
		
		// show back button
		
		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar)));
		bar.setDisplayHomeAsUpEnabled(true);
		
		extrasIntent = getIntent();
		
		// IsPlayList and LimitActivate must be present, because equalsIgnoreCase is called on them
		// here and in onScroll; the search branch also needs Keyword.
		LimitActivate = extrasIntent.getStringExtra("LimitActivate");
		IsPlayList = extrasIntent.getStringExtra("IsPlayList");
		ShortDesc = extrasIntent.getStringExtra("ShortDesc");
		if(IsPlayList.equalsIgnoreCase("true")){
			PlayListCode = extrasIntent.getStringExtra("PlayListCode");
			apiCallUrl = ServerUtillities.apiUrl + "playlistItems?part=snippet&playlistId=" + PlayListCode + "&key="
					+ Global.YoutubeApiKey + "&maxResults=" + maxRecords;
			ParsingType = "playlist";
		}else{
			if(LimitActivate.equalsIgnoreCase("true")){
				LimitCount = extrasIntent.getStringExtra("LimitCount");
				maxRecords = LimitCount;
			}
			ParsingType = "search";
			Keyword = extrasIntent.getStringExtra("Keyword");
			// Spaces become plus signs for the query string, for example "action movies" becomes
			// "action+movies".
			Keyword = Keyword.replaceAll(" ", "+");
			apiCallUrl = ServerUtillities.apiUrl + "search?part=snippet&q=" + Keyword + "&key=" + Global.YoutubeApiKey
					+ "&maxResults=" + maxRecords;
		}
		
		videoList = new ArrayList<Video>();
		videosLV = (ListView) findViewById(R.id.videoLV);
		shortDescTv = (TextView) findViewById(R.id.ShortDescTV);
		shortDescTv.setText(ShortDesc);

		internetCheck = new ConnectionDetector(MainActivity.this);

		// The adapter wraps this same list instance, so the addAll followed by
		// notifyDataSetChanged in GetVideoListing is enough to show new rows.
		listingAdapter = new VideoListingAdapter(MainActivity.this, videoList, true);
		videosLV.setAdapter(listingAdapter);
		videosLV.setOnItemClickListener(this);
		videosLV.setOnScrollListener(this);
		getListingTask = new GetVideoListing();
		getListingTask.execute(new String[] { apiCallUrl });

		// Only "false" in any letter case selects StartApp; any other value uses AdMob.
		if(Global.AdmobActive.equalsIgnoreCase("false")){
			loadStartAppAds();
		}else{
			loadAdmobAds();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void loadAdmobAds() {
		// Without a connection no banner is added and fullPageAd stays null, so
		// displayInterstitial then goes straight to openNewActivity.
		if (internetCheck.isConnectingToInternet()) {
			adsLayout = (LinearLayout) findViewById(R.id.adsLayout);
			adView = new AdView(this);
			adView.setAdUnitId(Global.BannerAdUnitId);
			adView.setAdSize(AdSize.SMART_BANNER);
			adsLayout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.loadAd(adRequest);
			LoadInterstitialAd();
		}
	}

	/**
	 * Attached to each new interstitial: a failed load retries, and closing the ad loads a fresh
	 * one and then continues the pending navigation.
	 */
	public AdListener adListener = new AdListener() {

		@Override
		public void onAdLoaded() {
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Code to be executed when an ad request fails.
			if(fullPageAd != null){
				fullPageAd.StartLoadingAds();
			}else{
				LoadInterstitialAd();
			}
		}

		@Override
		public void onAdClosed() {
			// Code to be executed when the interstitial ad is closed.
			LoadInterstitialAd();
			openNewActivity();
		}

	};
	
	private void LoadInterstitialAd() {

		// A new FullPageAd replaces the previous one on every call, so the listener always acts on
		// the newest interstitial.
		fullPageAd = new FullPageAd(this, Global.InterstialAdUnitId);
		fullPageAd.interstitialAd.setAdListener(adListener);
		fullPageAd.StartLoadingAds();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.search_menu, menu);

		// Associate searchable configuration with the SearchView
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				// The query is stored before the ad call; it is read when the ad finishes and
				// openNewActivity runs.
				searchValue = query;
				if(Global.AdmobActive.equalsIgnoreCase("false")){
	    			ShowStartAppAds();
	    		}else{
	    			displayInterstitial();
	    		}
				return true;
			}

		};

		searchView.setOnQueryTextListener(textChangeListener);
		return true;
	}
	
	private void ShowStartAppAds(){
        // Both a failed display and a closed ad continue to openNewActivity, so navigation happens
        // whether or not the ad appears.
        startAppAd.showAd(new AdDisplayListener() {

            @Override
            public void adNotDisplayed(Ad arg0) {
                openNewActivity();
            }

            @Override
            public void adHidden(Ad arg0) {
                openNewActivity();
            }

            @Override
            public void adDisplayed(Ad arg0) {

            }

            @Override
            public void adClicked(Ad arg0) {

            }

            
        });
    }
	
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// A load still running would dismiss its dialog on this dead window.
		getListingTask.cancel(true);
		getListingTask.pDialog.dismiss();
		super.onDestroy();
	}

	private class GetVideoListing extends AsyncTask<String, Void, ArrayList<VideoList>> {

		/**
		 * Created along with each task; onDestroy dismisses the dialog of whichever task was
		 * started last.
		 */
		private ProgressDialog pDialog = new ProgressDialog(MainActivity.this);

		private YoutubeSearch searchService;

		@Override
		protected void onPreExecute() {
			// Only the first page shows a blocking dialog; later pages load silently behind the
			// list.
			if (nextPageToken == null) {
				pDialog.setTitle("Loading");
				pDialog.setMessage("Please wait..");
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}

		@Override
		protected ArrayList<VideoList> doInBackground(String... urls) {

			searchService = new YoutubeSearch();
			searchService.setParsingMethod(ParsingType);
			return searchService.callWebService(urls[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<VideoList> responseList) {
			if (nextPageToken == null) {
				if (pDialog.isShowing())
					pDialog.dismiss();
			}

			loading = false;

			// A non-null Error means the request failed; responseList is not read in that case.
			if (searchService.Error != null) {
				if (nextPageToken != null) {
					Toast.makeText(getApplicationContext(), "Internet problem, unable to load more videos..",
							Toast.LENGTH_SHORT).show();
				} else {
					displayAlertWithRetry(searchService.Error, MainActivity.this);
				}
			} else {
				// Only the first element is used, and its token decides whether onScroll can
				// request another page.
				nextPageToken = responseList.get(0).getNextPageToken();
				videoList.addAll(responseList.get(0).getVideoList());
				listingAdapter.notifyDataSetChanged();

				Utillities.setListViewHeightBasedOnChildren(videosLV);
				// a single result is opened directly
				if(videoList.size() == 1){
					// A single result skips the list and the ad and opens the video player at
					// once.
					clickedPosition = 0;
					openNewActivity();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
	        // StartApp keeps its own ad state in the saved bundle.
	        startAppAd.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		startAppAd.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Paging happens only when LimitActivate is "false"; with a limit, just the first page is
		// fetched.
		if (LimitActivate.equalsIgnoreCase("false") && !loading ) {
			if (searchPageToken != null) {
				// Loading starts when the last visible row is within two rows of the end.
				if (firstVisibleItem + visibleItemCount >= totalItemCount - 2) {
					apiCallUrl = ServerUtillities.apiUrl + "search?part=snippet&q=" + searchText.replaceAll(" ", "+")
							+ "&key=" + Global.YoutubeApiKey + "&maxResults=" + maxRecords + "&pageToken="
							+ searchPageToken;

					loading = true;
				}
			} else if (nextPageToken != null && !nextPageToken.equals("")) {
				// A null or empty token means there are no more pages. For example, with 30 rows,
				// first visible row 20 and 8 rows visible, 28 >= 28 triggers the next request.
				if (firstVisibleItem + visibleItemCount >= totalItemCount - 2) {
					if(ParsingType.equalsIgnoreCase("playlist")){
						apiCallUrl = ServerUtillities.apiUrl + "playlistItems?part=snippet&playlistId=" + PlayListCode + "&key="
								+ Global.YoutubeApiKey + "&maxResults=" + maxRecords + "&pageToken=" + nextPageToken;
					}else{
						apiCallUrl = ServerUtillities.apiUrl + "search?part=snippet&q=" + Keyword + "&key="
								+ Global.YoutubeApiKey + "&maxResults=" + maxRecords + "&pageToken=" + nextPageToken;
					}
					getListingTask = new GetVideoListing();
					getListingTask.execute(new String[] { apiCallUrl });
					// onPostExecute runs later on the main thread, so setting the flag after
					// execute still blocks scroll events that arrive before the response.
					loading = true;
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	/**
	 * -1 means no video was chosen, and openNewActivity then treats the call as a search
	 * submission that uses searchValue.
	 */
	public int clickedPosition = -1;
	
	public void openNewActivity(){
		
		if(clickedPosition == -1){
			Intent searchIntent = new Intent(MainActivity.this, WebPageViewActivity.class);
			searchIntent.setAction(Intent.ACTION_SEARCH);
			searchIntent.putExtra(SearchManager.QUERY, searchValue);
			// The search intent starts only when some activity resolves it; otherwise nothing
			// happens.
			if (searchIntent.resolveActivity(getPackageManager()) != null) {
				startActivity(searchIntent);
			}
		}else{
			Intent i = new Intent(MainActivity.this, VideoFullscreenActivity.class);
			i.putExtra("videoId", videoList.get(clickedPosition).getVideoId());
			// Reset before the activity starts, so the next ad completion without a tap goes down
			// the search path.
			clickedPosition = -1;
			startActivity(i);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clickedPosition = position;
		if(Global.AdmobActive.equalsIgnoreCase("false")){
			ShowStartAppAds();
		}else{
			displayInterstitial();
		}
	}
	
	private void loadStartAppAds() {
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.adsLayout);
		// Any existing views are removed first, so calling this again leaves a single full-width
		// banner.
		mainLayout.removeAllViews();
		Banner3D startAppBanner = new Banner3D(this);
		LinearLayout.LayoutParams bannerParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
    	            LinearLayout.LayoutParams.WRAP_CONTENT);
		mainLayout.addView(startAppBanner, bannerParameters);
	}
	
	
	public void displayInterstitial() {
	    	// the interstitial is shown only every AdmobLimit-th time
	    	if(Global.AdmobCount >= Global.AdmobLimit){
	    		Global.AdmobCount = 1;
	    		// If no interstitial is ready, navigation goes ahead without it; a shown ad
	    		// continues through onAdClosed.
	    		if(fullPageAd != null && fullPageAd.interstitialAd.isLoaded()){
	    			fullPageAd.interstitialAd.show();
	    		}else{
	    			openNewActivity();
	    		}
	    	}else{
	    		Global.AdmobCount = Global.AdmobCount + 1;
	    		openNewActivity();
	    	}
	    }


}
