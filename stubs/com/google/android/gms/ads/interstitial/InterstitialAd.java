// Stand-in for Google Mobile Ads' InterstitialAd (the ad service can't be reached here).
// Loads answer at once: no fill, or an ad when MobileAds.setTestFill(true); show = dismiss,
// or a failure to show when MobileAds.setTestShowFails(true).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        // Calls back before load returns, while Mobile Ads answers later on the main thread.
        if (MobileAds.isTestFill()) {
            loadCallback.onAdLoaded(new InterstitialAd());
        } else {
            loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    // Show: nothing to display, so it is dismissed at once, or fails when a test asks for it.
    public void show(Activity activity) {
        if (callback != null) {
            if (MobileAds.isTestShowFails()) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad failed to show."));
            } else {
                callback.onAdDismissedFullScreenContent();
            }
        }
    }
}
