/*
 * View holder with public fields for a row showing an image, a label, a progress bar and three
 * buttons.
 */
package com.dravano.freefullmovies.model;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Holder {
	
	public ImageView categoryThumb;
	public TextView categoryName;
	public ProgressBar proBar;
	public Button shareBtn,downloadBtn,setAsWallpaperBtn;
	

}
