package com.dravano.freefullmovies.webservice;

import com.dravano.freefullmovies.model.Video;
import com.dravano.freefullmovies.model.VideoList;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of videos: a YouTube Data API v3 playlist or search answer, or a Dailymotion
 * API answer.
 */
public class YoutubeSearch {

	/** The message to show when the page could not be loaded; null on success. */
	public String Error = null;
	private String parsingMethod = "search";

	/** "playlist", "search" or "dailymotion". */
	public void setParsingMethod(String parsingMethod) {
		this.parsingMethod = parsingMethod;
	}

	/** Returns one VideoList with the page's videos and what the next page needs. */
	public ArrayList<VideoList> callWebService(String url) {
		// On failure the list stays empty and Error is set, so callers must check Error before
		// get(0).
		ArrayList<VideoList> response = new ArrayList<VideoList>(1);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			JSONObject json;
			try {
				// readAll closes the stream, and the connection is disconnected even when reading
				// fails.
				json = new JSONObject(GetWebService.readAll(connection.getInputStream()));
			} finally {
				connection.disconnect();
			}
			VideoList page = new VideoList();
			ArrayList<Video> videos = new ArrayList<Video>();
			if (parsingMethod.equals("dailymotion")) {
				JSONArray list = json.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					videos.add(new Video(item.getString("id"), item.getString("title"),
							item.optString("thumbnail_url")));
				}
				int current = json.getInt("page");
				page.setCurrentPage(String.valueOf(current));
				// Dailymotion gives no page count. The total is one more than the current page
				// while has_more holds, e.g. page 3 gives 4, so current < total exactly while
				// another page exists.
				page.setTotalPages(String.valueOf(json.getBoolean("has_more") ? current + 1 : current));
			} else {
				JSONArray items = json.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					JSONObject snippet = item.getJSONObject("snippet");
					// Playlist items carry the id under snippet.resourceId, while search results
					// carry it under id.
					String id = parsingMethod.equals("playlist")
							? snippet.getJSONObject("resourceId").getString("videoId")
							: item.getJSONObject("id").getString("videoId");
					// No thumbnail is stored here; the list builds it from the id.
					videos.add(new Video(id, snippet.getString("title"), null));
				}
				// This is null on the last page.
				page.setNextPageToken(json.optString("nextPageToken", null));
			}
			page.setVideoList(videos);
			response.add(page);
		} catch (IOException e) {
			Error = "Internet connection problem: " + e.getMessage();
		} catch (JSONException e) {
			// A missing field or a body that is not JSON ends up here.
			Error = "Unexpected answer: " + e.getMessage();
		}
		return response;
	}
}
