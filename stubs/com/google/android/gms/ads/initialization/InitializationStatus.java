// Stand-in for Google Mobile Ads' InitializationStatus (the ad service can't be reached here).
package com.google.android.gms.ads.initialization;

/**
 * Empty here, while the Mobile Ads one also gives getAdapterStatusMap.
 */
public class InitializationStatus {
}
