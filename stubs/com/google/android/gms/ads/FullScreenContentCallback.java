// Stand-in for Google Mobile Ads' FullScreenContentCallback (the ad service can't be reached
// here); callers subclass it and override what they need.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdClicked() {}

    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError error) {}

    public void onAdImpression() {}

    public void onAdShowedFullScreenContent() {}
}
