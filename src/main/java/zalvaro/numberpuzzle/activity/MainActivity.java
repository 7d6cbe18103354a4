/*
 * Runs a sliding number puzzle on a square grid whose side is chosen from 3 to 8 in the level
 * menu, drawn as Buttons in a TableLayout. Each tile's id is its number, and id gridSize *
 * gridSize marks the blank cell. A tap flows through selectTile, moveIfAdjacent, removeTileViews
 * and swapTiles, and then layoutBoard rebuilds the rows and compares the ids with the row-major
 * solution array. Elapsed time lives in the SHARED_TIME preferences: a Timer task writes it, and
 * the display, the winner dialog and score upload read it back, while grid size and theme live in
 * GRIDANDTHEME. A win shows an interstitial ad if one is loaded, and the ad callback then uses
 * lastAction to resume the winner dialog or a new game.
 */
package zalvaro.numberpuzzle.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.example.library.ArcLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import app.network.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalvaro.numberpuzzle.R;
import zalvaro.numberpuzzle.model.Items;
import zalvaro.numberpuzzle.retro.ApiInterface;
import zalvaro.numberpuzzle.widget.ClipRevealFrame;

import zalvaro.numberpuzzle.util.AnimValues;
import zalvaro.numberpuzzle.util.ScoreDatabase;
import zalvaro.numberpuzzle.util.SettingsPrefs;

public class MainActivity extends AppCompatActivity implements OnClickListener {

    /**
     * board holds the Buttons in their current on-screen cells, indexed [row][col]; shuffledBoard
     * is the last grid dealt by shuffleTiles.
     */
    private Button[][] board, shuffledBoard;
    private LinearLayout blackThemeLayout, blueThemeLayout, orangeThemeLayout, pinkThemeLayout, perpleThemeLayout, skyblueThemeLayout, greenThemeLayout, redThemeLayout;
    private LinearLayout levelThreeLayout, levelFourLayout, levelFiveLayout, levelSixLayout, levelSevenLayout, levelEightLayout, shuffleLayout;
    private ImageView selectLevelsButton, selectThemeButton, backThemeButton, backLevelButton, setThemeButton, setLevelsButton;
    private Button tileButton;
    private ScoreDatabase winnerScore;
    private ClipRevealFrame menuLevel_layout, menuTheme_layout;
    private ArcLayout arcTheme_layout, arcLevel_layout;
    private LinearLayout puzzle_linearlayout;
    private RelativeLayout parentLayout, puzzleRelativeLayout, root, themeLevel_layout;
    private Dialog alertDialog;
    /**
     * Static preference handles shared by every instance: timePrefs holds the keys Hours, Minute
     * and Second, and themePrefs holds themeColor and gridesize.
     */
    private static SharedPreferences timePrefs, themePrefs;
    private static SharedPreferences.Editor timeEditor, themeEditor;
    private FirebaseAnalytics firebaseAnalytics;
    private InterstitialAd interstitialAd;
    private FrameLayout frameLayout;
    /**
     * adView_life refers to the same banner as adView and is the reference the lifecycle methods
     * pause, resume and destroy.
     */
    private AdView adView, adView_life;
    /**
     * Static, so it outlives one activity instance. It starts at 1, and each move shows it and
     * then increments it, so after k moves it holds k + 1 and the move total is moveCount - 1.
     */
    private static int moveCount = 1;
    /**
     * Set to "Game_Done" on a win or to "Cancel" from the winner dialog just before an
     * interstitial is shown, and read when the ad closes to decide what to resume.
     */
    private String lastAction;

    private Dialog exitDialog;
    private TableLayout puzzleLayout;

    /**
     * hours, minutes and seconds are scratch copies written by the timer thread. boardWidth and
     * boardHeight are the puzzle area size in pixels, used to size the tiles.
     */
    private int seconds, minutes, hours, boardWidth, boardHeight;

    /**
     * Static side length of the grid. Every loop over board and solution, and the blank id
     * gridSize * gridSize, depend on it, so it must be set before restartGame sizes the arrays.
     */
    private static int gridSize;
    private ArrayList<Button> allButtons;
    private TableRow currentRow;
    private TextView timer, best, moves;
    private Timer timer1;
    private GameTimerTask task;
    private Display display;
    /**
     * selectedTheme and selectedLevel hold a menu choice until it is confirmed. totalTime is the
     * formatted time shown in the winner dialog and saved with a submitted score.
     */
    private String selectedTheme, selectedLevel, totalTime;
    private ArrayList<TableRow> listOfRow;
    /**
     * Target layout filled in buildBoard: solution[r][c] = r * cols + c + 1. For 3x3 it is 1..9
     * row by row, with 9, the blank, in the bottom-right corner.
     */
    private int[][] solution;
    /**
     * The blank cell and the tapped cell of the move being tried, built in selectTile and read by
     * moveIfAdjacent and swapTiles.
     */
    private TileSwap pendingSwap;

    private Dialog winnerDialog;
    /**
     * Static flag. The first real move starts the timer only while it is false, and restartGame,
     * resetGame, the back key and onPause set it back to false.
     */
    private static boolean gameStarted = false;
    /**
     * Cleared on each win and set once a name is submitted, so the winner dialog's submit button
     * sends one score per win.
     */
    private boolean scoreSubmitted = false;

    /**
     * One listener is shared by all tiles; it passes the tapped Button's id, which is the tile's
     * number, to selectTile.
     */
    private View.OnClickListener tileListener = new TileClickListener();


    /**
     * return object animator to animate view status.
     */
    private Animator createRevealAnimator(final ClipRevealFrame menu, int x, int y, float radiusFrom, float radiusTo) {
        Animator revealAnimator;
        // From Lollipop the platform circular reveal is used. On older versions the
        // ClipRevealFrame clips itself, and ObjectAnimator drives the "ClipRadius" property
        // through a setClipRadius setter by its naming rule. Clip-out mode is switched off when
        // the animation ends so the whole frame draws afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            revealAnimator = ViewAnimationUtils.createCircularReveal(menu, x, y, radiusFrom, radiusTo);
        } else {
            menu.setClipOutLines(true);
            menu.setClipCenter(x, y);
            revealAnimator = ObjectAnimator.ofFloat(menu, "ClipRadius", radiusFrom, radiusTo);
            revealAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    menu.setClipOutLines(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
        }
        return revealAnimator;
    }

    /**
     * return object animator to animate the view.
     */
    private Animator createFlyInAnimator(View item, View anchor) {
        // The deltas move the item from its own position onto the anchor. The item is set to scale
        // 0 at that spot right away, so it stays hidden until its animator runs, then grows and
        // slides back into place in 50 ms. When item and anchor are the same view the deltas are 0
        // and the item only scales in.
        float toXDelta = anchor.getX() - item.getX();
        float toYDelta = anchor.getY() - item.getY();

        item.setScaleX(0f);
        item.setScaleY(0f);
        item.setTranslationX(toXDelta);
        item.setTranslationY(toYDelta);

        Animator scaleAndTranslateAnimator = ObjectAnimator.ofPropertyValuesHolder(item,
                AnimValues.scaleX(0f, 1f),
                AnimValues.scaleY(0f, 1f),
                AnimValues.translationX(toXDelta, 0f),
                AnimValues.translationY(toYDelta, 0f));
        scaleAndTranslateAnimator.setInterpolator(new DecelerateInterpolator());
        scaleAndTranslateAnimator.setDuration(50);

        return scaleAndTranslateAnimator;
    }

    /**
     * apply size to grid.
     */
    private void applyGridSize(int newValue) {
        // The new size is stored under "gridesize" before the board is rebuilt, so onCreate
        // restores it on the next launch. gridSize must change before restartGame, which sizes
        // solution and the tiles from it.
        themeEditor.putInt("gridesize", newValue);
        themeEditor.apply();
        gridSize = newValue;
        winnerScore = new ScoreDatabase(this);
        winnerScore.getBestMoves(newValue);
        restartGame();
    }

    /**
     * opens theme or level menu.
     */
    private void revealMenu(View fab, final ClipRevealFrame menu, ArcLayout arcLayout, View selectedItem) {
        // The reveal starts at the center of the tapped button, with half its width as radius, and
        // grows to the distance from that center to the farthest corner of themeLevel_layout. For
        // a 1080x1920 layout and a center at (540, 1800): maxDistanceX is 540, maxDistanceY is
        // 1800, and finalRadius is about 1879.
        int x = (fab.getLeft() + fab.getRight()) / 2;
        int y = (fab.getTop() + fab.getBottom()) / 2;
        float radius = (1.0f * fab.getWidth()) / 2;
        int width = themeLevel_layout.getWidth();
        int height = themeLevel_layout.getHeight();
        int maxDistanceX = Math.max(x, width - x);
        int maxDistanceY = Math.max(y, height - y);
        float finalRadius = (float) Math.hypot(maxDistanceX, maxDistanceY);

        startRevealAnimation(x, y, radius, finalRadius, menu, arcLayout, selectedItem);
    }

    /**
     * restart the game with new puzzle.
     */
    private void resetGame() {
        // Analytics logging is wrapped so that a failure there does not stop the shuffle.
        try {
            Bundle b = new Bundle();
            b.putString("SHUFFLE_KEY", "shuffle");
            firebaseAnalytics.logEvent("Click", b);
        } catch (Exception e) {
        }

        // Unlike restartGame, this reuses the existing solution array, which matches only while
        // gridSize is unchanged. Clearing the editor wipes every stored timer value, so the next
        // first move starts counting from zero.
        puzzleLayout.removeAllViews();
        allButtons = new ArrayList<Button>();
        stopTimer();
        timeEditor.clear();
        timeEditor.commit();
        timer.setText("00:00");
        gameStarted = false;
        moveCount = 1;
        moves.setText("Moves : 0");
        buildBoard(gridSize, gridSize);
    }

    /*
     * show exit screen
     * */
    private void exit() {
        // Builds a themed yes/no dialog. Yes runs the platform back handling through
        // MainActivity.super, which skips this class's override so the prompt does not appear
        // again.
        exitDialog = new Dialog(this, R.style.Theme_Dialog);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit);
        RelativeLayout lnr = (RelativeLayout) exitDialog.findViewById(R.id.lnr);
        lnr.setBackgroundColor(getResources().getColor(getThemeColorRes()));
        final TextView yes = (TextView) exitDialog.findViewById(R.id.yes);
        TextView no = (TextView) exitDialog.findViewById(R.id.no);
        TextView exitText = (TextView) exitDialog.findViewById(R.id.exitGameTitle);
        exitText.setText(getResources().getString(R.string.exitgame));

        // Showing goes through runOnUiThread and is skipped if the dialog is already up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exitDialog != null && !exitDialog.isShowing()) {
                    exitDialog.show();
                }
            }
        });

        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MainActivity.super.onBackPressed();
                } catch (Exception e) {
                }
            }
        });

        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }

            }
        });
    }

    /*
     * set background color on selected Theme
     * */
    private void ThemeBackground(String themeName) {
        // Clears the highlight on every theme tile, then sets the selback drawable on the one
        // whose string resource matches the name. A name matching none leaves all of them cleared.
        blackThemeLayout.setBackgroundDrawable(null);
        blueThemeLayout.setBackgroundDrawable(null);
        skyblueThemeLayout.setBackgroundDrawable(null);
        orangeThemeLayout.setBackgroundDrawable(null);
        greenThemeLayout.setBackgroundDrawable(null);
        blackThemeLayout.setBackgroundDrawable(null);
        perpleThemeLayout.setBackgroundDrawable(null);
        pinkThemeLayout.setBackgroundDrawable(null);
        redThemeLayout.setBackgroundDrawable(null);

        if (themeName.equals(getResources().getString(R.string.red))) {
            redThemeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        } else if (themeName.equals(getResources().getString(R.string.blue))) {
            blueThemeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        } else if (themeName.equals(getResources().getString(R.string.skyblue))) {
            skyblueThemeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        } else if (themeName.equals(getResources().getString(R.string.orange))) {
            orangeThemeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        } else if (themeName.equals(getResources().getString(R.string.green))) {
            greenThemeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        } else if (themeName.equals(getResources().getString(R.string.black))) {
            blackThemeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        } else if (themeName.equals(getResources().getString(R.string.perple))) {
            perpleThemeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        } else if (themeName.equals(getResources().getString(R.string.pink))) {
            pinkThemeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        }
    }

    /*
     * Set background on select grid
     * */
    private void LevelBackground(String levelName) {
        // Resets all six level tokens to the plain icon. Token sizes depend on display height: 700
        // px or more gives 160 selected and 130 normal, otherwise 145 and 115. The previously
        // selected token is shrunk back first; then the matching token is enlarged, given the dark
        // selected background and remembered in selectedLevelView.
        levelThreeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.levelbackicon));
        levelFourLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.levelbackicon));
        levelFiveLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.levelbackicon));
        levelSixLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.levelbackicon));
        levelSevenLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.levelbackicon));
        levelEightLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.levelbackicon));
        int tokenSelectedSize, tokenNormalSize;
        boolean largeScreen = display.getHeight() >= 700;
        if (largeScreen) {
            tokenSelectedSize = 160;
            tokenNormalSize = 130;
        } else {
            tokenSelectedSize = 145;
            tokenNormalSize = 115;
        }

        if (selectedLevelView != null) {
            selectedLevelView.setLayoutParams(new ArcLayout.LayoutParams(tokenNormalSize, tokenNormalSize));
        }

        if (levelName.equals(getResources().getString(R.string.three))) {
            selectedLevelView = findViewById(R.id.levelthree);
            levelThreeLayout.setLayoutParams(new ArcLayout.LayoutParams(tokenSelectedSize, tokenSelectedSize));
            levelThreeLayout.setBackgroundDrawable(null);
            levelThreeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_level_darkback));
        } else if (levelName.equals(getResources().getString(R.string.four))) {
            selectedLevelView = findViewById(R.id.levelfour);
            levelFourLayout.setLayoutParams(new ArcLayout.LayoutParams(tokenSelectedSize, tokenSelectedSize));
            levelFourLayout.setBackgroundDrawable(null);
            levelFourLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_level_darkback));
        } else if (levelName.equals(getResources().getString(R.string.five))) {
            selectedLevelView = findViewById(R.id.levelfive);
            levelFiveLayout.setLayoutParams(new ArcLayout.LayoutParams(tokenSelectedSize, tokenSelectedSize));
            levelFiveLayout.setBackgroundDrawable(null);
            levelFiveLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_level_darkback));
        } else if (levelName.equals(getResources().getString(R.string.six))) {
            selectedLevelView = findViewById(R.id.levelsix);
            levelSixLayout.setLayoutParams(new ArcLayout.LayoutParams(tokenSelectedSize, tokenSelectedSize));
            levelSixLayout.setBackgroundDrawable(null);
            levelSixLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_level_darkback));
        } else if (levelName.equals(getResources().getString(R.string.seven))) {
            selectedLevelView = findViewById(R.id.levelseven);
            levelSevenLayout.setLayoutParams(new ArcLayout.LayoutParams(tokenSelectedSize, tokenSelectedSize));
            levelSevenLayout.setBackgroundDrawable(null);
            levelSevenLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_level_darkback));
        } else if (levelName.equals(getResources().getString(R.string.eight))) {
            selectedLevelView = findViewById(R.id.leveleight);
            levelEightLayout.setLayoutParams(new ArcLayout.LayoutParams(tokenSelectedSize, tokenSelectedSize));
            levelEightLayout.setBackgroundDrawable(null);
            levelEightLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_level_darkback));
        }
    }

    /**
     * The level token enlarged by LevelBackground, kept so the next call can shrink it back; it is
     * null until the first call.
     */
    private View selectedLevelView;

    /*
     * return Level Tag
     * */
    private int getLevelTag(String levelTag) {
        // Maps a level name from the string resources to its grid side, or to 0 for an unknown
        // name.
        if (levelTag.equals(getResources().getString(R.string.three))) {
            return 3;
        } else if (levelTag.equals(getResources().getString(R.string.four))) {
            return 4;
        } else if (levelTag.equals(getResources().getString(R.string.five))) {
            return 5;
        } else if (levelTag.equals(getResources().getString(R.string.six))) {
            return 6;
        } else if (levelTag.equals(getResources().getString(R.string.seven))) {
            return 7;
        } else if (levelTag.equals(getResources().getString(R.string.eight))) {
            return 8;
        }
        return 0;
    }

    /*
     * get current level seter.
     * */
    private String getCurrentLevelBySetter() {
        // For a gridSize outside 3 to 8 no branch matches, and the previous selectedLevel is
        // returned unchanged.
        if (gridSize == 3) {
            selectedLevel = getResources().getString(R.string.three);
        } else if (gridSize == 4) {
            selectedLevel = getResources().getString(R.string.four);
        } else if (gridSize == 5) {
            selectedLevel = getResources().getString(R.string.five);
        } else if (gridSize == 6) {
            selectedLevel = getResources().getString(R.string.six);
        } else if (gridSize == 7) {
            selectedLevel = getResources().getString(R.string.seven);
        } else if (gridSize == 8) {
            selectedLevel = getResources().getString(R.string.eight);
        }
        return selectedLevel;
    }

    private void loadAd() {
        // The banner is full width and 70 dp high. Its ad unit id is set in onCreate before this
        // runs.
        AdRequest ad = new AdRequest.Builder().build();
        AdSize size = new AdSize(AdSize.FULL_WIDTH, 70);
        adView.setAdSize(size);
        adView.loadAd(ad);
    }

    /**
     * Loads one interstitial into the field. On failure the field becomes null, and the win and
     * cancel paths then skip the ad and act directly.
     */
    private void loadInterastialAd() {
        AdRequest adInter = new AdRequest.Builder().build();
        InterstitialAd.load(this, this.getResources().getString(R.string.interstitial_ads_id),
                adInter, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadError) {
                        super.onAdFailedToLoad(loadError);
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(final InterstitialAd interstitialAD) {
                        super.onAdLoaded(interstitialAD);
                        // The ad is stored and its content callback attached before any show, so
                        // closing the ad routes through lastAction.
                        interstitialAd = interstitialAD;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Runs when the interstitial is dismissed or fails to show. It
                                // resumes whatever the ad interrupted, based on lastAction, then
                                // loads a fresh ad, because an interstitial is shown only once.
                                if (lastAction.equalsIgnoreCase("Cancel")) {
                                    if (winnerDialog != null && winnerDialog.isShowing()) {
                                        winnerDialog.dismiss();
                                    }
                                    restartGame();
                                } else if (lastAction.equalsIgnoreCase("Game_Done")) {
                                    showWinnerDialog(MainActivity.this);
                                }
                                loadInterastialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failure to show takes the same path as a dismissal, so the
                                // game still resumes and a new ad is requested.
                                super.onAdFailedToShowFullScreenContent(adError);
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }
                        });
                    }
                });
    }

    /**
     * level is the grid size as a string. For example, "4" is sent as "4x4". The time is sent as
     * total seconds computed from the stored timer values. A server reply shows the submitted
     * message, whose body is read but not used; a failure shows the check-internet message.
     */
    private void submitScoreToServer(String name, String moves, String level) {
        // The request runs asynchronously through Retrofit's enqueue, and on Android its callbacks
        // arrive on the main thread, so the toasts are shown directly from them.
        String board_size = "" + level + "x" + level;
        int hours = timePrefs.getInt("Hours", 0);
        int min = timePrefs.getInt("Minute", 0);
        int sec = timePrefs.getInt("Second", 0);
        final int totSec = toSeconds(hours, min, sec);
        ApiInterface api = RetrofitProvider.getPuzzleClient().create(ApiInterface.class);
        Call<ResponseBody> call = api.setScore(name, moves, totSec, board_size);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Toast.makeText(MainActivity.this, R.string.submitsucc, Toast.LENGTH_SHORT).show();
                try {
                    if (response != null) {
                        response.body().string();
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(MainActivity.this, R.string.check_internet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any error from the score store is swallowed, and the label keeps its previous text.
     */
    private void updateBestScore() {
        try {
            int bestmoves = winnerScore.getBestMoves(gridSize);
            best.setText("Best : " + String.valueOf(bestmoves));
        } catch (Exception e) {
        }
    }

    private void startRevealAnimation(int x, int y, float radiusFrom, float radiusTo, final ClipRevealFrame menuLayout, final ArcLayout arcLayout, View selectedView) {
        // The menu is made visible before animating. All animators play one after another: the 200
        // ms reveal, then the selected button, then each arc child at 50 ms each. With eight
        // children that is 200 + 50 + 8 × 50 = 650 ms.
        menuLayout.setVisibility(View.VISIBLE);
        Animator revealMenuLayout, activeItemAnimator;
        List<Animator> itemAnimators = new ArrayList<Animator>();

        revealMenuLayout = createRevealAnimator(menuLayout, x, y, radiusFrom, radiusTo);
        revealMenuLayout.setInterpolator(new AccelerateDecelerateInterpolator());
        revealMenuLayout.setDuration(200);
        itemAnimators.add(revealMenuLayout);

        activeItemAnimator = createFlyInAnimator(selectedView, selectedView);
        itemAnimators.add(activeItemAnimator);

        final int itemCount = arcLayout.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            Animator itemAnimator = createFlyInAnimator(arcLayout.getChildAt(i), selectedView);
            itemAnimators.add(itemAnimator);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(itemAnimators);
        animatorSet.start();
    }

    class TileClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The view id equals the tile number, so selectTile can find the tile in board.
            selectTile(v.getId());
        }
    }

    /**
     * counts the elapsed game time in the time preferences once a second.
     */
    class GameTimerTask extends TimerTask {
        /**
         * Set to false by stopRunning; stopTimer and restartTimer check it before cancelling the
         * Timer.
         */
        private boolean running = true;

        public void stopRunning() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            // Runs on the Timer's background thread once a second. Each tick reads the stored
            // time, adds one second and writes it back, so a new task continues from whatever
            // SHARED_TIME holds when it starts.
            try {
                hours = timePrefs.getInt("Hours", 0);
                minutes = timePrefs.getInt("Minute", 0);
                seconds = timePrefs.getInt("Second", 0);

                // Worked tick: a stored 0:04:59 gives seconds 60, so minutesFromSeconds is 1 and
                // secondsFromSeconds is 0, stored as 0:05:00. At 0:59:59 the minute becomes 60,
                // and the check below turns that into hour 1, minute 0.
                seconds++;
                int hoursFromSeconds = seconds / 3600;
                int minutesFromSeconds = (seconds % 3600) / 60;
                int secondsFromSeconds = seconds % 60;
                minutes += minutesFromSeconds;
                timeEditor.putInt("Minute", minutes);
                timeEditor.commit();
                timeEditor.putInt("Second", secondsFromSeconds);
                timeEditor.commit();
                if (timePrefs.getInt("Minute", 0) == 60) {
                    hours++;
                    timeEditor.putInt("Hours", hours);
                    timeEditor.commit();
                    timeEditor.putInt("Minute", 0);
                    timeEditor.commit();
                }
                if (timePrefs.getInt("Second", 0) == 61) {
                    timeEditor.putInt("Second", 0);
                    timeEditor.commit();
                }
                // A TextView can only be changed on the UI thread, so the display update is posted
                // there and re-reads the stored values.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer.setText(String.format("%02d:%02d:%02d", timePrefs.getInt("Hours", 0), timePrefs.getInt("Minute", 0), timePrefs.getInt("Second", 0)));
                    }
                });
            } catch (NullPointerException ignore) {
            }
        }
    }

    public void onGameStarted(Boolean started) {
    }

    /**
     * Handles a level token's click. The token's tag is the level name, which is only highlighted
     * here and is applied when the set button is pressed.
     */
    public void LevelButtonClickedMain(View view) {
        selectedLevel = view.getTag().toString();
        LevelBackground(selectedLevel);
    }

    /**
     * Handles a theme tile's click. The tag is only highlighted here and is saved after the set
     * button and the confirm dialog.
     */
    public void ThemeButtonClickedMain(View view) {
        selectedTheme = view.getTag().toString();
        ThemeBackground(selectedTheme);
    }

    public void moveIfAdjacent() {
        // A move is legal only when the tapped cell touches the blank along a row or a column.
        // Blank at (2,2) and tap at (2,1) gives colDistance 1 and a swap. A tap at (1,1) is
        // diagonal and one at (2,0) is two away, so nothing happens.
        boolean swapButtons = true;
        if (pendingSwap.getFirstRow() == pendingSwap.getSecondRow()) {
            int colDistance = Math.abs(pendingSwap.getFirstCol() - pendingSwap.getSecondCol());
            if (colDistance != 1)
                swapButtons = false;
        } else if (pendingSwap.getFirstCol() == pendingSwap.getSecondCol()) {
            int rowDistance = Math.abs(pendingSwap.getFirstRow() - pendingSwap.getSecondRow());
            if (rowDistance != 1)
                swapButtons = false;
        } else {
            swapButtons = false;
        }
        if (swapButtons) {
            // The buttons are detached from their rows before swapTiles hands the new grid to
            // layoutBoard, which re-adds them.
            removeTileViews(board);
            swapTiles(board);
        }
    }

    public void buildBoard(int rows, int cols) {
        // The listener runs once after the next layout pass, removes itself and saves the measured
        // puzzle area for later builds. This build reads the size saved earlier through
        // SettingsPrefs.
        puzzleRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        puzzleRelativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        boardWidth = puzzleRelativeLayout.getMeasuredWidth();
                        boardHeight = puzzleRelativeLayout.getMeasuredHeight();
                        SettingsPrefs.saveScreenSize(MainActivity.this, boardHeight, boardWidth);
                    }
                }
        );
        int[] loadValues = SettingsPrefs.loadScreenSize(this);
        boardHeight = loadValues[0];
        boardWidth = loadValues[1];

        int number = 0;
        for (int row = 0; row < rows; ++row) {
            for (int col = 0; col < cols; ++col) {
                ++number;
                // Each tile is square with side (boardWidth - 10) / gridSize. For example, 1000 px
                // wide on a 4x4 grid gives 990 / 4 = 247 px.
                int width = boardWidth - 10;
                int buttonWidth = width / gridSize;
                // The last cell becomes the blank: transparent, with no text, and with id rows *
                // cols.
                if ((row == rows - 1) && (col == cols - 1)) {
                    tileButton = new Button(this);
                    tileButton.setLayoutParams(new TableRow.LayoutParams(buttonWidth, buttonWidth));
                    tileButton.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    tileButton.setId(number);
                    tileButton.setOnClickListener(tileListener);
                } else {
                    tileButton = new Button(this);
                    tileButton.setLayoutParams(new TableRow.LayoutParams(buttonWidth, buttonWidth));
                    tileButton.setTextColor(getResources().getColor(R.color.button_text_color));
                    // Text size shrinks as the grid grows: 26 for 3, 20 for 4 or 5, 14 for 7 or 8,
                    // and 16 for 6 or any other size.
                    Typeface custom_font = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/fonts.TTF");
                    tileButton.setTypeface(custom_font);
                    if (gridSize == 3) {
                        tileButton.setTextSize(26);
                    } else if (gridSize == 4 || gridSize == 5) {
                        tileButton.setTextSize(20);
                    } else if (gridSize == 7 || gridSize == 8) {
                        tileButton.setTextSize(14);
                    } else {
                        tileButton.setTextSize(16);
                    }
                    tileButton.setText("" + number);
                    tileButton.setId(number);
                    tileButton.setOnClickListener(tileListener);
                }
                allButtons.add(tileButton);
                // solution records the numbering in row-major order, and isSolved compares against
                // it later.
                solution[row][col] = number;
            }
        }

        // The ids of the shuffled grid are flattened row by row and passed to
        // PuzzleSolvability.isSolvable together with the cell count.
        Button tempButtons[][] = new Button[rows][cols];
        int[] newSolution = new int[rows * rows];
        int index1 = 0;
        tempButtons = shuffleTiles(allButtons, rows, cols);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                newSolution[index1] = tempButtons[i][j].getId();
                index1++;
            }
        }
        boolean solved = PuzzleSolvability.isSolvable(newSolution, gridSize * gridSize);
        if (!solved) {
            // shuffle again until the arrangement is solvable
            do {
                tempButtons = new Button[rows][cols];
                int[] arraySolution = new int[rows * rows];
                int index2 = 0;
                tempButtons = shuffleTiles(allButtons, rows, cols);
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        arraySolution[index2] = tempButtons[i][j].getId();
                        index2++;
                    }
                }
                solved = PuzzleSolvability.isSolvable(arraySolution, gridSize * gridSize);
            } while (!solved);
            layoutBoard(rows, cols, tempButtons);
        }
        // layoutBoard puts the grid on screen and also runs the win check.
        layoutBoard(rows, cols, tempButtons);
    }

    /**
     * Does nothing when no task is running. Otherwise it cancels the Timer, drops queued tasks and
     * clears task, so the next start creates both anew.
     */
    public void stopTimer() {
        if (task != null && task.isRunning() == true) {
            task.stopRunning();
            timer1.cancel();
            timer1.purge();
            task = null;
        }
    }

    public void selectTile(int id) {
        int row = 0, col = 0;
        int emptyRow = 0, emptyCol = 0;

        // Tapping the blank does nothing. The scan finds both the blank's cell and the tapped
        // cell; if id is not on the board, row and col stay 0.
        if (id == (gridSize * gridSize)) {
            return;
        }
        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < gridSize; j++) {
                if ((gridSize * gridSize) == board[i][j].getId()) {
                    emptyRow = i;
                    emptyCol = j;
                } else if (id == board[i][j].getId()) {
                    row = i;
                    col = j;
                }
            }
        }
        pendingSwap = new TileSwap(emptyRow, emptyCol, row, col);
        moveIfAdjacent();
    }

    public void applyTileTheme(Button[][] b, String theme) {
        // Only tiles other than the blank get the theme drawable, and root's background takes that
        // theme's color. Theme names are the English words stored under "themeColor"; any other
        // name changes no tile.
        menuTheme_layout.setVisibility(View.GONE);
        for (int i = 0; i < gridSize; ++i) {
            for (int j = 0; j < gridSize; ++j) {
                if ((gridSize * gridSize) != b[i][j].getId()) {
                    if (theme.equals("Blue")) {
                        b[i][j].setBackgroundResource(R.drawable.puzzle_blue_background);
                        root.setBackgroundColor(getResources().getColor(R.color.darkblue_tileCenter));
                    } else if (theme.equals("Green")) {
                        b[i][j].setBackgroundResource(R.drawable.puzzle_green_background);
                        root.setBackgroundColor(getResources().getColor(R.color.darkgreen_tileCenter));
                    } else if (theme.equals("Orange")) {
                        b[i][j].setBackgroundResource(R.drawable.puzzle_orange_background);
                        root.setBackgroundColor(getResources().getColor(R.color.darkorange_tileCenter));
                    } else if (theme.equals("Black")) {
                        b[i][j].setBackgroundResource(R.drawable.puzzle_black_background);
                        root.setBackgroundColor(getResources().getColor(R.color.blackpressed_tileStart));
                    } else if (theme.equals("Pink")) {
                        b[i][j].setBackgroundResource(R.drawable.puzzle_pink_background);
                        root.setBackgroundColor(getResources().getColor(R.color.darkpink_tileCenter));
                    } else if (theme.equals("Red")) {
                        b[i][j].setBackgroundResource(R.drawable.puzzle_red_background);
                        root.setBackgroundColor(getResources().getColor(R.color.tile_redCenter));
                    } else if (theme.equals("Perple")) {
                        b[i][j].setBackgroundResource(R.drawable.puzzle_perple_background);
                        root.setBackgroundColor(getResources().getColor(R.color.darkperple_tileCenter));
                    } else if (theme.equals("Skyblue")) {
                        b[i][j].setBackgroundResource(R.drawable.puzzle_skyblue_background);
                        root.setBackgroundColor(getResources().getColor(R.color.darksky_tileCenter));
                        setTheme(R.style.AppThemeBlue);
                    }
                }
            }
        }
    }

    /*
     * get current theme.
     * */
    public int getThemeColorRes() {
        // Reads the saved theme, "Green" if none is saved, and returns the matching color resource
        // used for dialog backgrounds. It returns 0 when the name matches none.
        String theme = themePrefs.getString("themeColor", "Green");
        if (theme.equals("Blue")) {
            return (R.color.blue_tileStart);
        } else if (theme.equals("Green")) {
            return (R.color.green_tileStart);
        } else if (theme.equals("Orange")) {
            return (R.color.orange_tileend);
        } else if (theme.equals("Black")) {
            return (R.color.black_tileStart);
        } else if (theme.equals("Pink")) {
            return (R.color.pink_tileStart);
        } else if (theme.equals("Red")) {
            return (R.color.tile_redStart);
        } else if (theme.equals("Perple")) {
            return (R.color.perple_tileStart);
        } else if (theme.equals("Skyblue")) {
            return (R.color.skyblue_tileStart);
        }
        return 0;
    }

    /**
     * Static flag read through isTimerResumePending; while it is false, onResume does not start
     * the timer.
     */
    private static boolean timerResumePending = false;

    public Boolean isTimerResumePending() {
        return timerResumePending;
    }

    public void layoutBoard(int rows, int cols, Button[][] shuffBut) {
        // Rebuilds every TableRow from scratch and fills board from shuffBut. A Button still
        // attached to a row is detached first, because a view can have only one parent.
        puzzleLayout.removeAllViews();
        board = new Button[rows][cols];
        if (listOfRow != null && listOfRow.size() > 0) {
            listOfRow.clear();
        }
        listOfRow = new ArrayList<TableRow>();
        for (int i = 0; i < rows; ++i) {
            currentRow = new TableRow(this);
            listOfRow.add(currentRow);
            this.currentRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int j = 0; j < cols; ++j) {
                if (shuffBut[i][j].getParent() != null) {
                    ((ViewGroup) shuffBut[i][j].getParent()).removeView(shuffBut[i][j]);
                }
                currentRow.addView(shuffBut[i][j]);
                board[i][j] = shuffBut[i][j];
            }
            puzzleLayout.addView(this.currentRow);
        }
        // The theme is applied on each layout because moved tiles and new rows need their
        // backgrounds. selectedTheme is overwritten here with the saved value.
        selectedTheme = themePrefs.getString("themeColor", "Green");
        applyTileTheme(board, selectedTheme);
        // The win check runs after every layout, including the first one built by buildBoard. On a
        // win the timer stops, scoreSubmitted is cleared so one submit is allowed, and lastAction
        // tells the ad callback to open the winner dialog once the ad closes. With no ad loaded
        // the dialog opens at once.
        if (isSolved(board)) {
            updateBestScore();
            stopTimer();
            scoreSubmitted = false;
            lastAction = "Game_Done";
            if (interstitialAd != null) {
                interstitialAd.show(MainActivity.this);
            } else {
                showWinnerDialog(MainActivity.this);
            }
        }
    }

    /*
     * Share image on social.
     * */
    public void shareImage(Uri uri) {
        // Sends the image through the system chooser. The read grant lets the receiving app open a
        // content URI, and a null URI does nothing.
        if (uri != null) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, "Have a look at  '" + getResources().getString(R.string.app_name) + "' \n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
            share.setType("image/*");
            startActivity(Intent.createChooser(share, getResources().getString(R.string.Share_image_via)));
        }
    }

    public void showWinnerDialog(Context context) {
        // The time is frozen into totalTime when the dialog opens. On a win the timer was already
        // stopped in layoutBoard, so this is the final time.
        totalTime = String.format("%02d:%02d:%02d", timePrefs.getInt("Hours", 0), timePrefs.getInt("Minute", 0), timePrefs.getInt("Second", 0));
        winnerDialog = new Dialog(context, R.style.Theme_Dialog);
        winnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        winnerDialog.setContentView(R.layout.winner_dialogue);
        // The dialog is not cancelable, so it closes only through cancel, which restarts the game
        // either through the ad callback or directly.
        winnerDialog.setCancelable(false);

        final RelativeLayout winLayout = (RelativeLayout) winnerDialog.findViewById(R.id.winLayout);
        winLayout.setBackgroundColor(getResources().getColor(getThemeColorRes()));
        if (winnerDialog.getWindow() != null)
            winnerDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        winnerDialog.setCancelable(false);

        TextView win_time = (TextView) winnerDialog.findViewById(R.id.winTime);
        TextView win_moves = (TextView) winnerDialog.findViewById(R.id.winMoves);
        // The moves shown are moveCount - 1, because moveCount starts at 1 and is bumped after
        // each move.
        win_time.setText(getResources().getString(R.string.totalMoves) + " : " + (moveCount - 1));
        win_moves.setText(getResources().getString(R.string.totalTime) + " : " + totalTime);
        TextView cancel = (TextView) winnerDialog.findViewById(R.id.cancel_score);
        TextView submit = (TextView) winnerDialog.findViewById(R.id.submit_score);
        TextView share_score = (TextView) winnerDialog.findViewById(R.id.share_score);
        final LinearLayout btnLayout = (LinearLayout) winnerDialog.findViewById(R.id.buttonsLayout);
        winnerDialog.show();

        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the name dialog only if nothing was submitted for this win; otherwise it
                // shows the already-submitted toast.
                if (scoreSubmitted == false) {
                    showSubmitScoreDialog((moveCount - 1), totalTime, gridSize);
                } else {
                    Toast.makeText(MainActivity.this, R.string.alredysubAlert, Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an ad loaded, closing the dialog and restarting wait until
                // onAdDismissedFullScreenContent runs after the ad.
                lastAction = "Cancel";
                if (interstitialAd != null) {
                    interstitialAd.show(MainActivity.this);
                } else {
                    if (winnerDialog != null && winnerDialog.isShowing()) {
                        winnerDialog.dismiss();
                    }
                    restartGame();
                }
            }
        });

        share_score.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are hidden for the capture and shown again right after, so they are
                // left out of the shared image.
                btnLayout.setVisibility(View.GONE);
                try {
                    Bitmap bitmap = captureView(winLayout);
                    btnLayout.setVisibility(View.VISIBLE);
                    // The image is saved as image.png in the app's external cache dir, replacing
                    // the previous one. From Android N a FileProvider content URI is built, whose
                    // authority must match a provider declared by the app; older versions share a
                    // plain file URI.
                    File storagePath = getExternalCacheDir();
                    File mypath = new File(storagePath, "image.png");
                    FileOutputStream fos = new FileOutputStream(mypath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    mypath.setReadable(true, false);

                    String auth = getPackageName();
                    if (auth != null) {
                        Uri uriWrapper = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uriWrapper = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".zalvaro.numberpuzzle.provider", mypath);
                        } else {
                            uriWrapper = Uri.fromFile(mypath);
                        }
                        if (uriWrapper != null) {
                            shareImage(uriWrapper);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void restartGame() {
        // Unlike resetGame, this makes a fresh solution array sized to gridSize, which is why
        // applyGridSize uses it. Stored time is cleared, counters reset, the board is built and
        // shuffled, and the best score label is refreshed.
        solution = new int[gridSize][gridSize];
        puzzleLayout.removeAllViews();
        allButtons = new ArrayList<Button>();
        stopTimer();
        timeEditor.clear();
        timeEditor.commit();
        timer.setText("00:00");
        gameStarted = false;
        moveCount = 1;
        moves.setText("Moves : 0");
        buildBoard(gridSize, gridSize);
        updateBestScore();
    }

    public void showConfirmDialog(String message, final String which, final int level) {
        // Themed yes/no dialog where which chooses the action on yes: "shuffle" reshuffles,
        // "changeGrid" applies level, and any other value saves selectedTheme and restarts the
        // activity.
        alertDialog = new Dialog(this, R.style.Theme_Dialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_dialog);
        TextView alertTitle = (TextView) alertDialog.findViewById(R.id.alertTitle);
        final TextView yes = (TextView) alertDialog.findViewById(R.id.yes);
        final TextView no = (TextView) alertDialog.findViewById(R.id.no);
        RelativeLayout lnr = (RelativeLayout) alertDialog.findViewById(R.id.lnr);
        lnr.setBackgroundColor(getResources().getColor(getThemeColorRes()));
        alertTitle.setText(message);
        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (which.equals("shuffle")) {
                    resetGame();
                    alertDialog.dismiss();
                } else if (which.equals("changeGrid")) {
                    alertDialog.dismiss();
                    applyGridSize(level);
                } else {
                    themeEditor.putString("themeColor", selectedTheme);
                    themeEditor.apply();
                    alertDialog.dismiss();
                    // The activity is finished and relaunched with its own intent so that onCreate
                    // applies the new theme style before the layout is inflated.
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
            }
        });
        no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public Boolean isSolved(Button[][] b) {
        // Copies the ids into a grid and compares it cell by cell with solution; both are gridSize
        // square.
        int[][] currentBoard = new int[gridSize][gridSize];
        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < gridSize; j++) {
                currentBoard[i][j] = b[i][j].getId();
            }
        }
        if (Arrays.deepEquals(solution, currentBoard)) {
            return (true);
        } else {
            return (false);
        }
    }

    public void showSubmitScoreDialog(final int moves, final String time, final int grid_size) {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.user_info);
        // Not cancelable, so the user leaves only through cancel or a successful submit.
        dialog.setCancelable(false);
        RelativeLayout lnr = (RelativeLayout) dialog.findViewById(R.id.lnr);
        lnr.setBackgroundColor(getResources().getColor(getThemeColorRes()));
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final EditText username = (EditText) dialog.findViewById(R.id.username);
        // The name field is prefilled with the name ScoreDatabase returns, with the cursor at its
        // end. Errors while reading it are ignored.
        try {
            if (winnerScore.getWinnerName() != null && !winnerScore.getWinnerName().isEmpty()) {
                String name = winnerScore.getWinnerName();
                username.setText(name);
                username.setSelection(name.length());
            }
        } catch (Exception e) {
        }

        TextView canceButton = (TextView) dialog.findViewById(R.id.cancel_usewrdetail);
        TextView submitButton = (TextView) dialog.findViewById(R.id.submit_userdetail);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle b = new Bundle();
                    b.putString("SCORESUBMIT_KEY", "submitscore");
                    firebaseAnalytics.logEvent("Click", b);
                } catch (Exception e) {
                }

                String userName = username.getText().toString();
                // An empty name shows an error and keeps the dialog open. Otherwise the flag is
                // set first, the score goes to the server and to ScoreDatabase with totalTime from
                // the winner dialog, and the best label is refreshed.
                if (userName.isEmpty()) {
                    username.setError(getResources().getString(R.string.emptynameError));
                } else {
                    scoreSubmitted = true;
                    submitScoreToServer(userName, String.valueOf(moves), String.valueOf(grid_size));
                    winnerScore.saveScore(new Items(userName, totalTime, moves, grid_size));
                    dialog.dismiss();
                    updateBestScore();
                }
            }
        });

        canceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Looks up each tile by its id, which equals its number, and detaches it from its row; a tile
     * with no parent is skipped.
     */
    public void removeTileViews(Button[][] b) {
        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < gridSize; j++) {
                Button cButton = (Button) findViewById(b[i][j].getId());
                ViewGroup vGroup = (ViewGroup) cButton.getParent();
                if (vGroup != null) {
                    vGroup.removeView(cButton);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Controls disabled when a menu opened are re-enabled first. Back then closes an open
            // menu, asks to confirm the exit when the timer text is anything but its reset value
            // "00:00", or else leaves. Errors are swallowed.
            setMenuEnabled(true);
            if (menuTheme_layout.getVisibility() == View.VISIBLE) {
                menuTheme_layout.setVisibility(View.GONE);
            } else if (menuLevel_layout.getVisibility() == View.VISIBLE) {
                menuLevel_layout.setVisibility(View.GONE);
            } else if (!timer.getText().equals("00:00")) {
                exit();
            } else {
                MainActivity.super.onBackPressed();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Shuffle asks for confirmation only once the timer text has left "00:00", which
        // GameTimerTask replaces with an hours:minutes:seconds form on its first tick. Before that
        // it reshuffles at once.
        if (view.getId() == shuffleLayout.getId()) {
            if (!timer.getText().equals("00:00")) {
                showConfirmDialog(getResources().getString(R.string.shuffleAlert), "shuffle", 0);
            } else {
                resetGame();
            }
        } else if (view.getId() == parentLayout.getId()) {
        } else if (view.getId() == selectLevelsButton.getId()) {
            // Opening a menu disables the tiles and options, brings the menu layer forward,
            // highlights the current choice and starts the reveal from the tapped button.
            setMenuEnabled(false);
            themeLevel_layout.bringToFront();
            LevelBackground(getCurrentLevelBySetter());
            revealMenu(view, menuLevel_layout, arcLevel_layout, setLevelsButton);
        } else if (view.getId() == selectThemeButton.getId()) {
            setMenuEnabled(false);
            themeLevel_layout.bringToFront();
            selectedTheme = themePrefs.getString("themeColor", "Green");
            ThemeBackground(selectedTheme);
            revealMenu(view, menuTheme_layout, arcTheme_layout, setThemeButton);
        } else if (view.getId() == backThemeButton.getId()) {
            setMenuEnabled(true);
            if (menuTheme_layout.getVisibility() == View.VISIBLE) {
                menuTheme_layout.setVisibility(View.GONE);
            } else if (menuLevel_layout.getVisibility() == View.VISIBLE) {
                menuLevel_layout.setVisibility(View.GONE);
            }
        } else if (view.getId() == backLevelButton.getId()) {
            setMenuEnabled(true);
            if (menuTheme_layout.getVisibility() == View.VISIBLE) {
                menuTheme_layout.setVisibility(View.GONE);
            } else if (menuLevel_layout.getVisibility() == View.VISIBLE) {
                menuLevel_layout.setVisibility(View.GONE);
            }
        } else if (view.getId() == setLevelsButton.getId()) {
            setMenuEnabled(true);
            // The chosen level goes to the confirm dialog only if it differs from gridSize.
            // getLevelTag gives 0 for an unknown name.
            if (gridSize != getLevelTag(selectedLevel)) {
                menuLevel_layout.setVisibility(View.GONE);
                showConfirmDialog(getResources().getString(R.string.changeGrid), "changeGrid", getLevelTag(selectedLevel));
            } else {
                menuLevel_layout.setVisibility(View.GONE);
            }
        } else if (view.getId() == setThemeButton.getId()) {
            setMenuEnabled(true);
            // The theme dialog appears only when the pending selectedTheme differs from the saved
            // one.
            String newTheme = themePrefs.getString("themeColor", "Green");
            if (!newTheme.equals(selectedTheme)) {
                menuTheme_layout.setVisibility(View.GONE);
                showConfirmDialog(getResources().getString(R.string.changethemeAlert), "changeTheme", 0);
            } else {
                menuTheme_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The theme must be set before super.onCreate and setContentView, because a theme
            // applied after inflation does not restyle views already created.
            themePrefs = getSharedPreferences("GRIDANDTHEME", MODE_PRIVATE);
            selectedTheme = themePrefs.getString("themeColor", "Green");
            themeEditor = themePrefs.edit();
            applyThemeStyle(selectedTheme);
        } catch (Exception e) {
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.setCurrentScreen(this, "MainActivity", "Activity");
        } catch (Exception e) {
        }

        timer = (TextView) findViewById(R.id.timer);
        best = (TextView) findViewById(R.id.best);
        moves = (TextView) findViewById(R.id.moves);
        shuffleLayout = (LinearLayout) findViewById(R.id.shuffle);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        puzzleRelativeLayout = (RelativeLayout) findViewById(R.id.tablePuzzleRl);
        selectLevelsButton = (ImageView) findViewById(R.id.selectLevels);
        selectThemeButton = (ImageView) findViewById(R.id.selectTheme);
        root = (RelativeLayout) findViewById(R.id.root);
        themeLevel_layout = (RelativeLayout) findViewById(R.id.themeLevelLayout);
        blackThemeLayout = (LinearLayout) findViewById(R.id.lblack);
        blueThemeLayout = (LinearLayout) findViewById(R.id.lblue);
        orangeThemeLayout = (LinearLayout) findViewById(R.id.lorange);
        greenThemeLayout = (LinearLayout) findViewById(R.id.lgreen);
        skyblueThemeLayout = (LinearLayout) findViewById(R.id.lskyblue);
        redThemeLayout = (LinearLayout) findViewById(R.id.lred);
        pinkThemeLayout = (LinearLayout) findViewById(R.id.lpink);
        perpleThemeLayout = (LinearLayout) findViewById(R.id.lperple);
        levelThreeLayout = (LinearLayout) findViewById(R.id.levelthree);
        levelFourLayout = (LinearLayout) findViewById(R.id.levelfour);
        levelFiveLayout = (LinearLayout) findViewById(R.id.levelfive);
        levelSixLayout = (LinearLayout) findViewById(R.id.levelsix);
        levelSevenLayout = (LinearLayout) findViewById(R.id.levelseven);
        levelEightLayout = (LinearLayout) findViewById(R.id.leveleight);
        backThemeButton = (ImageView) findViewById(R.id.backLayouttheme);
        backLevelButton = (ImageView) findViewById(R.id.backLayoutLevel);
        setThemeButton = (ImageView) findViewById(R.id.setTheme);
        setLevelsButton = (ImageView) findViewById(R.id.setLevels);
        arcTheme_layout = (ArcLayout) findViewById(R.id.arcTheme_layout);
        arcLevel_layout = (ArcLayout) findViewById(R.id.arcLevel_layout);

        menuTheme_layout = (ClipRevealFrame) findViewById(R.id.themeMenu_layout);
        menuLevel_layout = (ClipRevealFrame) findViewById(R.id.menuLevel_layout);
        puzzle_linearlayout = (LinearLayout) findViewById(R.id.puzzleLinearOption);
        puzzleLayout = (TableLayout) findViewById(R.id.puzzle_layout);

        parentLayout.setOnClickListener(this);
        selectLevelsButton.setOnClickListener(this);
        selectThemeButton.setOnClickListener(this);
        shuffleLayout.setOnClickListener(this);
        setThemeButton.setOnClickListener(this);
        setLevelsButton.setOnClickListener(this);
        backThemeButton.setOnClickListener(this);
        backLevelButton.setOnClickListener(this);

        allButtons = new ArrayList<Button>();
        // The time preferences and editor must exist before restartGame, which clears them and
        // builds the board. gridSize defaults to 3 when none is saved.
        timePrefs = getSharedPreferences("SHARED_TIME", MODE_PRIVATE);
        timeEditor = timePrefs.edit();
        display = getWindowManager().getDefaultDisplay();
        gridSize = themePrefs.getInt("gridesize", 3);
        selectedLevel = getCurrentLevelBySetter();
        winnerScore = new ScoreDatabase(this);
        updateBestScore();
        restartGame();

        frameLayout = (FrameLayout) findViewById(R.id.adContainerview);
        // The banner view is created in code, kept in adView_life for the lifecycle calls and
        // placed in the adContainerview frame before it loads.
        adView = new AdView(this);
        adView_life = adView;
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        frameLayout.addView(adView);
        loadAd();
        loadInterastialAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stored time is wiped and the static move counter reset, so a later game starts from
        // zero.
        timeEditor.clear();
        timeEditor.commit();
        moveCount = 1;
        try {
            if (adView_life != null) {
                adView_life.destroy();
            }

        } catch (Exception e) {
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key the timer stops and the game is marked not started before the default
        // key handling. The next move restarts the timer, which resumes from the stored time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                stopTimer();
                gameStarted = false;
                moveCount = 1;
            } catch (NullPointerException ignore) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Leaving the screen stops the timer. Because gameStarted is cleared, the next move
            // starts a new task that continues from the stored time.
            stopTimer();
            gameStarted = false;
        } catch (NullPointerException ignore) {
        }
        try {
            if (adView_life != null) {
                adView_life.pause();
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The timer is restarted here only when isTimerResumePending returns true.
            if (isTimerResumePending()) {
                restartTimer();
            }
        } catch (NullPointerException ignore) {
        }
        try {
            if (adView_life != null) {
                adView_life.resume();
            }


        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Maps a saved theme name to its app style; "Red" uses the base AppTheme, and an unknown name
     * keeps the current theme.
     */
    public void applyThemeStyle(String theme) {
        try {
            if (theme.equals("Blue")) {
                setTheme(R.style.AppThemeBlue);
            } else if (theme.equals("Green")) {
                setTheme(R.style.AppThemeGreen);
            } else if (theme.equals("Orange")) {
                setTheme(R.style.AppThemeOrange);
            } else if (theme.equals("Black")) {
                setTheme(R.style.AppThemeBlack);
            } else if (theme.equals("Pink")) {
                setTheme(R.style.AppThemePink);
            } else if (theme.equals("Red")) {
                setTheme(R.style.AppTheme);
            } else if (theme.equals("Perple")) {
                setTheme(R.style.AppThemePerple);
            } else if (theme.equals("Skyblue")) {
                setTheme(R.style.AppThemeSkyBlue);
            }
        } catch (Exception e) {
        }
    }

    public Button[][] shuffleTiles(ArrayList<Button> numberTiles, int rows, int cols) {
        // Shuffles the given list in place, so allButtons keeps the new order, then deals it into
        // the grid row by row. The list must hold at least rows * cols buttons.
        shuffledBoard = new Button[rows][cols];
        Collections.shuffle(numberTiles);
        int tempCount = 0;
        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < cols; ++j) {
                shuffledBoard[i][j] = numberTiles.get(tempCount);
                ++tempCount;
            }
        }
        return shuffledBoard;
    }

    public void restartTimer() {
        // Any running task is stopped before a new one starts, so that a single task ticks at a
        // time.
        if (task != null && task.isRunning() == true) {
            task.stopRunning();
            timer1.cancel();
            timer1.purge();
            task = null;
            startTimer();
        } else {
            startTimer();
        }
    }

    private void startTimer() {
        timer1 = new Timer();
        task = new GameTimerTask();
        // The first tick comes one second after the start, then one each second. A cancelled Timer
        // cannot be reused, so a new one is made each time.
        timer1.scheduleAtFixedRate(task, 1000, 1000);
    }

    private void setMenuEnabled(boolean b) {
        try {
            // Enables or disables the option buttons, shuffle and every tile, so the board cannot
            // be played while a menu covers it. Errors are ignored.
            for (int i = 0; i < puzzle_linearlayout.getChildCount(); i++) {
                puzzle_linearlayout.getChildAt(i).setEnabled(b);
            }
            shuffleLayout.setEnabled(b);
            if (listOfRow != null) {
                for (int x = 0; x < listOfRow.size(); x++) {
                    TableRow tableRow = this.listOfRow.get(x);
                    for (int y = 0; y < tableRow.getChildCount(); y++) {
                        tableRow.getChildAt(y).setEnabled(b);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    public void swapTiles(Button[][] b) {
        // Builds a new grid in which the two cells of pendingSwap trade buttons and every other
        // cell keeps its own. The first swap of a game starts the timer, and each swap updates the
        // moves label and counter.
        Button[][] tempButtons = new Button[gridSize][gridSize];
        for (int i = 0; i < gridSize; ++i) {
            for (int j = 0; j < gridSize; ++j) {
                if ((i == pendingSwap.getFirstRow()) && (j == pendingSwap.getFirstCol())) {
                    tempButtons[i][j] = b[pendingSwap.getSecondRow()][pendingSwap.getSecondCol()];
                    if (gameStarted == false) {
                        restartTimer();
                        gameStarted = true;
                        onGameStarted(true);
                    }
                    moves.setText("Moves : " + moveCount);
                    moveCount = moveCount + 1;
                } else if ((i == pendingSwap.getSecondRow()) && (j == pendingSwap.getSecondCol())) {
                    tempButtons[i][j] = b[pendingSwap.getFirstRow()][pendingSwap.getFirstCol()];
                } else {
                    tempButtons[i][j] = b[i][j];
                }
            }
        }
        layoutBoard(gridSize, gridSize, tempButtons);
    }

    /**
     * capture a screenshot of the view's root.
     */
    public Bitmap captureView(View view) {
        // Turns on the root view's drawing cache and returns its bitmap, so the image covers the
        // whole window holding the view, such as a dialog.
        View rootView = view.getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * For example, 0 hours, 2 minutes and 5 seconds gives 125.
     */
    public int toSeconds(int hours, int min, int sec) {
        // All three parts are converted to seconds and summed; 1 hour and 30 seconds gives 3630.
        return hours * 3600 + min * 60 + sec;
    }

}
