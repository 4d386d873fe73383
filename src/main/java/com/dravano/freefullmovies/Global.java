/*
 * Shared static settings: shared-preference key names, server path fragments, ad network switches
 * and ad unit ids, plus a few mutable values other classes read and overwrite at runtime.
 */
package com.dravano.freefullmovies;

public class Global {
	public static final String PREFS_NAME = "AvixSol";
	public static final String AdmobActiveKey = "AdmobActiveKey";
	public static final String RatingAttempt = "RatingAttempt";
	public static final String RatingKey = "RatingKey";
	public static String ImageFolder = "/Images/AppImages/";
	public static String BannerImageUrl = "/Images/TopBanner/";
	public static String CategoryImageFolder = "/Images/AppImages/";
	public static final String NotificationService = "/Registeration.asmx/AddRegisteration";
	public static String BaseService = "/Services/VideoApps.asmx";
	/**
	 * Compared case-insensitively against "false" in MainActivity to choose between StartApp and
	 * AdMob ads.
	 */
	public static String AdmobActive = "true";
	public static String MainShortDesc = "";
	
	/**
	 * With both values at 3, the first displayInterstitial call shows an interstitial if one is
	 * loaded and resets the count to 1; after that, every third call shows one.
	 */
	public static int AdmobCount = 3;
	public static int AdmobLimit = 3;

	public static String PlayStoreUrl = "https://play.google.com/store/apps/details?id=";

	public static int FadeInTime = 1000;
	
	public static String BannerAdUnitId = "";
	public static String InterstialAdUnitId = "";
	public static String YoutubeApiKey = "";
	public static String StartAppId = "";
	public static String AppSearchService = "/appservice/AppSearch";
}
