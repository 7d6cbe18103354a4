/*
 * Checks how long the splash screen waits and what happens to the app-open ad the application
 * object keeps. runSplash takes the uptime just before launch and idles until one millisecond
 * short of the expected delay, proving nothing has started yet. One more millisecond must then
 * start Home and finish the splash. appOpenAd reads the application's private appOpenAdManager and
 * that manager's appOpenAd by reflection, so tests can tell a kept ad from a replaced one.
 */
package zalvaro.numberpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import zalvaro.numberpuzzle.activity.Home;
import zalvaro.numberpuzzle.activity.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    /** Runs the splash and gives what it started: nothing until the time is up, then Home. */
    private Intent runSplash(Duration time) {
        long start = SystemClock.uptimeMillis();
        ActivityController<SplashScreen> splash = AppHost.launch(SplashScreen.class, null);
        // The time already spent launching, plus one, is subtracted so the clock stops just short
        // of the deadline. For example, with 6 s and 40 ms spent launching it idles 5959 ms,
        // reaching 5999, and the next 1 ms reaches 6000.
        AppHost.idle(time.minusMillis(SystemClock.uptimeMillis() - start + 1));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        AppHost.idle(Duration.ofMillis(1));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Closing the controller ends this splash, so a later runSplash starts from a new
        // activity.
        splash.close();
        return next;
    }

    /** The app-open ad that the app holds, loaded and not yet shown. */
    static Object appOpenAd() throws Exception {
        Object app = RuntimeEnvironment.getApplication();
        Field managerField = app.getClass().getDeclaredField("appOpenAdManager");
        managerField.setAccessible(true);
        Object manager = managerField.get(app);
        Field adField = manager.getClass().getDeclaredField("appOpenAd");
        adField.setAccessible(true);
        return adField.get(manager);
    }

    @Test
    public void offlineSplashGoesHomeAfterTwoSeconds() {
        AppHost.offline();
        // Offline, the splash waits only two seconds.
        runSplash(Duration.ofSeconds(2));
    }

    @Test
    public void onlineSplashGoesHomeAfterItsCountdownWithoutAd() {
        runSplash(Duration.ofSeconds(6));
        // With no fill nothing is shown, yet after the countdown isAdShown reports true.
        assertEquals(true, SplashScreen.isAdShown());
    }

    @Test
    public void onlineSplashShowsALoadedAdThenGoesHome() throws Exception {
        MobileAds.setTestFill(true);
        runSplash(Duration.ofSeconds(6));
        // The first run loads an app-open ad during the countdown and keeps it without showing it.
        Object loaded = appOpenAd();
        assertNotNull(loaded);
        // A new start of the splash: the loaded ad is shown (and a fresh one loaded), then Home.
        SplashScreen.adShown = false;
        runSplash(Duration.ofSeconds(6));
        assertNotSame(loaded, appOpenAd());
    }

    @Test
    public void comingBackAfterTheSplashShowsALoadedAppOpenAd() throws Exception {
        MobileAds.setTestFill(true);
        ActivityController<Home> home = AppHost.launch(Home.class, runSplash(Duration.ofSeconds(6)));
        Object loaded = appOpenAd();
        assertNotNull(loaded);
        // Pausing and stopping, followed by a second of idle time, must leave the ad untouched.
        // Only starting Home again shows it and puts a new one in its place.
        home.pause().stop();
        AppHost.idle(Duration.ofSeconds(1));
        assertSame(loaded, appOpenAd());
        home.start();
        assertNotSame(loaded, appOpenAd());
    }
}
