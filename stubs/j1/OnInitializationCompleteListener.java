// Stand-in for Google Mobile Ads' init listener (the ad service can't be reached here).
package j1;

public interface OnInitializationCompleteListener {
    void a(InitializationStatus status);
}
