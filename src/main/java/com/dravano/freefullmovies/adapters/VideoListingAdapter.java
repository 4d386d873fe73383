/*
 * Binds a list of Video items to list rows, each showing a title and a thumbnail that the
 * Universal Image Loader singleton fetches in the background. getView inflates a row only when no
 * recycled view is offered, and keeps the row's child views in an LVHolder stored as the view's
 * tag. It then sets the title and starts an image load whose listener shows or hides that row's
 * progress bar. The YoutubeData flag given at construction picks, for every row, whether the
 * thumbnail URL is built from the video id or read from the item.
 */
package com.dravano.freefullmovies.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravano.freefullmovies.R;
import com.dravano.freefullmovies.model.LVHolder;
import com.dravano.freefullmovies.model.Video;
import com.dravano.freefullmovies.utillities.ServerUtillities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

public class VideoListingAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	/**
	 * Kept by reference, not copied, so getCount and getView read the caller's list as it stands
	 * at each call.
	 */
	private ArrayList<Video> videoItem;
	private ImageLoader imageLoader;
	/**
	 * Built once in the constructor with disk caching on, and passed to every displayImage call.
	 */
	private DisplayImageOptions options;
	private boolean YoutubeData;
	
	public VideoListingAdapter(Context context, ArrayList<Video> videoItem, boolean YoutubeData) {  
        this.videoItem = videoItem; 
        this.YoutubeData = YoutubeData;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
	    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder().cacheOnDisc().build();		
    }  

	@Override
	public int getCount() {
		return videoItem.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Video, so callers that need the item must index the
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Every row reports itself enabled, so each one can be clicked.
	 */
	public boolean isEnabled(int position){
		return true;
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		   // Only fresh rows are inflated and tagged; a recycled row already carries the LVHolder
		   // it was given when this branch first ran for it.
		   if (rowView == null) {            
            rowView = inflater.inflate(R.layout.video_item_row, null);
            final LVHolder viewHolder = new LVHolder();
            viewHolder.videoTitle = (TextView) rowView.findViewById(R.id.videoTitle);
            viewHolder.videoThumb = (ImageView) rowView.findViewById(R.id.videoThumb);
            viewHolder.videoProgress = (ProgressBar) rowView.findViewById(R.id.videoProgress);
            rowView.setTag(viewHolder);
          }
		
		  final LVHolder vh;
		  // The cast assumes every row view came from this adapter, because only the branch above
		  // sets this tag.
		  vh = (LVHolder) rowView.getTag();  
		  vh.videoTitle.setText(videoItem.get(position).getVideoTitle());	
         
          String imgPath;
          
          // YouTube items build the thumbnail URL from the video id; others carry their own
          if(YoutubeData){
        	 imgPath = ServerUtillities.videoThumbUrl + videoItem.get(position).getVideoId() + "/hqdefault.jpg";
          }else{
        	  imgPath = videoItem.get(position).getVideoThumb();
          }
  		
          // The listener captures this row's holder, so its callbacks change only this row's
          // progress bar and image; failure and cancellation both fall back to the video_icon
          // drawable.
          imageLoader.displayImage(imgPath, vh.videoThumb, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				vh.videoProgress.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				vh.videoProgress.setVisibility(View.GONE);
				vh.videoThumb.setImageResource(R.drawable.video_icon);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				vh.videoProgress.setVisibility(View.GONE);
				// The stretch scale type is set only after a successful load, leaving the
				// placeholder's scale type unchanged.
				vh.videoThumb.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				vh.videoProgress.setVisibility(View.GONE);
				vh.videoThumb.setImageResource(R.drawable.video_icon);
			}
		}, new ImageLoadingProgressListener() {
			
			// Progress callbacks are received but ignored.
			@Override
			public void onProgressUpdate(String imageUri, View view, int current,
					int total) {
			}
		});
		   
		return rowView;
	}
}
