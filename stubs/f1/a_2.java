// Stand-in for Google Mobile Ads' app-open ad (the ad service can't be reached here).
// Loads answer at once: no fill, or an ad when MobileAds.setTestFill(true); show = dismiss.
package f1;

import android.app.Activity;
import android.content.Context;

import d1.AdRequest;
import d1.FullScreenContentCallback;
import d1.LoadAdError;
import d1.MobileAds;

public class a_2 {
    private FullScreenContentCallback callback;

    // Load callback: b on load, a on failure.
    public abstract static class a_3 {
        public void b(a_2 ad) {}

        public void a(LoadAdError error) {}
    }

    public static void b(Context context, String adUnitId, AdRequest request, int orientation,
                         a_3 loadCallback) {
        if (MobileAds.isTestFill()) {
            loadCallback.b(new a_2());
        } else {
            loadCallback.a(new LoadAdError(3, "No fill."));
        }
    }

    public void c(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    // Show: nothing to display, so it is dismissed at once.
    public void d(Activity activity) {
        if (callback != null) {
            callback.b();
        }
    }
}
