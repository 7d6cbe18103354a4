// Stand-in for Google Mobile Ads' AdRequest (the ad service can't be reached here).
package d1;

public class AdRequest {

    public static class Builder {
        // Builds the (empty) request.
        public AdRequest c() {
            return new AdRequest();
        }
    }
}
