/*
 * Checks both pages of the winner list: scores from ScoreDatabase on the device on page 0, and
 * scores from the server on page 1. open stores the grid size, launches WinnerActivity, idles for
 * a second, switches the ViewPager and returns that page's fragment view. rows lays the
 * RecyclerView out large enough that every row is bound, then joins each row's name, moves and
 * time. Server scores are first posted through the Retrofit ApiInterface, so the All User page has
 * data to read.
 */
package zalvaro.numberpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.network.RetrofitProvider;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zalvaro.numberpuzzle.activity.WinnerActivity;
import zalvaro.numberpuzzle.model.Items;
import zalvaro.numberpuzzle.retro.ApiInterface;
import zalvaro.numberpuzzle.util.ScoreDatabase;

@RunWith(RobolectricTestRunner.class)
public class WinnersTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    /** Opens Winners for the grid size on the page (0 Your Top Ten, 1 All User) and gives that page. */
    private View open(int grid, int page) {
        app.getSharedPreferences("GRIDANDTHEME", 0).edit().putInt("gridesize", grid).commit();
        // The preference written just before decides which grid size this new activity shows.
        WinnerActivity a = AppHost.launch(WinnerActivity.class, null).get();
        AppHost.idle(Duration.ofSeconds(1));
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(page);
        // The fragment is taken at the same index as the page, so this depends on the manager
        // listing the two pages in tab order.
        return a.getSupportFragmentManager().getFragments().get(page).requireView();
    }

    /** The rows' name, moves and time, laid out tall enough for all. */
    private static String rows(View page) {
        RecyclerView list = page.findViewById(R.id.recycleview);
        // A RecyclerView binds only the rows that fit. At 9000 pixels tall, all ten rows fit, so
        // none are missing from the text.
        list.measure(MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(9000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 9000);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.name, R.id.moves, R.id.time}) {
                s.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(' ');
            }
        }
        return s.toString();
    }

    private static boolean noWinner(View page) {
        return page.findViewById(R.id.nowinneralert).getVisibility() == View.VISIBLE;
    }

    /** Your Top Ten: this grid size's ten best device scores, fewest moves first; none: the no-score text. */
    @Test
    public void yourTopTenShowsThisGridsBestTen() {
        assertTrue(noWinner(open(4, 0)));
        ScoreDatabase db = new ScoreDatabase(app);
        // A grid-3 score with only 1 move must not appear on the grid-4 page.
        db.saveScore(new Items("other", "0:01", 1, 3));
        String want = "";
        // Twelve scores go in from p12 down to p1, with moves from 120 down to 10. want is built
        // by prepending only i of 10 or less, so it reads p1 10 0:01 first and p10 100 0:010 last,
        // and p11 and p12 must be cut.
        for (int i = 12; i > 0; i--) {
            db.saveScore(new Items("p" + i, "0:0" + i, i * 10, 4));
            want = i > 10 ? want : "p" + i + " " + i * 10 + " 0:0" + i + " " + want;
        }
        View page = open(4, 0);
        assertFalse(noWinner(page));
        assertEquals(want, rows(page));
    }

    /** All User: this grid size's server scores, time as HH:MM:SS; empty or unreadable reply: the no-winner text; offline: the check-internet message and no request. */
    @Test
    public void allUserShowsServerScores() throws Exception {
        ApiInterface api = RetrofitProvider.getPuzzleClient().create(ApiInterface.class);
        // Times are sent in seconds and shown as HH:MM:SS: 3725 is 1 h 2 min 5 s, so 01:02:05, and
        // 61 is 00:01:01. The expected order lists bob, with 20 moves, before ann, with 30.
        api.setScore("ann", "30", 3725, "11x11").execute();
        api.setScore("bob", "20", 61, "11x11").execute();
        // The moves value many makes the 13x13 reply unreadable, and 12x12 has no scores, so both
        // pages must show the no-winner text.
        api.setScore("cy", "many", 5, "13x13").execute();
        View page = open(11, 1);
        RecyclerView list = page.findViewById(R.id.recycleview);
        AppHost.await(() -> list.getAdapter() != null);
        assertEquals("bob 20 00:01:01 ann 30 01:02:05 ", rows(page));
        for (int grid = 12; grid <= 13; grid++) {
            View empty = open(grid, 1);
            AppHost.await(() -> noWinner(empty));
        }
        AppHost.offline();
        View off = open(11, 1);
        assertEquals(app.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
        // The pause and the idle time would let a request, had one been made, answer and set an
        // adapter. A null adapter shows no request went out.
        Thread.sleep(300);
        AppHost.idle(Duration.ofSeconds(1));
        assertNull(((RecyclerView) off.findViewById(R.id.recycleview)).getAdapter());
    }
}
