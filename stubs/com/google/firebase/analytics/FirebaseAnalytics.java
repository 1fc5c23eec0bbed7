// Stand-in for Firebase Analytics (the analytics service is not rebuilt): each event is written to
// the log instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, name + " " + params);
    }

    public static class Param {
        public static final String SEARCH_TERM = "search_term";
    }

    public static class Event {
        public static final String SEARCH = "search";
    }
}
