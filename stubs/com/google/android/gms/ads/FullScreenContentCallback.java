package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (not served here), with the members this app calls. */
public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
