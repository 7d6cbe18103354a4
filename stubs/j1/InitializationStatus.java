// Stand-in for Google Mobile Ads' InitializationStatus (the ad service can't be reached here).
package j1;

public class InitializationStatus {
}
