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

import com.dravano.freefullmovies.Global;
import com.dravano.freefullmovies.R;
import com.dravano.freefullmovies.model.Category;
import com.dravano.freefullmovies.model.Holder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Grid adapter for the categories; each cell shows the category's image and name.
 */
public class GridAdapter extends BaseAdapter {

	/** Images are cached on disc, so a cell scrolled back into view does not download again. */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder().cacheOnDisc().build();

	private final ArrayList<Category> categoryList;
	private final Context context;
	private final LayoutInflater inflater;

	/** The list is kept by reference, so the grid shows its changes once notified. */
	public GridAdapter(ArrayList<Category> categoryList, Context context) {
		this.categoryList = categoryList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. The holder is created only when a view is first inflated and is
		// reused after that.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, parent, false);
			Holder holder = new Holder();
			holder.categoryThumb = (ImageView) convertView.findViewById(R.id.categoryThumb);
			holder.categoryName = (TextView) convertView.findViewById(R.id.categoryName);
			holder.proBar = (ProgressBar) convertView.findViewById(R.id.proBar);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		Category category = categoryList.get(position);
		holder.categoryName.setText(category.getName());
		// A recycled cell starts a new load for the category it now shows. The URL is the admin
		// panel link, the image folder and the category's image name.
		loadImage(context, context.getString(R.string.AdminPanelLink) + Global.CategoryImageFolder
				+ category.getImage(), holder.categoryThumb, holder.proBar);
		return convertView;
	}

	/**
	 * Loads the image through Universal Image Loader; the progress bar, if any, shows while it
	 * loads, and the video icon replaces the image when the load fails.
	 */
	public static void loadImage(Context context, String url, final ImageView imageView,
			final ProgressBar progress) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is set up once per process from the first caller's context, and later calls
		// reuse that setup.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		imageLoader.displayImage(url, imageView, OPTIONS, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// The progress bar is optional; banner pages pass null, and showProgress skips it
				// then.
				showProgress(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				showProgress(View.GONE);
				// A failed load leaves the video icon in place of the image.
				imageView.setImageResource(R.drawable.video_icon);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				showProgress(View.GONE);
			}

			private void showProgress(int visibility) {
				if (progress != null) {
					progress.setVisibility(visibility);
				}
			}
		});
	}
}
