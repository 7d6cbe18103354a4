/*
 * Shows a progress bar, then opens Home and finishes itself. With a network, a six-second
 * countdown runs first. When it ends, the first pass asks MyApplication for an app open ad and
 * waits for that flow before opening Home, while later passes go straight to Home. Offline, Home
 * opens after two seconds and no ad is requested.
 */
package zalvaro.numberpuzzle.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import zalvaro.numberpuzzle.R;

import zalvaro.numberpuzzle.util.SettingsPrefs;

public class SplashScreen extends Activity {

  /**
   * Static, so it lasts for the process. It is set true once the splash ad flow has finished, and
   * MyApplication only shows foreground ads after that.
   */
  public static boolean adShown;

  private ProgressBar progressBar;

  private CountDownTimer countDownTimer;
  private long secondsRemaining;

  private boolean timerRunning = false;

  private void startCountdown(long delayDuration) {
    timerRunning = true;
    countDownTimer = new CountDownTimer(delayDuration * 1000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Rounds up to whole seconds: 5500 ms left gives 5 + 1 = 6.
        secondsRemaining = (millisUntilFinished / 1000) + 1;
      }

      @Override
      public void onFinish() {
        secondsRemaining = 0;
        progressBar.setVisibility(View.INVISIBLE);
        Application application = getApplication();

        // Without MyApplication there is no ad manager to ask, so Home opens at once.
        if (!(application instanceof MyApplication)) {
          goToHome();
          return;
        }

        if (!adShown) {
          ((MyApplication) application).showAdIfAvailable(SplashScreen.this, new MyApplication.OnShowAdCompleteListener() {
            @Override
            public void onShowAdComplete() {
              goToHome();
              progressBar.setVisibility(View.INVISIBLE);
              adShown = true;
            }
          });
        } else {
          goToHome();
          progressBar.setVisibility(View.INVISIBLE);
          adShown = true;
        }
      }
    };
    countDownTimer.start();
  }

  public static boolean isAdShown() {
    return adShown;
  }

  public void goToHome() {
    // Cancels only when a countdown was started; on the offline path countDownTimer is never
    // assigned.
    if (timerRunning) {
      countDownTimer.cancel();
    }

    startActivity(new Intent(SplashScreen.this, Home.class));
    finish();
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash_screen);

    progressBar = (ProgressBar) findViewById(R.id.load_progress);

    MobileAds.initialize(
            this,
            new OnInitializationCompleteListener() {
              @Override
              public void onInitializationComplete(InitializationStatus status) {}
            });

    if (SettingsPrefs.isNetworkAvailable(SplashScreen.this)) {
      startCountdown(6);
    } else {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          SplashScreen.this.goToHome();
        }
      }, 2 * 1000);
    }
  }

}
