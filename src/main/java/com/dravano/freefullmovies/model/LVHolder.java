/*
 * View holder for a video row; VideoListingAdapter fills videoThumb, videoTitle and videoProgress.
 */
package com.dravano.freefullmovies.model;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LVHolder {
	public ImageView videoThumb,videoPlay;
	public ProgressBar videoProgress,promotionProgress;
	public ImageView PromotionalImage;
	public TextView videoTitle,PromotionalText;

}
