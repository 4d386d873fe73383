package com.dravano.freefullmovies.model;

/**
 * One video of a list.
 */
public class Video {

	private final String videoId;
	private final String videoTitle;
	/** The thumbnail's URL; null where the list builds it from the id. */
	private final String videoThumb;

	public Video(String videoId, String videoTitle, String videoThumb) {
		this.videoId = videoId;
		this.videoTitle = videoTitle;
		this.videoThumb = videoThumb;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public String getVideoThumb() {
		return videoThumb;
	}
}
