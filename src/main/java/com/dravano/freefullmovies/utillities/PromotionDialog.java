/*
 * Builds an AlertDialog whose list rows come from an ArrayAdapter over promotionList. Each row
 * shows the app's name and its image from the admin panel's image folder. Tapping a row opens that
 * app in the store, Exit finishes the activity, and Cancel only dismisses the dialog.
 */
package com.dravano.freefullmovies.utillities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravano.freefullmovies.Global;
import com.dravano.freefullmovies.R;
import com.dravano.freefullmovies.adapters.GridAdapter;
import com.dravano.freefullmovies.model.LVHolder;
import com.dravano.freefullmovies.model.PromotionApp;

import java.util.ArrayList;

/**
 * The dialog shown on leaving: the promoted apps, each opening its store page; Exit closes the
 * activity, Cancel only the dialog.
 */
public class PromotionDialog {

	private final Activity activity;
	private final ArrayList<PromotionApp> promotionList;

	public PromotionDialog(Activity activity, ArrayList<PromotionApp> promotionList) {
		this.activity = activity;
		this.promotionList = promotionList;
	}

	public void ShowDialog() {
		// The folder URL is built once per dialog, and each row appends its own image name.
		final String imageUrl = activity.getString(R.string.AdminPanelLink) + Global.ImageFolder;
		ArrayAdapter<PromotionApp> adapter = new ArrayAdapter<PromotionApp>(activity,
				R.layout.promotion_row, promotionList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows already hold their views in the LVHolder tag, so views are only
				// looked up when a row is first inflated.
				if (convertView == null) {
					convertView = activity.getLayoutInflater().inflate(R.layout.promotion_row, parent, false);
					LVHolder holder = new LVHolder();
					holder.PromotionalImage = (ImageView) convertView.findViewById(R.id.PromotionalImage);
					holder.promotionProgress = (ProgressBar) convertView.findViewById(R.id.promotionProgress);
					holder.PromotionalText = (TextView) convertView.findViewById(R.id.PromotionalText);
					convertView.setTag(holder);
				}
				LVHolder holder = (LVHolder) convertView.getTag();
				PromotionApp app = getItem(position);
				holder.PromotionalText.setText(app.getPromotionName());
				// The row's progress bar shows while the image loads; if the load fails, loadImage
				// puts in the video icon.
				GridAdapter.loadImage(activity, imageUrl + app.getPromotionImage(),
						holder.PromotionalImage, holder.promotionProgress);
				return convertView;
			}
		};
		new AlertDialog.Builder(activity).setTitle(R.string.more_apps)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The adapter is built over promotionList itself, so the tapped row index
						// which is also the app's index there.
						Utillities.openAppInStore(promotionList.get(which).getPromotionPackageID(), activity);
					}
				}).setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
