// Stand-in for Google Mobile Ads' AdSize (the ad service can't be reached here).
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;

    /**
     * Both sizes are dropped here, while Mobile Ads keeps them for getWidth and getHeight.
     */
    public AdSize(int width, int height) {}
}
