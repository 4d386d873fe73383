/*
 * Shows a grid of video categories, a top banner slider and a short description, all filled from
 * an XML response fetched by posting the app's package name to a remote service. onCreate builds
 * the views and starts GetCategoriesListing, whose background step only downloads the XML;
 * onPostExecute then parses it on the UI thread into categoryList, promotionList and
 * topBannerList, writes ad settings into Global, and sets up either a StartApp or an AdMob banner.
 * A grid tap or a search submit records what to open (clickedPosition, or -1 plus searchValue),
 * shows an interstitial when one is due, and openNewActivity runs once the ad closes or cannot
 * show. The Back key is intercepted to drive a rating prompt counter and a promotion dialog
 * instead of closing directly.
 */
package com.dravano.freefullmovies;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;
import com.dravano.freefullmovies.adapters.GridAdapter;
import com.dravano.freefullmovies.adapters.TopAppBannerAdapter;
import com.dravano.freefullmovies.model.Category;
import com.dravano.freefullmovies.model.PromotionApp;
import com.dravano.freefullmovies.model.TopBanner;
import com.dravano.freefullmovies.pushnotification.ServerUtilities;
import com.dravano.freefullmovies.pushnotification.WakeLocker;
import com.dravano.freefullmovies.themes.SampleList;
import com.dravano.freefullmovies.utillities.ConnectionDetector;
import com.dravano.freefullmovies.utillities.CustomSwipeRefreshLayout;
import com.dravano.freefullmovies.utillities.ExpandableGridView;
import com.dravano.freefullmovies.utillities.PromotionDialog;
import com.dravano.freefullmovies.utillities.Utillities;
import com.dravano.freefullmovies.utillities.XMLParser;
import com.dravano.freefullmovies.webservice.GetWebService;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.banner3d.Banner3D;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Grid taps arrive in onItemClick through the OnItemClickListener interface; the activity
 * registers itself on gView in onCreate.
 */
public class CategoryActivity extends SherlockActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Built in onCreate from the AdminPanelLink string, Global.BaseService and the method name;
	 * doInBackground reads this field rather than the argument passed to execute.
	 */
	private String apiCallUrl;
	private ExpandableGridView gView;
	private GridAdapter gvAdapter;
	private AdView adView;
	private LinearLayout adsLayout;
	private ArrayList<Category> categoryList;
	private ArrayList<PromotionApp> promotionList;
	private AlertDialog.Builder adb;
	private ConnectionDetector internetCheck;
	private TextView mainDescTV;
	private ArrayList<TopBanner> topBannerList;
	private AutoScrollViewPager viewPager;
	private TopAppBannerAdapter topAppBannerAdapter;

	/**
	 * Stays null until loadAdmobAds runs with a connection, which is why displayInterstitial and
	 * onAdFailedToLoad check it before use.
	 */
	private FullPageAd fullPageAd = null;
	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * Static, so it holds the view of the most recently created instance of this activity.
	 */
	public static CustomSwipeRefreshLayout swipeContainer;

	/**
	 * Holds the single PackageName pair posted with every category request.
	 */
	private ArrayList<NameValuePair> nameValuePairs;
	private GetCategoriesListing getCategoriesTask;
	private boolean refreshingData = false;
	/**
	 * True from onPreExecute until onPostExecute of the current fetch; onRefresh checks it to
	 * refuse a second concurrent fetch.
	 */
	private boolean webServiceCalled = false;

	/**
	 * Slider timing handed to AutoScrollViewPager after a successful load: first auto scroll after
	 * 3000 ms, then a page change every 3000 ms, with the factor scaling each page-change
	 * animation.
	 */
	private int sliderAutoDelay = 3000;
	private int sliderChangeTime = 3000;
	private double sliderScrollDurationFactor = 5;

	/**
	 * Rating
	 */
	private Boolean ratingGiven;
	ScrollView mainScrollView;

	/**
	 * Holds the background server registration from onCreate and is cleared back to null when that
	 * task finishes.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;

	/** Receiving push messages */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		// Acquires and immediately releases the wake lock, so the device is only woken briefly
		// when the display-message broadcast arrives.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	/**
	 * Query from the last search submit; openNewActivity uses it only when clickedPosition is -1.
	 */
	private String searchValue = "";

	/**
	 * Back never reaches super.onKeyDown, so leaving the screen is left to ShowPromotionDialog and
	 * the rating dialog. With RatingAttempt seeded to 5 in onCreate, the first press shows the
	 * rating dialog and stores 4; the next presses store 3, 2, 1, then wrap 1 to 5, each showing
	 * the promotion dialog; the sixth press sees 5 and shows the rating dialog again, so it recurs
	 * every fifth press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (!ratingGiven) {

				int ratingAttempt = Utillities
						.getIntPreference(this, Global.RatingAttempt);
				if (ratingAttempt >= 5) {
					Utillities.showRatingDialog(this);
					Utillities.setIntInPreference(this, 4,
							Global.RatingAttempt);

				} else {
					if (ratingAttempt <= 1) {
						ratingAttempt = 5;
					} else {
						ratingAttempt = ratingAttempt - 1;
					}
					Utillities.setIntInPreference(this, ratingAttempt,
							Global.RatingAttempt);

					// Show promotion dialog
					ShowPromotionDialog();
				}
				return false;
			} else {

				// Once a rating has been given the counter is skipped and every Back press goes to
				// the promotion dialog.
				ShowPromotionDialog();
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * promotionList stays empty until a successful parse finds AppPromotion nodes, so Back before
	 * or without that data simply finishes the activity.
	 */
	private void ShowPromotionDialog() {
		if (promotionList.size() > 0) {
			PromotionDialog promotionDialog = new PromotionDialog(CategoryActivity.this,
					promotionList);
			promotionDialog.ShowDialog();

		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Does nothing offline; otherwise adds a smart banner into adsLayout and starts loading the
	 * first interstitial so one can be ready for the next tap.
	 */
	private void loadAdmobAds() {
		if (internetCheck.isConnectingToInternet()) {
			adsLayout = (LinearLayout) findViewById(R.id.adsLayout);
			adView = new AdView(this);
			adView.setAdUnitId(Global.BannerAdUnitId);
			adView.setAdSize(AdSize.SMART_BANNER);
			adsLayout.addView(adView);

			final AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.loadAd(adRequest);
			// LOADING interstitial
			LoadInterstitialAd();
		}
	}

	/**
	 * Search submits go through the same ad gate as grid taps; since clickedPosition is -1 at that
	 * point, openNewActivity takes its search branch. Returning true from onQueryTextSubmit tells
	 * SearchView the query is handled, so it does not launch its own search. Any setup exception
	 * is logged and the menu is still shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// Inflate menu
			getSupportMenuInflater().inflate(R.menu.search_menu, menu);

			// Search
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(R.id.menu_search)
					.getActionView();
			SearchableInfo searchableInfo = searchManager
					.getSearchableInfo(getComponentName());

			searchView.setSearchableInfo(searchableInfo);

			// Listener
			SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {

					searchValue = query;
					if (Global.AdmobActive.equalsIgnoreCase("false")) {
						ShowStartAppAds();
					} else {
						displayInterstitial();
					}
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					return true;
				}
			};

			searchView.setOnQueryTextListener(queryTextListener);
		} catch (Exception ex) {
			Log.e("ErrorMsg", ex.getLocalizedMessage());
		}
		return true;
	}

	/*
	 * FOR ADMOB
	 */
	private void LoadInterstitialAd() {
		// Interstitial Ad Unit ID
		fullPageAd = new FullPageAd(this, Global.InterstialAdUnitId);
		// Each call replaces fullPageAd with a fresh FullPageAd wired to adListener, so the
		// listener below always acts on the current ad.
		fullPageAd.interstitialAd.setAdListener(adListener);
		fullPageAd.StartLoadingAds();
	}

	/**
	 * Navigation for the AdMob path happens here: the selected item opens only after the user
	 * closes the interstitial, and a new one is loaded at the same time for the next tap. A failed
	 * load is retried on the existing object.
	 */
	public AdListener adListener = new AdListener() {

		@Override
		public void onAdLoaded() {
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			if (fullPageAd != null) {
				// old ads to start loading

				fullPageAd.StartLoadingAds();

			} else {
				// Load new one
				LoadInterstitialAd();
			}

		}

		@Override
		public void onAdClosed() {
			LoadInterstitialAd(); // Load new one
			openNewActivity();

		}

	};

	/**
	 * Runs in this order: theme and layout, views and the shared category list, the first fetch,
	 * then the pull-to-refresh handler and push registration.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated views pick it up.
		setTheme(SampleList.THEME_WITH_ACTIONBAR);
		setContentView(R.layout.category_activity);

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.actionBar)));

		viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		swipeContainer = (CustomSwipeRefreshLayout) findViewById(R.id.swiperefresh);
		adb = new AlertDialog.Builder(this);

		apiCallUrl = getString(R.string.AdminPanelLink) + Global.BaseService
				+ "/GetCategoriesByPackageName_1_0";
		// A stored 0 means the counter was never set; seeding it with 5 makes the first Back press
		// show the rating dialog.
		if (Utillities.getIntPreference(this, Global.RatingAttempt) == 0) {
			Utillities.setIntInPreference(this, 5, Global.RatingAttempt);
		}
		// Rating
		SharedPreferences customSharedPreference = PreferenceManager
				.getDefaultSharedPreferences(this);
		ratingGiven = customSharedPreference.getBoolean(Global.RatingKey, false);

		categoryList = new ArrayList<Category>();
		promotionList = new ArrayList<PromotionApp>();
		topBannerList = new ArrayList<TopBanner>();
		mainDescTV = (TextView) findViewById(R.id.MainDescTV);
		mainScrollView = (ScrollView) findViewById(R.id.mainScroll);
		gView = (ExpandableGridView) findViewById(R.id.thumbGV);
		gView.setExpanded(true);
		gView.setOnItemClickListener(this);
		// The adapter keeps this same categoryList instance, which parseXml clears and refills, so
		// notifyDataSetChanged is enough to show new data.
		gvAdapter = new GridAdapter(categoryList, this);
		gView.setAdapter(gvAdapter);

		nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs
				.add(new BasicNameValuePair("PackageName", getPackageName()));

		gettingCategoriesFunc();

		// Created after the fetch starts; this works because onPostExecute, which calls
		// loadAdmobAds, runs on the UI thread only after onCreate has returned.
		internetCheck = new ConnectionDetector(this);

		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (internetCheck.isConnectingToInternet()) {
					if (!webServiceCalled) {
						gettingCategoriesFunc();
					} else {
						// Cancel the swipe
						swipeContainer.setRefreshing(false);
						Utillities.makeToast(CategoryActivity.this,
								"Please wait, syncing is already in progress!!");
					}
				}

			}
		});

		// Push setup runs only with a connection, which is also the only place the message
		// receiver is registered.
		if (internetCheck.isConnectingToInternet()) {
			// ****************** GCM
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.dravano.freefullmovies.pushnotification.DISPLAY_MESSAGE"));
			final String regId = GCMRegistrar.getRegistrationId(this);
			// An empty ID means the device has not registered with GCM yet; otherwise the stored
			// ID is sent to the app server in the background when the server does not yet have it,
			// keeping network work off the UI thread.
			if (regId.equals("")) {
				GCMRegistrar
						.register(this, getString(R.string.SENDER_ID));
			} else {
				if (GCMRegistrar.isRegisteredOnServer(this)) {

				} else {
					final Context context = this;
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {

							ServerUtilities.register(context, regId);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
				}
			}

		}

	}

	/**
	 * Life cycle implementation.
	 */
	@Override
	public void onDestroy() {
		// adView is non-null only when the AdMob banner path ran.
		if (adView != null) {
			adView.destroy();
		}
		// A fetch still running would dismiss its dialog on this dead window.
		getCategoriesTask.cancel(true);
		getCategoriesTask.dialog.dismiss();
		// The receiver is registered only when a connection existed at creation time.
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}

	/**
	 * A new task is created on each call because an AsyncTask can execute only once; the field
	 * keeps the latest one for onDestroy.
	 */
	private void gettingCategoriesFunc() {
		getCategoriesTask = new GetCategoriesListing();
		getCategoriesTask.execute(apiCallUrl);
	}

	// OnClick listener used by alert dialog
	private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
		// Retry in the error alert starts a fresh fetch.
		@Override
		public void onClick(DialogInterface di, int arg1) {
			gettingCategoriesFunc();

		}
	};
	// OnClick listener used by alert dialog
	private DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
		// Cancel in the error alert closes the screen.
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			CategoryActivity.this.finish();

		}
	};

	/**
	 * Reuses the single builder, resetting title, message and both buttons before each show, so
	 * every call opens a new dialog.
	 */
	private void showAlert(String msg) {
		adb.setTitle(getResources().getString(R.string.app_name));
		adb.setMessage(msg);
		adb.setIcon(android.R.drawable.ic_dialog_alert);
		adb.setPositiveButton("Retry", positiveListener);
		adb.setNegativeButton("Cancel", negativeListener);
		adb.show();
	}

	/**
	 * Three destinations: with clickedPosition -1, a search intent carrying searchValue to
	 * WebPageViewActivity; for a redirect category, its web link in WebPageViewActivity or, when
	 * the link is empty, its RedirectPackageID in the store; otherwise MainActivity when
	 * YoutubeAPI is "true", else DailymotionMainActivity, with the category's keyword, limit,
	 * playlist and description extras. clickedPosition is reset to -1 so a later search submit
	 * takes the search branch.
	 */
	public void openNewActivity() {
		if (clickedPosition == -1) {
			// For search
			Intent intent = new Intent(this, WebPageViewActivity.class);
			intent.setAction(Intent.ACTION_SEARCH);
			intent.putExtra(SearchManager.QUERY, searchValue);

			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}

		} else {
			// The flag is compared case-insensitively, so "TRUE" and "true" both redirect; any
			// other value opens a video list.
			if (categoryList.get(clickedPosition).getIsRedirect()
					.equalsIgnoreCase("true")) {

				String webLink = categoryList.get(clickedPosition)
						.getRedirectLink();

				if (webLink != null && !webLink.isEmpty()) {
					Intent i = new Intent(CategoryActivity.this,
							WebPageViewActivity.class);
					i.putExtra("webUrl", webLink);
					startActivity(i);
				} else {
					String redirectionUrl = categoryList.get(clickedPosition)
							.getRedirectPackageID();
					Utillities.openAppInStore(redirectionUrl,
							CategoryActivity.this);
				}
				clickedPosition = -1;
			} else {
				Intent intent;
				if (categoryList.get(clickedPosition).getYoutubeAPI()
						.equalsIgnoreCase("true")) {
					intent = new Intent(this, MainActivity.class);
				} else {
					intent = new Intent(this, DailymotionMainActivity.class);
				}
				intent.putExtra("Keyword", categoryList.get(clickedPosition)
						.getKeyword());
				intent.putExtra("LimitActivate", categoryList
						.get(clickedPosition).getLimitActivate());
				intent.putExtra("LimitCount", categoryList
						.get(clickedPosition).getLimitCount());
				intent.putExtra("PlayListCode", categoryList
						.get(clickedPosition).getPlayListCode());
				intent.putExtra("IsPlayList", categoryList
						.get(clickedPosition).getIsPlayList());
				intent.putExtra("ShortDesc",
						categoryList.get(clickedPosition).getShortDesc());

				clickedPosition = -1;

				startActivity(intent);
			}

		}

	}

	/**
	 * State moves between steps through fields rather than the result: doInBackground stores the
	 * raw XML or an error message, and onPostExecute parses and updates the UI.
	 */
	private class GetCategoriesListing extends
			AsyncTask<String, Void, String> {

		private GetWebService webService;
		private String xmlString;
		/**
		 * Empty means success; it is set by a network IOException or by an Exception element in
		 * the response, and a non-empty value ends in the retry alert.
		 */
		private String exceptionInloading = "";
		/**
		 * Non-cancelable, so the user waits for the fetch; onDestroy dismisses it through the task
		 * field.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				CategoryActivity.this);

		public GetCategoriesListing() {
			this.webService = new GetWebService();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setTitle(getResources().getString(R.string.app_name));
			dialog.setMessage("Loading.....");
			dialog.setCancelable(false);
			dialog.show();
			// Marks a fetch in progress and shows the swipe spinner even when the fetch was not
			// started by a pull.
			webServiceCalled = true;
			swipeContainer.setRefreshing(true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				xmlString = webService.callWebService(apiCallUrl,
						nameValuePairs);

			} catch (IOException e) {
				exceptionInloading = "Error: Internet connection problem.";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Parsed here, on the UI thread, as it refills the lists that the adapters show.
			if (exceptionInloading.equals("")) {
				parseXml();
			}
			// Load StartApp banner when AdMob is disabled, AdMob otherwise

			if (Global.AdmobActive.equalsIgnoreCase("false")) {

				StartAppSDK.init(CategoryActivity.this, Global.StartAppId, true);

				StartAppAd.disableSplash();

				StartAppAd.disableAutoInterstitial();

				loadStartAppAds();

			} else {
				loadAdmobAds();
			}
			// Check if the exception in loading than show the exception
			// message
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			webServiceCalled = false;
			swipeContainer.setRefreshing(false);
			// On error the lists and slider are left untouched and the alert offers Retry or
			// Cancel.
			if (!exceptionInloading.equalsIgnoreCase("")) {

				// Show alert
				showAlert(exceptionInloading);
			} else {

				if (Global.MainShortDesc != null) {
					mainDescTV.setText(Global.MainShortDesc);
				}
				gvAdapter.notifyDataSetChanged();
				// Scrolls back to the top so refreshed content starts from the description and
				// slider.
				mainScrollView.smoothScrollTo(0, 0);
				// The slider is built only when banners exist; a new adapter is created on each
				// successful load.
				if (topBannerList.size() > 0) {
					topAppBannerAdapter = new TopAppBannerAdapter(
							CategoryActivity.this, CategoryActivity.this,
							topBannerList);
					viewPager.setAdapter(topAppBannerAdapter);
					viewPager.startAutoScroll(sliderAutoDelay);
					viewPager.setInterval(sliderChangeTime);
					viewPager.setScrollDurationFactor(sliderScrollDurationFactor);
				}
			}
		}

		/**
		 * Runs on the UI thread and refills the lists the UI adapters hold. The adapters are
		 * notified later in onPostExecute.
		 */
		private void parseXml() {
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(xmlString);

			NodeList exceptionNode = doc
					.getElementsByTagName("Exception");
			// An Exception element in the response counts as a failure with its text as the
			// message; the other elements are then not read.
			if (exceptionNode.getLength() > 0) {

				exceptionInloading = exceptionNode.item(0).getTextContent();
			} else {

				exceptionInloading = "";

			}

			if (exceptionInloading.equals("")) {

				NodeList admobNode = doc
						.getElementsByTagName("AdMobActive");

				Global.AdmobActive = admobNode.item(0).getTextContent();
				NodeList AdMobBannerIDNode = doc
						.getElementsByTagName("AdMobBannerID");

				Global.BannerAdUnitId = AdMobBannerIDNode.item(0)
						.getTextContent();

				NodeList AdMobInterstitialIDNode = doc
						.getElementsByTagName("AdMobInterstitialID");

				Global.InterstialAdUnitId = AdMobInterstitialIDNode.item(0)
						.getTextContent();

				NodeList StartAppIDNode = doc
						.getElementsByTagName("StartAppID");

				Global.StartAppId = StartAppIDNode.item(0).getTextContent();

				// Youtube Api Key

				NodeList YoutubeApiKeyNode = doc
						.getElementsByTagName("YoutubeApiKey");

				Global.YoutubeApiKey = YoutubeApiKeyNode.item(0)
						.getTextContent();

				NodeList admobAdLimit = doc
						.getElementsByTagName("AdmobLimit");

				if (admobAdLimit != null && admobAdLimit.getLength() > 0) {

					// Limit and count get the same value, so the first displayInterstitial call
					// shows an ad: with 3, the first tap shows an ad, the next two open directly,
					// and the fourth shows an ad again.
					Global.AdmobLimit = Integer.parseInt(admobAdLimit.item(0)
							.getTextContent());
					Global.AdmobCount = Integer.parseInt(admobAdLimit.item(0)
							.getTextContent());
				}

				NodeList mainDescNode = doc
						.getElementsByTagName("MainShortDesc");
				if (mainDescNode != null && mainDescNode.getLength() > 0) {

					Global.MainShortDesc = mainDescNode.item(0)
							.getTextContent();
				}
				// Initialize category items
				NodeList nl = doc
						.getElementsByTagName("Category");
				if (nl != null) {

					int totalCategories = nl.getLength();

					// Cleared before refilling so a refresh replaces entries instead of appending
					// them.
					if (categoryList.size() > 0) {
						categoryList.clear();
					}
					for (int i = 0; i < totalCategories; i++) {
						Category item = new Category();
						Element e = (Element) nl.item(i);

						item.setIsActive(parser.getValue(e,
								"IsActive"));
						// Only categories whose IsActive is "true" in any case are kept, so grid
						// positions follow active entries only: with three categories and the
						// middle one inactive, position 1 is the third Category element.
						if (item.getIsActive().equalsIgnoreCase("true")) {
							item.setID(parser.getValue(e,
									"ID"));

							// Name is set only when the element yields a value, otherwise the
							// Category keeps its own default.
							if (parser.getValue(e,
									"Name") != null) {
								item.setName(parser
										.getValue(
												e,
												"Name"));
							}

							item.setKeyword(parser.getValue(e,
									"Keyword"));
							item.setPackageId(parser.getValue(e,
									"PackageID"));
							item.setImage(parser.getValue(e,
									"Image"));
							item.setPlayListCode(parser.getValue(e,
									"PlayListCode"));
							item.setIsPlayList(parser.getValue(e,
									"IsPlayList"));
							item.setSortOrder(parser.getValue(e,
									"SortOrder"));
							item.setIsRedirect(parser.getValue(e,
									"IsRedirect"));

							// Package id of the app to redirect to
							item.setRedirectPackageID(parser
									.getValue(
											e,
											"RedirectPackageID"));

							item.setLimitActivate(parser.getValue(e,
									"LimitActivate"));
							item.setLimitCount(parser.getValue(e,
									"LimitCount"));
							item.setYoutubeAPI(parser.getValue(e,
									"YoutubeAPI"));

							// A missing or empty ShortDesc is stored as "", so later reads get a
							// string.
							if (parser.getValue(e,
									"ShortDesc") != null
									&& !parser
											.getValue(
													e,
													"ShortDesc")
											.isEmpty()) {
								item.setShortDesc(parser
										.getValue(
												e,
												"ShortDesc"));
							} else {
								item.setShortDesc("");
							}
							// Special case for redirect link
							item.setRedirectLink(parser
									.getValue(
											e,
											"RedirectLink"));

							categoryList.add(item);
						}
					}
				}

				// Parsing the promotion apps
				NodeList promotionListNode = doc
						.getElementsByTagName("AppPromotion");

				// Every AppPromotion entry is taken; there is no active filter here, and the list
				// feeds the Back-key promotion dialog.
				if (promotionListNode != null) {

					int totalApps = promotionListNode.getLength();

					if (promotionList.size() > 0) {
						promotionList.clear();
					}
					for (int i = 0; i < totalApps; i++) {
						PromotionApp item = new PromotionApp();
						Element e = (Element) promotionListNode.item(i);

						item.setID(parser.getValue(e,
								"ID"));
						item.setPromotionPackageID(parser
								.getValue(
										e,
										"PromotionPackageID"));
						item.setPromotionImage(parser
								.getValue(
										e,
										"PromotionImage"));
						item.setPromotionName(parser
								.getValue(
										e,
										"PromotionName"));

						promotionList.add(item);
					}
				}

				// Parsing the top banner xml node
				NodeList topBannerListNode = doc
						.getElementsByTagName("TopBanner");

				// IsActive is stored on each banner but not filtered here; all TopBanner entries
				// go to the slider.
				if (topBannerListNode != null) {

					int totalBanners = topBannerListNode.getLength();

					if (topBannerList.size() > 0) {
						topBannerList.clear();
					}
					for (int i = 0; i < totalBanners; i++) {
						TopBanner item = new TopBanner();
						Element e = (Element) topBannerListNode.item(i);

						item.setID(parser.getValue(e,
								"ID"));
						item.setAppPackageDetailID(parser
								.getValue(
										e,
										"AppPackageDetailID"));
						item.setName(parser.getValue(e,
								"Name"));
						item.setRedirectPackgeID(parser
								.getValue(
										e,
										"RedirectPackgeID"));
						item.setImages(parser.getValue(e,
								"Images"));
						item.setSortOrder(parser.getValue(e,
								"SortOrder"));
						item.setIsActive(parser.getValue(e,
								"IsActive"));

						topBannerList.add(item);
					}
				}

				// ///// END TOP BANNER PARSING
			}

		}

	}

	/**
	 * For click
	 */
	public int clickedPosition = -1;

	/**
	 * With StartApp every tap shows an ad first. With AdMob, a redirect with a web link and any
	 * non-redirect category pass through the interstitial counter, while a redirect without a link
	 * opens the store at once with no ad.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		clickedPosition = position;

		if (Global.AdmobActive.equalsIgnoreCase("false")) {
			ShowStartAppAds();
		} else {

			if (categoryList.get(clickedPosition).getIsRedirect()
					.equalsIgnoreCase("true")) {
				String webLink = categoryList.get(clickedPosition)
						.getRedirectLink();

				if (webLink != null && !webLink.isEmpty()) {
					displayInterstitial();
				} else {

					String redirectionUrl = categoryList.get(clickedPosition)
							.getRedirectPackageID();
					Utillities.openAppInStore(redirectionUrl,
							CategoryActivity.this);
				}

			} else {

				displayInterstitial();
			}
		}

	}

	/**
	 * For StartApp
	 */
	private void ShowStartAppAds() {

		// Both a hidden and an undisplayed ad lead to openNewActivity, so the selected item opens
		// whether or not an ad appears.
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

	/**
	 * Counts taps and shows a loaded interstitial once the count reaches AdmobLimit, resetting the
	 * count to 1; with a limit of 3, taps go count 3 (ad, reset to 1), 2, 3 (open directly), then
	 * ad again. When no ad is loaded, the item opens at once instead of waiting.
	 */
	public void displayInterstitial() {
		// If Ready, Show Interstitial.

		if (Global.AdmobCount >= Global.AdmobLimit) {
			Global.AdmobCount = 1;
			if (fullPageAd != null && fullPageAd.interstitialAd.isLoaded()) {
				fullPageAd.interstitialAd.show();
			} else {
				// Open the selected item
				openNewActivity();
			}

		} else {
			// Increase the count
			Global.AdmobCount = Global.AdmobCount + 1;

			// Open the selected item
			openNewActivity();
		}

	}

	private void loadStartAppAds() {
		// Create an Banner
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.adsLayout);

		// Existing views are removed first so repeated fetches keep a single StartApp banner in
		// the layout.
		mainLayout.removeAllViews();
		Banner3D startAppBanner = new Banner3D(this);
		// Create LayoutParameters for Banner
		LinearLayout.LayoutParams bannerParameters = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mainLayout.addView(startAppBanner, bannerParameters);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// StartAppAd keeps its own state in the same bundle so it survives recreation.
		startAppAd.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// StartAppAd state is restored before the activity's own restore.
		startAppAd.onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}
}
