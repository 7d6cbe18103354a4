package zalvaro.numberpuzzle.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.appopen.AppOpenAd;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;

import zalvaro.numberpuzzle.R;

/** Application class that initializes, loads and show ads when activities change states. */
public class MyApplication extends Application
    implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
  /**
   * Created in onCreate, so no callback that reads it may run before onCreate has finished.
   */
  private AppOpenAdManager appOpenAdManager;
  /**
   * Holds the last started activity; stays null until one starts, and showAd then receives null.
   */
  private Activity currentActivity;

  public MyApplication() {}

  public void showAdIfAvailable(final Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
    appOpenAdManager.showAdWithCallback(activity, onShowAdCompleteListener);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {
    // Only track the started activity while no app open ad is being shown.
    if (!appOpenAdManager.isShowingAd) {
      currentActivity = activity;
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {}

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}

  @Override
  public void onCreate() {
    super.onCreate();

    // Registered before the manager exists; an activity start arriving first would hit a null
    // manager.
    registerActivityLifecycleCallbacks(this);
    // Initialize the Google Mobile Ads SDK.
    MobileAds.initialize(
        this,
        new OnInitializationCompleteListener() {
          @Override
          public void onInitializationComplete(InitializationStatus status) {}
        });
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    appOpenAdManager = new AppOpenAdManager();
  }

  /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  protected void onMoveToForeground() {
    // Show the ad (if available) when the app moves to foreground.
    if (!SplashScreen.isAdShown()) {
      return;
    }

    // Skipped until the splash flow has finished, so splash and foreground ads never both run.
    appOpenAdManager.showAd(currentActivity);
  }

  /**
   * Shows an app open ad.
   */
  private class AppOpenAdManager {
    /**
     * Holds at most one loaded ad; set to null once it is dismissed or fails to show, so it is
     * never shown twice.
     */
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    /** Keep track of the time an app open ad is loaded to ensure you don't show an expired ad. */
    private long loadTime = 0;

    public AppOpenAdManager() {}

    /** Request an ad. */
    private void loadAd(Context context) {
      // Do not load ad if there is an unused ad or one is already loading.
      if (isLoadingAd || isAdAvailable()) {
        return;
      }

      isLoadingAd = true;
      AdRequest request = new AdRequest.Builder().build();
      AppOpenAd.load(
              context,
              getResources().getString(R.string.app_open_ads_id),
              request,
              AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
          new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
              appOpenAd = ad;
              isLoadingAd = false;
              // Marks when the ad arrived, the start of its four hour lifetime.
              loadTime = (new Date()).getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
              // Clearing the flag lets the next show attempt request a new ad.
              isLoadingAd = false;
            }
          });
    }

    // Utility method to check if ad was loaded less than n hours ago.
    private boolean wasLoadedWithinHours(long numHours) {
      long dateDifference = (new Date()).getTime() - this.loadTime;
      long numMilliSecondsPerHour = 3600000;
      // For 4 hours the limit is 3600000 * 4 = 14400000 ms; an ad loaded at that age or older
      // counts as expired.
      return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Utility method that checks if ad exists and can be shown. */
    private boolean isAdAvailable() {
      // Requires both a loaded ad and an age under four hours.
      return appOpenAd != null && wasLoadedWithinHours(4);
    }

    /** Shows the ad if one isn't already showing.     */
    private void showAd(Activity activity) {
      // The empty listener lets the foreground path reuse the callback flow without acting on
      // completion.
      showAdWithCallback(activity, new OnShowAdCompleteListener() {
        @Override
        public void onShowAdComplete() {

        }
      });
    }

    private void showAdWithCallback(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
      // If the app open ad is already showing, do not show the ad again.
      if (isShowingAd) {
        return;
      }

      // If the app open ad is not available yet, invoke the callback then load the ad.
      if (!isAdAvailable()) {
        // The listener fires right away, so callers go on without waiting for the load that
        // follows.
        onShowAdCompleteListener.onShowAdComplete();
        loadAd(activity);
        return;
      }

      appOpenAd.setFullScreenContentCallback(
          new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
              // Set the reference to null so isAdAvailable() returns false.
              appOpenAd = null;
              // Cleared on dismissal, so the next activity start is tracked again.
              isShowingAd = false;

              onShowAdCompleteListener.onShowAdComplete();
              loadAd(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
              // Set the reference to null so isAdAvailable() returns false.
              appOpenAd = null;
              isShowingAd = false;

              onShowAdCompleteListener.onShowAdComplete();
              loadAd(activity);
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
          });
      // Set before presenting, so activity starts during the ad do not replace currentActivity.
      isShowingAd = true;
      appOpenAd.show(activity);
    }
  }

  /**
   * Callback invoked once the app open ad flow has finished.
   */
  public interface OnShowAdCompleteListener {
    void onShowAdComplete();
  }
}
