// Stand-in for Google Mobile Ads' init listener (the ad service can't be reached here).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
