package com.eldanor.android.ilm.util;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.eldanor.android.ilm.R;

/**
 * Applies the theme chosen under Constants.KEY_THEME, an index into new_theme_list: 0 light, 1
 * dark. Neither theme has a window action bar, since the activities set their own toolbars.
 */
public class ThemeManager {
	private static final int[] THEMES = {R.style.IlmLight, R.style.IlmDark};

	private static ThemeManager mInstance;

	private final Context mContext;

	private ThemeManager(Context context) {
		mContext = context;
	}

	public static ThemeManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ThemeManager(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Null until getInstance(Context) has run.
	 */
	public static ThemeManager getInstance() {
		return mInstance;
	}

	private int getThemeIndex() {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(Constants.KEY_THEME, "0"));
	}

	/**
	 * Must run before the activity's super.onCreate.
	 */
	public void setCurrentTheme(Activity activity) {
		activity.setTheme(THEMES[getThemeIndex()]);
	}

	public boolean isLightBackground() {
		return getThemeIndex() == 0;
	}
}
