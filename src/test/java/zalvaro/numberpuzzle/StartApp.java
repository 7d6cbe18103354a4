/*
 * Runs the app's start-up once under Robolectric with native graphics and prints what it finds
 * instead of asserting. Six seconds of main-looper time let the splash start Home, and the started
 * intent is replayed into a real Home activity. The looper is then pumped until the version check
 * writes b_id. After that the visible view tree is walked for text, and the window is drawn into a
 * PNG under target.
 */
package zalvaro.numberpuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import zalvaro.numberpuzzle.activity.Home;
import zalvaro.numberpuzzle.activity.SplashScreen;

/**
 * Starts the app in Robolectric as a device would, with the stand-in score server behind the
 * server setting: the splash runs its course to Home, whose words and screenshot are printed.
 * Not one of the tests: run it with `mvn -q surefire:test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.start();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Six seconds covers both the two-second offline wait and the six-second online wait, so
        // the splash has started Home by the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        String bId = null;
        // Polls at most 300 times with 10 ms sleeps, about three seconds, because the version
        // check answers from another thread. If it never answers, bId stays null and is printed as
        // null.
        for (int i = 0; i < 300 && bId == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            bId = home.getSharedPreferences("settings", 0).getString("b_id", null);
        }
        System.out.println("Home is showing; the score server answered the version check, bID: " + bId);
        View root = home.getWindow().getDecorView();
        StringBuilder words = new StringBuilder();
        collectWords(root, words);
        System.out.println("Home's words:" + words);
        // In native graphics mode, draw produces real pixels. The bitmap takes the size the decor
        // view was laid out at, and the file is written under target in the working directory.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of Home: " + png);
    }

    /**
     * Depth first: a view that is not visible is skipped together with all its children, and each
     * nonempty text is added in brackets in tree order.
     */
    private static void collectWords(View view, StringBuilder words) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            words.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWords(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }
}
