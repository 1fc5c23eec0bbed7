/*
 * Holds no state: the three statistics queries each return null and the win and lose calls return
 * at once, so callers get no counts and record nothing.
 */
package com.eldanor.android.ilm.fragments;

import android.app.Activity;
import android.content.Context;

public class StatisticsManager {
        public String getWins(Context ctx) {
                return null;
        }
        
        public String getWinPercentage(Context ctx) {
                return null;
        }

        public String getGamesCount(Context ctx) {
                return null;
        }
        
        public void win(Activity con) {
                return;
        }
        
        public void lose(Activity con) {
                return;
        }
}
