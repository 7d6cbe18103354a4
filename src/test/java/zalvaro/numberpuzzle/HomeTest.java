/*
 * Drives the Home screen under Robolectric and judges each button by what it leaves behind: the
 * activity it starts, the shared preferences it writes, the dialogs and toasts it shows, and the
 * interstitial ad object Home keeps. Every test begins with AppHost.start() and ends with
 * AppHost.stop(). tearDown first clears the two scoreserver system properties that single tests
 * set to change what the server answers. The helpers launch a fresh Home, open preference files by
 * name, tap a view and check the next started intent, read Home's private ad field by reflection,
 * and read the drawable resource a background came from. Asynchronous work is waited out with
 * AppHost.await and AppHost.idle.
 */
package zalvaro.numberpuzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zalvaro.numberpuzzle.activity.Home;
import zalvaro.numberpuzzle.activity.MainActivity;
import zalvaro.numberpuzzle.activity.WinnerActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        // Clearing the properties here rather than at the end of each test means a failing
        // assertion cannot leave a changed version code or data file behind for the next test.
        System.clearProperty("scoreserver.vCode");
        System.clearProperty("scoreserver.data");
        AppHost.stop();
    }

    private static Home home() {
        // Each call launches a new Home with no intent, so a test that calls it again gets a fresh
        // activity and a fresh ad field, not the earlier one.
        return AppHost.launch(Home.class, null).get();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Taps the view and gives the intent it started, checking its target. */
    private static Intent tap(Home home, int id, Class<?> target) {
        home.findViewById(id).performClick();
        // getNextStartedActivity removes the recorded intent, so each start can be read only once.
        // If the click started nothing, next is null and the line below fails.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Object ad(Home home) throws Exception {
        // The field is private, so it is read by reflection. Null means no interstitial has
        // loaded. The tests read a different object after a tap as the old ad having been used and
        // a new one loaded.
        Field f = Home.class.getDeclaredField("interstitialAd");
        f.setAccessible(true);
        return f.get(home);
    }

    private static int resId(View v) {
        // Backgrounds are compared by the resource id they were created from, because a drawable
        // instance cannot be compared with an R.drawable constant.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Play starts the game at once without an ad, after a loaded ad is shown and dismissed, and when it fails to show. */
    @Test
    public void playStartsGameDirectlyOrAfterAd() throws Exception {
        Home home = home();
        // Without test fill no ad loads, so the first Play must reach MainActivity directly.
        assertNull(ad(home));
        tap(home, R.id.play, MainActivity.class);
        // From here the ad SDK fills requests, so the next Home holds a loaded ad. Play must still
        // end in MainActivity and leave a different ad object in the field.
        MobileAds.setTestFill(true);
        home = home();
        Object ad = ad(home);
        assertNotNull(ad);
        tap(home, R.id.play, MainActivity.class);
        assertNotSame(ad, ad(home));
        // When showing the ad fails, Play must still start the game instead of waiting for a
        // dismissal that never comes.
        MobileAds.setTestShowFails(true);
        tap(home(), R.id.play, MainActivity.class);
    }

    /** The theme menu opens, a tile is highlighted, setTheme saves it and the game's tiles wear it. */
    @Test
    public void themeIsChosenSavedAndWornByTiles() {
        Home home = home();
        home.findViewById(R.id.themes).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.themeMenu_layout).getVisibility());
        // With no theme saved, green is the highlighted tile. Choosing red moves the highlight, so
        // afterwards green has no background at all.
        assertNotNull(home.findViewById(R.id.lgreen).getBackground());
        View red = home.findViewById(R.id.lred);
        home.ThemeButtonClicked(red);
        assertNotNull(red.getBackground());
        assertNull(home.findViewById(R.id.lgreen).getBackground());
        Intent game = tap(home, R.id.setTheme, MainActivity.class);
        // The choice is stored in the GRIDANDTHEME file under themeColor as the string Red.
        assertEquals("Red", prefs("GRIDANDTHEME").getString("themeColor", null));
        MainActivity main = AppHost.launch(MainActivity.class, game).get();
        // The game's view with id 1 must carry the red puzzle background, which shows that
        // MainActivity read the saved theme.
        assertEquals(R.drawable.puzzle_red_background, resId(main.findViewById(1)));
    }

    /** The level menu shows the saved level; a chosen level is saved and the game has that grid. */
    @Test
    public void levelIsChosenSavedAndPlayed() {
        // Saving 5 first checks that the menu reads the stored size: level five gets the selected
        // background and level seven the plain one.
        prefs("GRIDANDTHEME").edit().putInt("gridesize", 5).commit();
        Home home = home();
        home.findViewById(R.id.levels).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.menuLevel_layout).getVisibility());
        assertEquals(R.drawable.selected_level_darkback, resId(home.findViewById(R.id.levelfive)));
        assertEquals(R.drawable.levelbackicon, resId(home.findViewById(R.id.levelseven)));
        home.LevelButtonClicked(home.findViewById(R.id.levelseven));
        Intent game = tap(home, R.id.setLevels, MainActivity.class);
        // A saved 7 must give a seven-by-seven board: seven rows in the table, and the last row,
        // index 6, holding seven tiles.
        assertEquals(7, prefs("GRIDANDTHEME").getInt("gridesize", 0));
        TableLayout board = AppHost.launch(MainActivity.class, game).get().findViewById(R.id.puzzle_layout);
        assertEquals(7, board.getChildCount());
        assertEquals(7, ((TableRow) board.getChildAt(6)).getChildCount());
    }

    /** Three gated taps act at once; the fourth shows the loaded ad and acts when it is dismissed. */
    @Test
    public void everyFourthGatedTapShowsAdThenActs() throws Exception {
        // Opening themes and opening levels, each closed with back, count as the first two gated
        // taps. The first winner tap is the third, so the ad is unchanged. The second winner tap
        // is the fourth, so the ad is shown, WinnerActivity starts once it is dismissed, and a new
        // ad object takes its place.
        MobileAds.setTestFill(true);
        Home home = home();
        home.findViewById(R.id.themes).performClick();
        home.onBackPressed();
        home.findViewById(R.id.levels).performClick();
        home.onBackPressed();
        Object ad = ad(home);
        tap(home, R.id.winner, WinnerActivity.class);
        assertSame(ad, ad(home));
        tap(home, R.id.winner, WinnerActivity.class);
        assertNotSame(ad, ad(home));
    }

    /** Winner opens the list titled with the saved grid size and its two tabs. */
    @Test
    public void winnerOpensTitledListWithTabs() {
        prefs("GRIDANDTHEME").edit().putInt("gridesize", 4).commit();
        Intent intent = tap(home(), R.id.winner, WinnerActivity.class);
        WinnerActivity winner = AppHost.launch(WinnerActivity.class, intent).get();
        // The saved size 4 appears in the title as 4x4. The comparison is exact, including the
        // double space.
        assertEquals("WinnerList  (4x4)", ((TextView) winner.findViewById(R.id.winnertitle)).getText().toString());
        TabLayout tabs = winner.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Your Top Ten", tabs.getTabAt(0).getText().toString());
        assertEquals("All User", tabs.getTabAt(1).getText().toString());
    }

    /**
     * Opens the Our apps dialog and waits until its list becomes visible, which happens only after
     * loading ends. Two entries are expected from the default server data once this app is left
     * out.
     */
    private static ListView ourApps(Home home) throws Exception {
        home.findViewById(R.id.ourapps).performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rv_dialog_our_app);
        AppHost.await(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        return list;
    }

    /** Our apps comes from the server without this app and is cached; then from the cache offline; else a message. */
    @Test
    public void ourAppsFromServerThenCacheElseMessage() throws Exception {
        Home home = home();
        ourApps(home);
        // The first open must save the reply to our_apps.txt in the files directory and store
        // today's date in the our_apps preferences. Together these let a later offline open read
        // from the cache.
        String cache = new String(Files.readAllBytes(new File(home.getFilesDir(), "our_apps.txt").toPath()));
        assertTrue(cache.contains("Stand-in App Two"));
        assertEquals(LocalDate.now().toString(), prefs("our_apps").getString("fetched_date", null));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Offline, the same two entries must still appear, now read from the cache.
        AppHost.offline();
        ourApps(home);
        // With the stored date cleared, an offline open shows only the check_internet toast, even
        // though the cache file is still there.
        prefs("our_apps").edit().clear().commit();
        home.findViewById(R.id.ourapps).performClick();
        assertEquals(home.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
    }

    /** A server list holding only this app leaves the list and the loading bar hidden and asks no more. */
    @Test
    public void ourAppsOfOnlyThisAppAsksOnce() throws Exception {
        Path own = Files.createTempFile("own", ".json");
        // The only entry points to this app's own store page, so once this app is left out the
        // list is empty.
        Files.write(own, ("{\"responseCode\":1,\"arrlstOurApps\":[{\"title\":\"Number Puzzle\",\"img_url\":\"\","
                + "\"redirect_url\":\"https://play.google.com/store/apps/details?id=zalvaro.numberpuzzle\"}]}").getBytes());
        System.setProperty("scoreserver.data", own.toString());
        Home home = home();
        home.findViewById(R.id.ourapps).performClick();
        // The stored date marks the fetch as finished. Clearing the property afterwards means any
        // second request would get the default two-app list and make the list visible, which the
        // final checks would catch.
        AppHost.await(() -> prefs("our_apps").getString("fetched_date", null) != null);
        System.clearProperty("scoreserver.data");
        // Fifty rounds of 10 ms sleep and 10 ms idling, about half a second, give any repeat
        // request time to finish before the views are checked.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            AppHost.idle(Duration.ofMillis(10));
        }
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.rv_dialog_our_app).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.pbLoading).getVisibility());
    }

    /** With no store, the failed review request opens the store page; without the store app, its web page. */
    @Test
    public void rateUsOpensStorePageWhenReviewFails() throws Exception {
        Home home = home();
        // Here the in-app review request fails, and the app falls back to a view intent on the
        // store's market scheme.
        home.findViewById(R.id.rateus).performClick();
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda store the intent it found. Polling is needed because
        // the fallback arrives asynchronously.
        AppHost.await(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("market://details?id=zalvaro.numberpuzzle", next[0].getDataString());

        // With activity checking on, only intents that resolve can start. A resolver is registered
        // for the web address alone, so the market intent no longer resolves and the second tap
        // must fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=zalvaro.numberpuzzle"));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        home.findViewById(R.id.rateus).performClick();
        AppHost.await(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(web.getDataString(), next[0].getDataString());
    }

    /** Share offers a chooser with the app's name and link. */
    @Test
    public void shareOffersAppNameAndLink() {
        Home home = home();
        home.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT. That intent carries the app name
        // as its subject and the store link inside its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Number Puzzle", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=zalvaro.numberpuzzle"));
    }

    /** Online the privacy dialog loads the page; offline only a message shows. */
    @Test
    public void privacyLoadsPageOnlineElseMessage() {
        Home home = home();
        home.findViewById(R.id.privacy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(R.id.webView);
        // The dialog's WebView must have loaded the privacy policy page.
        assertEquals("http://developer.example/android/privacy_policy.php", shadowOf(web).getLastLoadedUrl());
        dialog.dismiss();
        AppHost.offline();
        home.findViewById(R.id.privacy).performClick();
        assertEquals(home.getString(R.string.internetalert), ShadowToast.getTextOfLatestToast());
        // Offline, no new dialog may open: the latest dialog is still the one dismissed above.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** Back closes an open menu first, else asks to exit: no stays, yes finishes. */
    @Test
    public void backClosesMenuElseAsksToExit() {
        Home home = home();
        // Each pair is a menu button and its layout. Back must hide the menu without raising the
        // exit dialog, which the null check after the loop confirms.
        for (int[] ids : new int[][]{{R.id.themes, R.id.themeMenu_layout}, {R.id.levels, R.id.menuLevel_layout}}) {
            home.findViewById(ids[0]).performClick();
            home.onBackPressed();
            assertEquals(View.GONE, home.findViewById(ids[1]).getVisibility());
        }
        assertNull(ShadowDialog.getLatestDialog());
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // No only closes the dialog and Home keeps running. A second back shows the dialog again,
        // and yes finishes Home.
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
    }

    /** The version check posts an update notice only above 13 and saves the bID. */
    @Test
    public void updateCheckNotifiesOnlyForNewerVersion() throws Exception {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        home();
        // The version check finishes in the background after launch, and the stored b_id marks its
        // end. At the default version code no notification is posted.
        AppHost.await(() -> prefs("settings").getString("b_id", null) != null);
        assertEquals("stand-in", prefs("settings").getString("b_id", null));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // A server version code of 14 is above 13, so the next launch posts an update notification
        // whose PendingIntent must be immutable.
        System.setProperty("scoreserver.vCode", "14");
        home();
        AppHost.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(shadowOf(nm).getAllNotifications().get(0).contentIntent.isImmutable());
    }
}
