// Stand-in for Firebase Analytics (the analytics service can't be reached here): events go nowhere.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {}

    /**
     * Dropped here, while Firebase Analytics queues the event for upload.
     */
    public void logEvent(String name, Bundle params) {}
}
