/*
 * Plays MainActivity end to end under Robolectric, against the local score server that AppHost
 * starts. It covers moving tiles, winning, submitting and sharing, a failed ad, shuffling, the
 * timer across a pause, the level and theme menus, and back. The helpers read the board from the
 * table rows of puzzle_layout, where each button's id is its tile number and the id n*n is the
 * blank. AppHost.start and stop bracket each test, so the lifecycle state does not carry over.
 */
package zalvaro.numberpuzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Arrays;

import app.network.RetrofitProvider;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zalvaro.numberpuzzle.activity.MainActivity;
import zalvaro.numberpuzzle.activity.PuzzleSolvability;
import zalvaro.numberpuzzle.model.Items;
import zalvaro.numberpuzzle.retro.ApiInterface;
import zalvaro.numberpuzzle.util.ScoreDatabase;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Searched for in the server's score list to confirm that the submission arrived.
     */
    private static final String NAME = "GameTester";

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    private static MainActivity game() {
        // Launched through AppHost, so that stop() closes it at the end of the test.
        return AppHost.launch(MainActivity.class, null).get();
    }

    /** The tiles as laid out in the board's table rows. */
    private static Button[][] board(MainActivity a) {
        TableLayout table = a.findViewById(R.id.puzzle_layout);
        int n = table.getChildCount();
        Button[][] b = new Button[n][];
        for (int i = 0; i < n; i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            b[i] = new Button[row.getChildCount()];
            for (int j = 0; j < b[i].length; j++) b[i][j] = (Button) row.getChildAt(j);
        }
        return b;
    }

    /** The first tile beside (or not beside) the blank. */
    private static Button tile(Button[][] b, boolean beside) {
        int n = b.length, r = 0, c = 0;
        // Finds the blank as the button whose id is n*n. The flat index k maps to row k/n and
        // column k%n. Example: with n = 3, k = 5 is row 1, column 2.
        for (int k = 0; k < n * n; k++) if (b[k / n][k % n].getId() == n * n) { r = k / n; c = k % n; }
        for (int k = 0; k < n * n; k++) {
            // Manhattan distance to the blank. 0 is the blank itself, and 1 is an orthogonal
            // neighbour. A diagonal tile has distance 2, so it counts as not beside.
            int d = Math.abs(k / n - r) + Math.abs(k % n - c);
            if (d > 0 && (d == 1) == beside) return b[k / n][k % n];
        }
        // Reached only when no tile matches, which cannot happen on a board of two or more rows.
        throw new AssertionError();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        // Null until some dialog has been shown, which the winning test relies on before its first
        // move.
        return ShadowDialog.getLatestDialog();
    }

    /** Moves a tile beside the blank and waits for the timer's first tick. */
    private static void playASecond(MainActivity a) throws InterruptedException {
        tile(board(a), true).performClick();
        // The timer starts on the first move and updates asynchronously, so the helper polls until
        // it leaves "00:00".
        AppHost.await(() -> !text(a, R.id.timer).equals("00:00"));
    }

    private static int[] ids(Button[][] b) {
        int n = b.length;
        int[] ids = new int[n * n];
        // Row-major ids, which makes two boards easy to compare element by element.
        for (int k = 0; k < n * n; k++) ids[k] = b[k / n][k % n].getId();
        return ids;
    }

    /** A solvable shuffled board of 1..9; a tile beside the blank moves, counts and starts the timer, one not beside doesn't. */
    @Test
    public void tilesBesideTheBlankMove() throws Exception {
        MainActivity a = game();
        Button[][] b = board(a);
        assertEquals(3, b[2].length);
        int[] ids = ids(b), sorted = ids.clone();
        Arrays.sort(sorted);
        // Sorting the ids yields exactly 1 to 9, which shows that each tile appears once,
        // including the blank 9.
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9}, sorted);
        assertTrue(PuzzleSolvability.isSolvable(ids, 9));

        // A tile that is not beside the blank is ignored: the layout is unchanged and the move
        // count stays 0.
        tile(b, false).performClick();
        assertArrayEquals(ids, ids(board(a)));
        assertEquals("Moves : 0", text(a, R.id.moves));

        Button near = tile(b, true);
        near.performClick();
        int[] now = ids(board(a));
        for (int k = 0; k < 9; k++) {
            // After a legal move, only two positions change. The blank's position now holds the
            // moved tile, and the tile's old position holds 9.
            int swapped = ids[k] == 9 ? near.getId() : ids[k] == near.getId() ? 9 : ids[k];
            assertEquals(swapped, now[k]);
        }
        assertEquals("Moves : 1", text(a, R.id.moves));
        // The move starts the timer, but the first tick has not happened yet.
        assertEquals("00:00", text(a, R.id.timer));
        AppHost.await(() -> !text(a, R.id.timer).equals("00:00"));
    }

    /** The winning move opens the winner dialog; submit checks the name (a refused one may try again), saves on the device and the server, once; share and cancel. */
    @Test
    public void winningSubmitsSharesAndDealsAgain() throws Exception {
        MainActivity a = game();
        // Puts the board one move from solved, so the click on near[2][2] wins with 1 move.
        Button[][] near = nearlySolved(a);
        assertNull(dialog());
        near[2][2].performClick();

        Dialog win = dialog();
        assertTrue(win.isShowing());
        assertEquals("Total moves : 1", text(win, R.id.winTime));
        // The win comes before the timer's first tick, so the total time is zero.
        assertEquals("Total time : 00:00:00", text(win, R.id.winMoves));

        win.findViewById(R.id.submit_score).performClick();
        Dialog user = dialog();
        // Submitting an empty name shows an error on the field and leaves the dialog open.
        user.findViewById(R.id.submit_userdetail).performClick();
        EditText name = user.findViewById(R.id.username);
        assertEquals(a.getString(R.string.emptynameError), name.getError().toString());
        user.findViewById(R.id.cancel_usewrdetail).performClick();
        win.findViewById(R.id.submit_score).performClick();
        // After a cancel, submitting again builds a new name dialog.
        assertNotSame(user, dialog());
        user = dialog();
        name = user.findViewById(R.id.username);
        assertTrue(user.isShowing());
        name.setText(NAME);
        user.findViewById(R.id.submit_userdetail).performClick();
        assertFalse(user.isShowing());
        // Best reflects the score just saved: 1 move.
        assertEquals("Best : 1", text(a, R.id.best));
        Items saved = new ScoreDatabase(a).getScores(3).get(0);
        assertEquals(NAME, saved.getName());
        assertEquals(1, saved.getMoves());
        ApiInterface api = RetrofitProvider.getPuzzleClient().create(ApiInterface.class);
        // The upload runs asynchronously, so the test polls get_score for the 3x3 board until the
        // name shows up.
        AppHost.await(() -> {
            try {
                return api.getScore("3x3").execute().body().string().contains("\"" + NAME + "\"");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        win.findViewById(R.id.submit_score).performClick();
        // A second submit only shows a toast: no new name dialog opens, so the latest dialog is
        // still the old one.
        assertEquals(a.getString(R.string.alredysubAlert), ShadowToast.getTextOfLatestToast());
        assertSame(user, dialog());

        AppHost.idle(java.time.Duration.ofMillis(100));
        win.findViewById(R.id.share_score).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes out as a chooser wrapping an intent whose stream is a content URI.
        Uri image = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://zalvaro.numberpuzzle.zalvaro.numberpuzzle.provider/shared/image.png", image.toString());
        // Reading at least one byte shows that the shared image file exists and is not empty.
        assertTrue(a.getContentResolver().openInputStream(image).read() >= 0);

        win.findViewById(R.id.cancel_score).performClick();
        assertFalse(win.isShowing());
        // Cancel deals a new game: the button with id 1 is a new view, and the move count is
        // reset.
        assertNotSame(near[0][0], a.findViewById(1));
        assertEquals("Moves : 0", text(a, R.id.moves));
    }

    /** Lays out the board one move from solved: the last tile to the blank's right. */
    private static Button[][] nearlySolved(MainActivity a) {
        Button[][] near = new Button[3][3];
        // Index 7, which is row 2, column 1, holds the blank 9. Tile 8 sits to its right at row 2,
        // column 2, so clicking tile 8 slides it left and solves the board.
        int[] order = {1, 2, 3, 4, 5, 6, 7, 9, 8};
        for (int k = 0; k < 9; k++) near[k / 3][k % 3] = a.findViewById(order[k]);
        a.layoutBoard(3, 3, near);
        return near;
    }

    /** When the loaded ad fails to show, the winning move still opens the winner dialog and cancel still deals again. */
    @Test
    public void failedAdShowStillLeadsOn() {
        // Makes the test ad load, and then makes showing it fail. AppHost.stop resets both
        // switches.
        MobileAds.setTestFill(true);
        MobileAds.setTestShowFails(true);
        MainActivity a = game();
        Button[][] near = nearlySolved(a);
        near[2][2].performClick();
        Dialog win = dialog();
        assertTrue(win.isShowing());
        win.findViewById(R.id.cancel_score).performClick();
        assertFalse(win.isShowing());
        // As after a normal win, cancel deals again.
        assertNotSame(near[0][0], a.findViewById(1));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Shuffle deals at once on a fresh game, and only after a yes once the timer has run. */
    @Test
    public void shuffleDealsAtOnceOrAfterConfirm() throws Exception {
        MainActivity a = game();
        Button one = a.findViewById(1);
        a.findViewById(R.id.shuffle).performClick();
        // A fresh game with the timer still at zero deals at once, without a confirmation dialog.
        assertNull(dialog());
        assertNotSame(one, a.findViewById(1));

        playASecond(a);
        one = a.findViewById(1);
        a.findViewById(R.id.shuffle).performClick();
        Dialog confirm = dialog();
        assertEquals(a.getString(R.string.shuffleAlert), text(confirm, R.id.alertTitle));
        // While the confirmation is open, the board is untouched.
        assertSame(one, a.findViewById(1));
        confirm.findViewById(R.id.yes).performClick();
        assertFalse(confirm.isShowing());
        assertNotSame(one, a.findViewById(1));
        assertEquals("00:00", text(a, R.id.timer));
        // The deal after yes resets both the timer and the move count.
        assertEquals("Moves : 0", text(a, R.id.moves));
    }

    /** After a pause the next move starts the timer again, going on from the stored time. */
    @Test
    public void timerGoesOnAfterAPause() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                AppHost.launch(MainActivity.class, null);
        MainActivity a = controller.get();
        playASecond(a);
        // Runs the activity through background and foreground before the next move.
        controller.pause().stop().start().resume();
        String paused = text(a, R.id.timer);
        tile(board(a), true).performClick();
        // Comparing the strings works because the timer text is zero-padded to a fixed width. For
        // example, "00:01" sorts before "00:02".
        AppHost.await(() -> text(a, R.id.timer).compareTo(paused) > 0);
    }

    /** A confirmed new level is saved and dealt; a confirmed new theme is saved and the game restarts in it. */
    @Test
    public void levelAndThemeMenus() {
        MainActivity a = game();
        a.findViewById(R.id.selectLevels).performClick();
        a.findViewById(R.id.levelfour).performClick();
        a.findViewById(R.id.setLevels).performClick();
        dialog().findViewById(R.id.yes).performClick();
        android.content.SharedPreferences prefs = a.getSharedPreferences("GRIDANDTHEME", Context.MODE_PRIVATE);
        // The level is stored in GRIDANDTHEME under "gridesize", and the default of 3 exists only
        // to make a missing value visible.
        assertEquals(4, prefs.getInt("gridesize", 3));
        assertEquals(4, board(a).length);
        assertEquals(4, board(a)[3].length);

        a.findViewById(R.id.selectTheme).performClick();
        a.findViewById(R.id.lblue).performClick();
        a.findViewById(R.id.setTheme).performClick();
        dialog().findViewById(R.id.yes).performClick();
        assertEquals("Blue", prefs.getString("themeColor", null));
        // The theme change finishes the activity and restarts it with the very same intent.
        assertTrue(a.isFinishing());
        Intent again = shadowOf(a).getNextStartedActivity();
        assertSame(a.getIntent(), again);
        MainActivity b = AppHost.launch(MainActivity.class, again).get();
        // The relaunched activity applies the saved Blue theme to the root background and keeps
        // the saved 4x4 level.
        assertEquals(b.getColor(R.color.darkblue_tileCenter),
                ((ColorDrawable) b.findViewById(R.id.root).getBackground()).getColor());
        assertEquals(4, board(b).length);
    }

    /** Back leaves a fresh game, and asks first once the timer has run. */
    @Test
    public void backAsksOnceTheTimerRan() throws Exception {
        MainActivity fresh = game();
        fresh.onBackPressed();
        // With the timer still at zero, back leaves at once.
        assertTrue(fresh.isFinishing());

        MainActivity a = game();
        playASecond(a);
        a.onBackPressed();
        // Once the timer has run, back only opens the exit dialog, and the activity finishes after
        // yes.
        assertFalse(a.isFinishing());
        Dialog exit = dialog();
        assertTrue(exit.isShowing());
        assertEquals(a.getString(R.string.exitgame), text(exit, R.id.exitGameTitle));
        exit.findViewById(R.id.yes).performClick();
        assertTrue(a.isFinishing());
    }
}
