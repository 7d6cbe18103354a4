// Stand-in for Google Mobile Ads' banner AdView (the ad service can't be reached here).
// No ad network: a load finds nothing to show, and the view stays empty and takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    // Nothing to show.
    public void loadAd(AdRequest request) {}

    public void destroy() {}

    public void pause() {}

    public void resume() {}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 0 x 0 here, while the Mobile Ads AdView measures to its ad size.
        setMeasuredDimension(0, 0);
    }
}
