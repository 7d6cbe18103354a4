// Stand-in for Google Mobile Ads' banner AdView (the ad service can't be reached here).
// No ad network: a load only keeps the request, and the view stays empty.
package d1;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    // Load: nothing to show.
    public void b(AdRequest request) {
        lastRequest = request;
    }

    // Destroy.
    public void a() {}

    // Pause.
    public void c() {}

    // Resume.
    public void d() {}
}
