// Stand-in for Google Mobile Ads' FullScreenContentCallback (the ad service can't be reached
// here); callers subclass it and override what they need.
package d1;

public class FullScreenContentCallback {
    // Clicked.
    public void a() {}

    // Dismissed.
    public void b() {}

    // Failed to show.
    public void c(AdError error) {}

    // Shown.
    public void d() {}

    // Impression.
    public void e() {}
}
