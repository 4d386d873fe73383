/*
 * Static helpers used across screens: int settings in the PREFS_NAME preferences file, a rating
 * prompt, toasts, opening an app's store page, and sizing a ListView to all its rows.
 */
package com.dravano.freefullmovies.utillities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dravano.freefullmovies.Global;
import com.dravano.freefullmovies.R;

/**
 * Helpers shared by the screens.
 */
public class Utillities {

	public static int getIntPreference(Context context, String key) {
		// A key that was never set reads as 0.
		return context.getSharedPreferences(Global.PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void setIntInPreference(Context context, int value, String key) {
		// commit writes synchronously, so the value is stored before this returns.
		context.getSharedPreferences(Global.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt(key, value).commit();
	}

	/** Rate marks the app as rated in the default preferences and opens its store page. */
	public static void showRatingDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.app_name)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The rated flag goes to the default preferences file, not to the
						// PREFS_NAME file used by the int helpers above.
						PreferenceManager.getDefaultSharedPreferences(activity).edit()
								.putBoolean(Global.RatingKey, true).commit();
						openAppInStore(activity.getPackageName(), activity);
					}
				}).setNegativeButton(R.string.later, null).show();
	}

	public static void makeToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Opens the app's page in the store app, or on the store's web site when there is none. */
	public static void openAppInStore(String packageId, Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageId)));
		} catch (ActivityNotFoundException e) {
			// Without a store app, the same id is opened as a web URL built from
			// Global.PlayStoreUrl.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(Global.PlayStoreUrl + packageId)));
		}
	}

	/** Makes the list as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		// Rows are measured at most as wide as the list, so text wraps as it would on screen.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as the recycled view makes the adapter build a new row for each
			// measurement.
			View row = adapter.getView(i, null, listView);
			// UNSPECIFIED lets each row report its natural height.
			row.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers between them. For example, 3 rows of 100px with 2px dividers
		// give 304px, and for an empty list Math.max keeps the divider part at 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
