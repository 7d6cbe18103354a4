// Stand-in for Google Mobile Ads' banner AdView (the ad service can't be reached here).
// No ad network: a load finds nothing to show, and the view stays empty and takes no room.
package d1;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    // Load: nothing to show.
    public void b(AdRequest request) {}

    // Destroy.
    public void a() {}

    // Pause.
    public void c() {}

    // Resume.
    public void d() {}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
