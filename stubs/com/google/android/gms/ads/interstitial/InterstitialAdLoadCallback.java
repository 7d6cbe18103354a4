// Stand-in for Google Mobile Ads' interstitial load callback (the ad service can't be reached
// here); callers subclass it and call super.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public class InterstitialAdLoadCallback {
    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdLoaded(InterstitialAd ad) {}
}
