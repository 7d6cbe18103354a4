// Stand-in for Google Mobile Ads' MobileAds (the ad service can't be reached here).
// Init completes at once; loads get no fill unless a test turns on setTestFill(true), and a
// loaded interstitial fails to show only when a test turns on setTestShowFails(true).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    // Only tests set this: when true, ad loads succeed at once.
    private static volatile boolean testFill = false;
    // Only tests set this: when true, showing an interstitial fails.
    private static volatile boolean testShowFails = false;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // Runs before initialize returns, while in Mobile Ads the listener runs later, once
            // init finishes.
            listener.onInitializationComplete(new InitializationStatus());
        }
    }

    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public static boolean isTestFill() {
        return testFill;
    }

    public static void setTestShowFails(boolean fails) {
        testShowFails = fails;
    }

    public static boolean isTestShowFails() {
        return testShowFails;
    }
}
