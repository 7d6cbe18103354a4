// Stand-in for Google Mobile Ads' AdSize (the ad service can't be reached here).
package d1;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
