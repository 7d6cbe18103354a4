package zalvaro.numberpuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleInitializer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import com.google.android.gms.ads.MobileAds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import scoreserver.ScoreServer;
import zalvaro.numberpuzzle.activity.SplashScreen;

/**
 * The host's part, as a device does it: the stand-in score server behind the app's server
 * setting, the startup provider that ProcessLifecycleOwner needs, the network, and time. The
 * startup and lifecycle singletons live on across tests, so each test's process is attached to
 * them anew and taken to the background at its end.
 */
public final class AppHost {
    /**
     * Both are static, shared by every test run in this JVM.
     */
    private static boolean started;
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /** Starts the score server once, points the app at it and runs the startup provider. */
    public static void start() throws Exception {
        if (!started) {
            // Port 0 lets the system pick a free port. The app's two base URLs are taken from
            // these system properties.
            String base = "http://127.0.0.1:" + ScoreServer.start(0).getAddress().getPort() + "/android/";
            System.setProperty("numberpuzzle.service_a", base);
            // Service b sits under service a's path, at "number_puzzle/".
            System.setProperty("numberpuzzle.service_b", base + "number_puzzle/");
            // The startup provider can run only once per process, so later tests redo just the
            // lifecycle part below.
            Robolectric.setupContentProvider(InitializationProvider.class, "zalvaro.numberpuzzle.androidx-startup");
            started = true;
        } else {
            // Each test gets a new Application, and this hooks the process lifecycle onto it.
            new ProcessLifecycleInitializer().create(RuntimeEnvironment.getApplication());
        }
    }

    /** Closes every launched activity, so the process goes to the background, and resets the statics. */
    public static void stop() {
        for (ActivityController<?> controller : launched) {
            controller.close();
        }
        launched.clear();
        // The idle gives ProcessLifecycleOwner's delayed pause and stop time to run, so the
        // process counts as in the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Application app = RuntimeEnvironment.getApplication();
        // Removing the application as an observer keeps it from hearing the next test's lifecycle
        // events.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver((LifecycleObserver) app);
        // These switches are static and would otherwise carry over into the next test.
        MobileAds.setTestFill(false);
        MobileAds.setTestShowFails(false);
        SplashScreen.adShown = false;
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so that stop can close it.
        launched.add(controller);
        return controller;
    }

    public static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes SettingsPrefs.isNetworkAvailable return false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Runs the main looper until the condition holds, while server replies come in. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. The sleep lets replies arrive on other
        // threads, and idle runs what they post.
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
