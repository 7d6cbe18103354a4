// Stand-in for Google Mobile Ads' AdError (the ad service can't be reached here).
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    // The error code.
    public int getCode() {
        return code;
    }

    // The message.
    public String getMessage() {
        return message;
    }
}
