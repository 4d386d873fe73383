/*
 * Base URLs for the YouTube Data API, the Dailymotion API and the YouTube thumbnail host, held in
 * public static fields.
 */
package com.dravano.freefullmovies.utillities;

public class ServerUtillities {
	
 	public static String apiUrl = "https://www.googleapis.com/youtube/v3/";
	public static String dailymotionApiUrl = "https://api.dailymotion.com/";
	public static String videoThumbUrl = "https://i.ytimg.com/vi/";
	

}
