// Stand-in for Google Mobile Ads' InterstitialAd (the ad service can't be reached here).
// Loads answer at once: no fill, or an ad when MobileAds.setTestFill(true); show = dismiss,
// or a failure to show when MobileAds.setTestShowFails(true).
package o1;

import android.app.Activity;
import android.content.Context;

import d1.AdError;
import d1.AdRequest;
import d1.FullScreenContentCallback;
import d1.LoadAdError;
import d1.MobileAds;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void b(Context context, String adUnitId, AdRequest request,
                         InterstitialAdLoadCallback loadCallback) {
        if (MobileAds.isTestFill()) {
            loadCallback.b(new InterstitialAd());
        } else {
            loadCallback.a(new LoadAdError(3, "No fill."));
        }
    }

    public void c(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    // Show: nothing to display, so it is dismissed at once, or fails when a test asks for it.
    public void e(Activity activity) {
        if (callback != null) {
            if (MobileAds.isTestShowFails()) {
                callback.c(new AdError(0, "The ad failed to show."));
            } else {
                callback.b();
            }
        }
    }
}
