// Stand-in for Google Mobile Ads' AdRequest (the ad service can't be reached here).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        // Builds the (empty) request.
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
