// Stand-in for the Google Analytics SDK, which no registry here serves: only what this app calls.
package com.google.android.gms.analytics;

/** An analytics tracker. The app only creates it. */
public class Tracker {
}
