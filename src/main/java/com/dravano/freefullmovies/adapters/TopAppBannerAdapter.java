/*
 * Serves a ViewPager one ImageView page per TopBanner. Each page's image is loaded from the admin
 * panel's banner folder, and a tap on the page opens the banner's app in the store.
 */
package com.dravano.freefullmovies.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravano.freefullmovies.Global;
import com.dravano.freefullmovies.R;
import com.dravano.freefullmovies.model.TopBanner;
import com.dravano.freefullmovies.utillities.Utillities;

import java.util.ArrayList;

/**
 * One image page per top banner; a tap opens the store page of the banner's app.
 */
public class TopAppBannerAdapter extends PagerAdapter {

	private final Context context;
	private final Activity activity;
	private final ArrayList<TopBanner> topBannerList;

	public TopAppBannerAdapter(Context context, Activity activity, ArrayList<TopBanner> topBannerList) {
		this.context = context;
		this.activity = activity;
		this.topBannerList = topBannerList;
	}

	@Override
	public int getCount() {
		return topBannerList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity is the right test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final TopBanner banner = topBannerList.get(position);
		ImageView page = (ImageView) LayoutInflater.from(context).inflate(R.layout.banner_page,
				container, false);
		// The page has no progress bar, so null is passed, and loadImage skips progress updates
		// when given null.
		GridAdapter.loadImage(context, context.getString(R.string.AdminPanelLink)
				+ Global.BannerImageUrl + banner.getImages(), page, null);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utillities.openAppInStore(banner.getRedirectPackgeID(), activity);
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key passed back here is the page view that instantiateItem added, so removing it
		// undoes that add.
		container.removeView((View) object);
	}
}
