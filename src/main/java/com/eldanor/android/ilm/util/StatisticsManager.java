/*
 * Offers game-count, win and percentage getters that each return null, plus win and lose methods
 * whose bodies are empty.
 */
package com.eldanor.android.ilm.util;

import android.content.Context;

import com.eldanor.android.ilm.activities.HangmanActivity;

public class StatisticsManager {

	public String getGamesCount(Context ctx) {
		return null;
	}

	public String getWins(Context ctx) {
		return null;
	}

	public String getWinPercentage(Context ctx) {
		return null;
	}

	public void lose(HangmanActivity ctx) {
	}

	public void win(HangmanActivity ctx) {
	}
}
