/*
 * Each call of appLaunched counts one launch and keeps the first launch time in the apprater
 * preferences. It shows the rating dialog once both thresholds are met. Rate Ilm and No, thanks
 * set dontshowagain, which stops all later counting; Later sets nothing, so the dialog returns on
 * the next launch.
 */
package com.eldanor.android.ilm.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and, from the third launch two days after the first, asks the user to rate the
 * app until they rate it or decline.
 */
public class AppRater {
	private static final String PREFS = "apprater";
	private static final int LAUNCHES_UNTIL_PROMPT = 3;
	private static final long DAYS_UNTIL_PROMPT = 2;

	public static void appLaunched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		long launches = prefs.getLong("launch_count", 0) + 1;
		// The default is the current time, so the first call stores its own time as the first
		// launch.
		long firstLaunch = prefs.getLong("date_firstlaunch", System.currentTimeMillis());
		prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch).apply();

		if (launches >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
			new AlertDialog.Builder(context)
					.setTitle("Rate Ilm")
					.setMessage("If you enjoy Ilm, please take a moment to rate it.")
					.setPositiveButton("Rate Ilm", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putBoolean("dontshowagain", true).apply();
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + context.getPackageName())));
						}
					})
					.setNeutralButton("Later", null)
					.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putBoolean("dontshowagain", true).apply();
						}
					})
					.show();
		}
	}
}
