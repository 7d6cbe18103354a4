// Stand-in for Google Mobile Ads' interstitial load callback (the ad service can't be reached
// here); callers subclass it and call super.
package o1;

import d1.LoadAdError;

public class InterstitialAdLoadCallback {
    // Failed to load.
    public void a(LoadAdError error) {}

    // Loaded.
    public void b(InterstitialAd ad) {}
}
