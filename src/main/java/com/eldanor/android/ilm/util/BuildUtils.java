/*
 * Tells whether the device runs API level 11, Honeycomb, or later.
 */
package com.eldanor.android.ilm.util;

import android.os.Build;

/**
 * Platform version checks.
 */
public class BuildUtils {
	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
