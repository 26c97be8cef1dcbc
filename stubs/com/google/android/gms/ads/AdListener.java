// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what this app calls.
package com.google.android.gms.ads;

/** Told when an ad is closed. */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
