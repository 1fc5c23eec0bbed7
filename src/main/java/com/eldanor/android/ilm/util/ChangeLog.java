package com.eldanor.android.ilm.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Tells whether this version of the app runs for the first time and shows the change log. The
 * version seen last is saved when the ChangeLog is created.
 */
public class ChangeLog {
	private static final String KEY_LAST_VERSION = "changelog_last_version";

	private static final String FULL_LOG = "1.0\n"
			+ "- Urdu, English, Arabic, French and Spanish dictionary with voice search\n"
			+ "- Search history, browsing and lessons\n"
			+ "- Matching game, Hangman and Wordsearch";

	private final Context mContext;
	private final boolean mFirstRun;

	public ChangeLog(Context context) {
		mContext = context;
		String thisVersion;
		try {
			thisVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			thisVersion = "";
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		mFirstRun = !thisVersion.equals(prefs.getString(KEY_LAST_VERSION, null));
		prefs.edit().putString(KEY_LAST_VERSION, thisVersion).apply();
	}

	public boolean firstRun() {
		return mFirstRun;
	}

	public AlertDialog getFullLogDialog() {
		return new AlertDialog.Builder(mContext)
				.setTitle("Change Log")
				.setMessage(FULL_LOG)
				.setPositiveButton("OK", null)
				.create();
	}
}
