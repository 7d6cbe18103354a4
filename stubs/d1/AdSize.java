// Stand-in for Google Mobile Ads' AdSize (the ad service can't be reached here).
package d1;

public class AdSize {

    public AdSize(int width, int height) {}
}
