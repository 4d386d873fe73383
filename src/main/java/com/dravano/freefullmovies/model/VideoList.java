/*
 * Holds one page of video results along with paging data: a next-page token, plus the current and
 * total page numbers as strings.
 */
package com.dravano.freefullmovies.model;

import java.util.ArrayList;

public class VideoList {
	
	private String nextPageToken;
	private ArrayList<Video> videoList;
	private String currentPage;
	private String totalPages;
	
	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getNextPageToken() {
		return nextPageToken;
	}
	
	public String getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}

	public void setNextPageToken(String nextPageToken) {
		this.nextPageToken = nextPageToken;
	}

	public ArrayList<Video> getVideoList() {
		return videoList;
	}

	public void setVideoList(ArrayList<Video> videoList) {
		// Stores the caller's list itself, so later changes to that list show through
		// getVideoList.
		this.videoList = videoList;
	}
	

}
