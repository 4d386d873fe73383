package com.dravano.freefullmovies.themes;

import com.dravano.freefullmovies.R;

/**
 * The themes that the screens set.
 */
public final class SampleList {
	/** ActionBarSherlock's light theme with a dark action bar. */
	public static final int THEME_WITH_ACTIONBAR = R.style.Theme_Sherlock_Light_DarkActionBar;
}
