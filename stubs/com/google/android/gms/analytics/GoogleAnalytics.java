// Stand-in for the Google Analytics SDK, which no registry here serves: only what this app calls.
package com.google.android.gms.analytics;

import android.content.Context;

/** Hands out trackers. Nothing is sent anywhere. */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker built from the xml configuration resource configResId. */
    public Tracker newTracker(int configResId) {
        // Ignores configResId here; the SDK reads tracker settings from it.
        return new Tracker();
    }
}
