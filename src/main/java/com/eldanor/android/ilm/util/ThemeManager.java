package com.eldanor.android.ilm.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.eldanor.android.ilm.R;

/**
 * Applies the theme chosen under Constants.KEY_THEME, an index into new_theme_list: 0 light, 1
 * dark. Neither theme has a window action bar, since the activities set their own toolbars; an
 * activity whose manifest entry names a theme (WindowActionBar, for History) gets it on top.
 */
public class ThemeManager {
	private static final int[] THEMES = {R.style.IlmLight, R.style.IlmDark};

	private static ThemeManager mInstance;

	private Context mContext;

	private ThemeManager() {
	}

	public static ThemeManager getInstance(Context context) {
		ThemeManager manager = getInstance();
		if (manager.mContext == null) {
			manager.mContext = context.getApplicationContext();
		}
		return manager;
	}

	/**
	 * Until getInstance(Context) has run, the context is that of the first activity themed.
	 */
	public static ThemeManager getInstance() {
		if (mInstance == null) {
			mInstance = new ThemeManager();
		}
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
		if (mContext == null) {
			mContext = activity.getApplicationContext();
		}
		activity.setTheme(THEMES[getThemeIndex()]);
		try {
			int own = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).theme;
			if (own != 0) {
				activity.getTheme().applyStyle(own, true);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// every activity is in the manifest
		}
	}

	public boolean isLightBackground() {
		return getThemeIndex() == 0;
	}
}
