/*
 * Drives the puzzle app's start screen, with click handling for play, a theme menu, a level menu,
 * a winners screen, sharing, rating, a privacy page and a list of other apps. Theme and grid-size
 * choices are kept in the GRIDANDTHEME preferences and picked in circular-reveal menus whose arc
 * options fly out one after another. Most menu clicks pass an ad gate: a counter lets several
 * clicks act directly, then the next one shows a loaded interstitial, and the action recorded in
 * pendingAction runs when that ad is dismissed. Network work goes through Retrofit callbacks: an
 * update check that may post a notification, and an app list cached in a file together with its
 * fetch date.
 */
package zalvaro.numberpuzzle.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.example.library.ArcLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import com.google.android.play.core.review.ReviewManager;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONObject;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import zalvaro.numberpuzzle.R;
import zalvaro.numberpuzzle.model.OurAppsResponse;
import zalvaro.numberpuzzle.retro.ApiInterface;
import zalvaro.numberpuzzle.widget.ClipRevealFrame;

import zalvaro.numberpuzzle.util.AnimValues;
import zalvaro.numberpuzzle.util.CommonUtils;
import zalvaro.numberpuzzle.util.FetchDatePrefs;
import zalvaro.numberpuzzle.util.ScoreDatabase;
import zalvaro.numberpuzzle.util.SettingsPrefs;

import app.network.RetrofitProvider;

import adapter.OurAppsAdapter;

// Play button: if an interstitial ad is loaded, show it and start MainActivity
// once it is dismissed; otherwise start MainActivity directly.

public class Home extends AppCompatActivity implements OnClickListener {
    /**
     * Entries from the last parsed app list, minus any whose redirect URL contains this app's
     * package name; item positions in the dialog's list index into it.
     */
    private ArrayList<OurAppsResponse.OurApps> ourApps;
    private ImageView privacyButton;
    private LinearLayout optionsLayout;
    private RelativeLayout mainSubLayout;
    /**
     * Theme name highlighted in the theme menu; it is loaded from preferences (default "Green")
     * when the menu opens, changed by ThemeButtonClicked, and written back only by the set-theme
     * action.
     */
    private String themeColor;
    /**
     * Last grid size mapped from a level label or read from preferences; applyGridSize and
     * levelLabelForGridSize both overwrite it.
     */
    private int gridSize;
    private Display display;
    private ClipRevealFrame themeMenuLayout;
    private LinearLayout blackThemeOption, blueThemeOption, orangeThemeOption, greenThemeOption, skyBlueThemeOption, redThemeOption;
    private LinearLayout pinkThemeOption, purpleThemeOption;
    private LinearLayout levelThreeOption, levelFourOption, levelFiveOption, levelSixOption, levelSevenOption, levelEightOption;
    private ClipRevealFrame levelMenuLayout;
    /**
     * Level option currently drawn at the large arc size, kept so the next selection or a reset
     * can shrink it back; null when no level is selected.
     */
    private View rootLayout, selectedLevelView;
    private ArcLayout themeArcLayout, levelArcLayout;
    private ImageView themeBackButton, levelBackButton, setThemeButton, setLevelsButton;
    private ImageView playButton, shareButton;
    private LinearLayout themesButton, ourAppsButton, levelsButton, winnerButton, rateUsButton;
    /**
     * Set by the set-theme action; the next resetLevelSelection then skips shrinking the selected
     * level once and clears the flag.
     */
    private boolean themeSelectionPending = false;
    private Dialog exitDialog;
    /**
     * Level label highlighted in the level menu, handed to applyGridSize when the level is
     * confirmed.
     */
    private String gridSizeLabel;
    private WebView privacyWebView;
    private ProgressBar privacyProgress;
    /**
     * Pixel sizes of the selected and unselected level options; onCreate lowers both on short
     * displays.
     */
    private int arcSizeLarge = 160, arcSizeSmall = 130;
    /**
     * Counts gated clicks since the last interstitial. While it differs from adFrequency the
     * action runs directly and the counter grows, so with adFrequency 3 the first three clicks act
     * at once (0 to 1 to 2 to 3) and the fourth tries the ad. It stays at 3 until an ad is
     * dismissed, which resets it to 0.
     */
    private int adCounter = 0;
    private int adFrequency = 3;
    /**
     * Holds "gridesize" and "themeColor"; the one editor below is reused for every write.
     */
    private SharedPreferences gridThemePrefs;
    private SharedPreferences.Editor gridThemeEditor;
    /**
     * Holds "rateStatus", which requestReview reads and sets.
     */
    private SharedPreferences mainPrefs;
    private SharedPreferences.Editor mainPrefsEditor;
    private FirebaseAnalytics analytics;
    private boolean unusedFlag = false;
    /**
     * The loaded interstitial, or null while none is ready; it is cleared after each dismissal, so
     * one loaded ad is shown at most once before a new load.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    private FrameLayout adContainer;
    private AlertDialog ourAppsDialog;
    private ProgressBar loadingBar;
    private ArrayList<Bitmap> appIcons;
    /**
     * True once the list button was pressed; it switches the dialog to its back-button layout and
     * lets an offline loadOurApps report the missing connection.
     */
    private boolean ourAppsClicked;
    /**
     * Stores the date the app list was last fetched; together with the cached file it decides
     * whether showCachedOurApps fetches again.
     */
    private FetchDatePrefs ourAppsStorage;
    private ScoreDatabase appHelper;
    /**
     * Menu button tapped before an interstitial; the dismissal callback uses it as the reveal
     * anchor because it has no view of its own.
     */
    private View lastClickedView;
    /**
     * Action key the ad-dismissal callback replays; each gated click sets it before showing the
     * ad, and the callback compares it ignoring case, so the strings set in onClick must match
     * those in onAdDismissedFullScreenContent.
     */
    private String pendingAction;
    boolean unusedFlag2 = false;
    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;
    Gson gson;
    /**
     * List view inside the app-list dialog, replaced each time showOurAppsDialog inflates a new
     * dialog.
     */
    private ListView ourAppsList;

    /**
     * Maps a level label to its grid size by comparing it with the string resources three through
     * eight, then saves the size under "gridesize". A label that matches none keeps gridSize at
     * its previous value, and that value is still written.
     */
    private void applyGridSize(String levelName) {
        if (levelName.equals(getResources().getString(R.string.three))) {
            gridSize = 3;
        } else if (levelName.equals(getResources().getString(R.string.four))) {
            gridSize = 4;
        } else if (levelName.equals(getResources().getString(R.string.five))) {
            gridSize = 5;
        } else if (levelName.equals(getResources().getString(R.string.six))) {
            gridSize = 6;
        } else if (levelName.equals(getResources().getString(R.string.seven))) {
            gridSize = 7;
        } else if (levelName.equals(getResources().getString(R.string.eight))) {
            gridSize = 8;
        }
        // apply() writes to disk asynchronously, but the in-memory preferences already hold the
        // new value, so a following loadGridSize sees it.
        gridThemeEditor.putInt("gridesize", gridSize);
        gridThemeEditor.apply();
    }

    private void saveThemeColor(String colorName) {
        gridThemeEditor.putString("themeColor", colorName);
        gridThemeEditor.apply();
    }

    /**
     * Returns the saved grid size, or 3 when nothing has been stored yet.
     */
    private int loadGridSize() {
        return gridThemePrefs.getInt("gridesize", 3);
    }

    /**
     * Builds the animator that grows the menu's visible circle from startRadius to endRadius
     * around (centerX, centerY).
     */
    private Animator createRevealAnimator(final ClipRevealFrame menu, int centerX, int centerY, float startRadius, float endRadius) {
        Animator revealAnimator;
        // From Lollipop on, the framework circular reveal does the clipping; earlier versions
        // animate the ClipRevealFrame's own clip radius instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            revealAnimator = ViewAnimationUtils.createCircularReveal(menu, centerX, centerY, startRadius, endRadius);
        } else {
            menu.setClipOutLines(true);
            menu.setClipCenter(centerX, centerY);
            // ObjectAnimator resolves "ClipRadius" to the frame's setClipRadius setter by
            // reflection, so this string must stay in step with that setter's name.
            revealAnimator = ObjectAnimator.ofFloat(menu, "ClipRadius", startRadius, endRadius);
            revealAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clip-out lines stay on only while the fallback animation runs.
                    menu.setClipOutLines(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        return revealAnimator;
    }

    /**
     * Highlights the theme option whose name matches themeName. Every option's background is
     * cleared first, so exactly one option carries the selection drawable, or none for an unknown
     * name. Names are compared with the color string resources, so saved names must equal those
     * strings.
     */
    private void applyTheme(String themeName) {

        redThemeOption.setBackgroundDrawable(null);
        blueThemeOption.setBackgroundDrawable(null);
        skyBlueThemeOption.setBackgroundDrawable(null);
        orangeThemeOption.setBackgroundDrawable(null);
        greenThemeOption.setBackgroundDrawable(null);
        blackThemeOption.setBackgroundDrawable(null);
        purpleThemeOption.setBackgroundDrawable(null);
        pinkThemeOption.setBackgroundDrawable(null);
        if (themeName.equals(getResources().getString(R.string.red))) {
            redThemeOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        } else if (themeName.equals(getResources().getString(R.string.blue))) {
            blueThemeOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        } else if (themeName.equals(getResources().getString(R.string.skyblue))) {
            skyBlueThemeOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        } else if (themeName.equals(getResources().getString(R.string.orange))) {
            orangeThemeOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        } else if (themeName.equals(getResources().getString(R.string.green))) {
            greenThemeOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        } else if (themeName.equals(getResources().getString(R.string.black))) {
            blackThemeOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        } else if (themeName.equals(getResources().getString(R.string.perple))) {
            purpleThemeOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        } else if (themeName.equals(getResources().getString(R.string.pink))) {
            pinkThemeOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.selback));
        }
    }

    /**
     * Prepares optionView to fly out from anchorView: it is shrunk to zero and shifted onto the
     * anchor, then the returned 50 ms animator scales it to full size while sliding it back to its
     * laid-out place.
     */
    private Animator createOptionAnimator(View optionView, View anchorView) {
        // Offsets run from the option to the anchor; an option at x=300 with the anchor at x=100
        // gives deltaX -200, so the translation starts at -200 and ends at 0.
        float deltaX = anchorView.getX() - optionView.getX();
        float deltaY = anchorView.getY() - optionView.getY();

        // The start values are set now, not when the animator starts, so in a sequential set each
        // option stays hidden at scale 0 while the earlier animators run.
        optionView.setScaleX(0f);
        optionView.setScaleY(0f);

        optionView.setTranslationX(deltaX);
        optionView.setTranslationY(deltaY);

        Animator animator = ObjectAnimator.ofPropertyValuesHolder(optionView,
                AnimValues.scaleX(0f, 1f),
                AnimValues.scaleY(0f, 1f),
                AnimValues.translationX(deltaX, 0f),
                AnimValues.translationY(deltaY, 0f));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(50);

        return animator;
    }

    /**
     * Highlights the level option that matches levelName. All six get the plain background, the
     * previous selection is shrunk to arcSizeSmall, and the matched option becomes
     * selectedLevelView at arcSizeLarge with the selected background. Only the former selection is
     * resized down, so the other options keep whatever size they had.
     */
    private void applyLevel(String levelName) {
        levelThreeOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.levelbackicon));
        levelFourOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.levelbackicon));
        levelFiveOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.levelbackicon));
        levelSixOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.levelbackicon));
        levelSevenOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.levelbackicon));
        levelEightOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.levelbackicon));

        // Null when no level has been selected yet, or after onBackPressed cleared it.
        if (selectedLevelView != null) {
            selectedLevelView.setLayoutParams(new ArcLayout.LayoutParams(arcSizeSmall, arcSizeSmall));
        }

        if (levelName.equals(getResources().getString(R.string.three))) {
            selectedLevelView = findViewById(R.id.levelthree);
            levelThreeOption.setLayoutParams(new ArcLayout.LayoutParams(arcSizeLarge, arcSizeLarge));
            levelThreeOption.setBackgroundDrawable(null);
            levelThreeOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_level_darkback));
        } else if (levelName.equals(getResources().getString(R.string.four))) {
            selectedLevelView = findViewById(R.id.levelfour);
            levelFourOption.setLayoutParams(new ArcLayout.LayoutParams(arcSizeLarge, arcSizeLarge));
            levelFourOption.setBackgroundDrawable(null);
            levelFourOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_level_darkback));
        } else if (levelName.equals(getResources().getString(R.string.five))) {
            selectedLevelView = findViewById(R.id.levelfive);
            levelFiveOption.setLayoutParams(new ArcLayout.LayoutParams(arcSizeLarge, arcSizeLarge));
            levelFiveOption.setBackgroundDrawable(null);
            levelFiveOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_level_darkback));
        } else if (levelName.equals(getResources().getString(R.string.six))) {
            selectedLevelView = findViewById(R.id.levelsix);
            levelSixOption.setLayoutParams(new ArcLayout.LayoutParams(arcSizeLarge, arcSizeLarge));
            levelSixOption.setBackgroundDrawable(null);
            levelSixOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_level_darkback));
        } else if (levelName.equals(getResources().getString(R.string.seven))) {
            selectedLevelView = findViewById(R.id.levelseven);
            levelSevenOption.setLayoutParams(new ArcLayout.LayoutParams(arcSizeLarge, arcSizeLarge));
            levelSevenOption.setBackgroundDrawable(null);
            levelSevenOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_level_darkback));
        } else if (levelName.equals(getResources().getString(R.string.eight))) {
            selectedLevelView = findViewById(R.id.leveleight);
            levelEightOption.setLayoutParams(new ArcLayout.LayoutParams(arcSizeLarge, arcSizeLarge));
            levelEightOption.setBackgroundDrawable(null);
            levelEightOption.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_level_darkback));
        }
    }

    /**
     * Disables the privacy, share and play buttons and every child of the options row while a menu
     * is open; the paths here that hide a menu call enableButtons to undo it.
     */
    private void disableButtons() {
        privacyButton.setEnabled(false);
        shareButton.setEnabled(false);
        playButton.setEnabled(false);
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            optionsLayout.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Looks up the activity_home views; onCreate runs it before attaching listeners, since the
     * fields stay null until then.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.root_layout);
        setThemeButton = (ImageView) findViewById(R.id.setTheme);
        setLevelsButton = (ImageView) findViewById(R.id.setLevels);
        themeArcLayout = (ArcLayout) findViewById(R.id.arcTheme_layout);
        levelArcLayout = (ArcLayout) findViewById(R.id.arcLevel_layout);

        themeMenuLayout = (ClipRevealFrame) findViewById(R.id.themeMenu_layout);
        levelMenuLayout = (ClipRevealFrame) findViewById(R.id.menuLevel_layout);

        playButton = (ImageView) findViewById(R.id.play);
        privacyButton = (ImageView) findViewById(R.id.privacy);
        themesButton = (LinearLayout) findViewById(R.id.themes);

        ourAppsButton = (LinearLayout) findViewById(R.id.ourapps);
        levelsButton = (LinearLayout) findViewById(R.id.levels);
        winnerButton = (LinearLayout) findViewById(R.id.winner);
        rateUsButton = (LinearLayout) findViewById(R.id.rateus);
        shareButton = (ImageView) findViewById(R.id.share);

        optionsLayout = (LinearLayout) findViewById(R.id.optionsLayout);
        blackThemeOption = (LinearLayout) findViewById(R.id.lblack);
        blueThemeOption = (LinearLayout) findViewById(R.id.lblue);
        orangeThemeOption = (LinearLayout) findViewById(R.id.lorange);
        greenThemeOption = (LinearLayout) findViewById(R.id.lgreen);
        skyBlueThemeOption = (LinearLayout) findViewById(R.id.lskyblue);
        redThemeOption = (LinearLayout) findViewById(R.id.lred);
        pinkThemeOption = (LinearLayout) findViewById(R.id.lpink);
        purpleThemeOption = (LinearLayout) findViewById(R.id.lperple);

        levelThreeOption = (LinearLayout) findViewById(R.id.levelthree);
        levelFourOption = (LinearLayout) findViewById(R.id.levelfour);
        levelFiveOption = (LinearLayout) findViewById(R.id.levelfive);
        levelSixOption = (LinearLayout) findViewById(R.id.levelsix);
        levelSevenOption = (LinearLayout) findViewById(R.id.levelseven);
        levelEightOption = (LinearLayout) findViewById(R.id.leveleight);

        optionsLayout = (LinearLayout) findViewById(R.id.optionsLayout);

        mainSubLayout = (RelativeLayout) findViewById(R.id.mainsubLayout);

        themeBackButton = (ImageView) findViewById(R.id.backLayouttheme);
        levelBackButton = (ImageView) findViewById(R.id.backLayoutLevel);

    }

    /**
     * Downloads one app icon from params[0] and saves it under the name params[1]; the result
     * string is always null and is not used.
     */
    private class BitmapDownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String[] params) {
            String iconUrl = params[0];
            String title = params[1];
            try (InputStream iconStream = new URL(iconUrl).openConnection().getInputStream()) {
                // Runs off the UI thread, so the icon is added on the UI thread, where the list is
                // read; a failed download is silently skipped, so appIcons may end up shorter
                // than ourApps.
                final Bitmap icon = BitmapFactory.decodeStream(iconStream);
                runOnUiThread(new Runnable() {
                    public void run() {
                        appIcons.add(icon);
                    }
                });
                // The bitmap is also stored on disk through CommonUtils, under the app's title.
                CommonUtils.saveBitmap(getApplicationContext(), icon, title);
                return null;
            } catch (IOException unused) {
                return null;
            }
        }
    }

    /**
     * Re-enables every control that disableButtons turned off.
     */
    private void enableButtons() {
        playButton.setEnabled(true);
        privacyButton.setEnabled(true);
        shareButton.setEnabled(true);
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            optionsLayout.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * Loads the privacy page into the dialog's WebView when a connection is available;
     * showPrivacyDialog must have set privacyWebView and privacyProgress first. Any exception
     * hides the progress bar so the spinner does not stay up.
     */
    private void loadPrivacyPage() {
        try {
            if (SettingsPrefs.isNetworkAvailable(this)) {
                // The custom client keeps link navigation inside this WebView and shows or hides
                // the progress bar.
                privacyWebView.setWebViewClient(new PrivacyWebViewClient());
                WebSettings webViewSettings = privacyWebView.getSettings();
                webViewSettings.setJavaScriptEnabled(true);
                webViewSettings.setDisplayZoomControls(true);
                privacyWebView.loadUrl("http://developer.example/android/privacy_policy.php");
            }
        } catch (Exception error) {
            privacyProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the game screen; Home is not finished, so it stays on the back stack.
     */
    private void startGame() {
        startActivity(new Intent(Home.this, MainActivity.class));
    }

    /**
     * Builds a title-less dialog from the privacy layout, keeps its WebView and progress bar in
     * fields for loadPrivacyPage and the WebView client, and loads the page or shows a no-internet
     * prompt.
     */
    private void showPrivacyDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.privacy);
        privacyWebView = (WebView) dialog.findViewById(R.id.webView);
        privacyProgress = (ProgressBar) dialog.findViewById(R.id.pbm);
        ImageView backButton = (ImageView) dialog.findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        privacyProgress.bringToFront();
        // The bar stays visible until PrivacyWebViewClient.onPageFinished hides it.
        privacyProgress.setVisibility(View.VISIBLE);
        if (SettingsPrefs.isNetworkAvailable(this)) {
            loadPrivacyPage();
        } else {
            // With no connection, the reload prompt opens over the dialog, which is still shown
            // with an empty page.
            showNoInternetDialog(this);
            privacyProgress.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Opens a menu with a circular reveal centered on the tapped button. The start radius is half
     * the button's width, and the end radius reaches the farthest corner of the root layout. For a
     * button spanning left 100 to 200 and top 500 to 600 in a 1080×1920 root, the center is (150,
     * 550), the start radius is 50 and the end radius is hypot(930, 1370), about 1656.
     */
    private void revealMenu(View anchorView, ClipRevealFrame menuLayout, ArcLayout arcLayout, View mainButton) {
        int anchorCenterX = (anchorView.getLeft() + anchorView.getRight()) / 2;
        int anchorCenterY = (anchorView.getTop() + anchorView.getBottom()) / 2;
        float startRadius = (anchorView.getWidth() * 1.0f / 2);
        float endRadius = (float) Math
                .hypot(Math.max(anchorCenterX, rootLayout.getWidth() - anchorCenterX), Math.max(anchorCenterY, rootLayout.getHeight() - anchorCenterY));
        animateReveal(anchorCenterX, anchorCenterY, startRadius, endRadius, menuLayout, arcLayout, mainButton);
    }

    /**
     * Opens the system chooser with a plain-text message that names the app and links to its store
     * listing, built from the package name.
     */
    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

        shareIntent.putExtra(Intent.EXTRA_TEXT, "Have a look at  " + "'" + getResources().getString(R.string.app_name) + "'" +
                " \nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)));
    }

    /**
     * Requests the app list through Retrofit when a connection is available, showing the dialog's
     * loading bar meanwhile. A body is parsed, written to our_apps.txt and its fetch date
     * recorded. A thrown error hides the bar and dismisses the dialog; a failed request also shows
     * the connection message.
     */
    private void loadOurApps() {
        boolean hasConnection = SettingsPrefs.isNetworkAvailable(getApplicationContext());
        if (hasConnection) {
            try {
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Retrofit retrofit = RetrofitProvider.getDefaultClient();
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);
            // The request argument is built by CommonUtils from character codes kept in
            // SettingsPrefs.
            Call<ResponseBody> call = apiInterface.getData(CommonUtils.decodeChars(SettingsPrefs.getCharCodes()));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            String jsonData = response.body().string();
                            // Parsing comes first, so a body that fails to parse throws before the
                            // file and the fetch date are written, and the next dialog open
                            // fetches again.
                            parseOurApps(jsonData);
                            CommonUtils.writeFile(getApplicationContext(), "our_apps.txt", jsonData);
                            ourAppsStorage.setFetchedDate(CommonUtils.currentDate());
                        } else {
                            // A missing body is passed to parseOurApps as an empty string;
                            // anything that call throws lands in the catch below.
                            parseOurApps("");
                        }
                    } catch (Exception error) {
                        if (ourAppsDialog != null && ourAppsDialog.isShowing()) {
                            ourAppsDialog.dismiss();
                        }
                        try {
                            if (loadingBar != null) {
                                loadingBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        error.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable th) {
                    try {
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ourAppsDialog != null && ourAppsDialog.isShowing()) {
                        ourAppsDialog.dismiss();
                    }
                    CommonUtils.showCheckInternet(Home.this);
                }
            });

        } else if (ourAppsClicked) {
            // Offline after the list button was pressed: close the dialog and report the missing
            // connection. Offline without that press, nothing is shown.
            if (ourAppsDialog != null && ourAppsDialog.isShowing()) {
                ourAppsDialog.dismiss();
            }
            CommonUtils.showCheckInternet(Home.this);
        }
    }

    /**
     * Reads the saved grid size into gridSize and returns the matching level label; a stored 5
     * gives the string resource five, and a size outside 3 to 8 gives null.
     */
    private String levelLabelForGridSize() {
        gridSize = loadGridSize();
        String levelLabel = null;
        if (gridSize == 3) {
            levelLabel = getResources().getString(R.string.three);
        } else if (gridSize == 4) {
            levelLabel = getResources().getString(R.string.four);
        } else if (gridSize == 5) {
            levelLabel = getResources().getString(R.string.five);
        } else if (gridSize == 6) {
            levelLabel = getResources().getString(R.string.six);
        } else if (gridSize == 7) {
            levelLabel = getResources().getString(R.string.seven);
        } else if (gridSize == 8) {
            levelLabel = getResources().getString(R.string.eight);
        }
        return levelLabel;
    }

    /**
     * Asks the server for its version data. When the vCode field parses to an integer above 13, an
     * update notification is posted; a bID field, if present, is saved through SettingsPrefs. Bad
     * JSON, a missing field or a non-numeric code is caught and printed, and a network failure is
     * ignored.
     */
    private void checkForUpdate() {
        Retrofit retrofit = RetrofitProvider.getGsonClient();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getVersionCode();
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {


                    if (response != null && response.body() != null) {
                        String jsonData = response.body().string();

                        JSONObject object = new JSONObject(jsonData);
                        // getString followed by parseInt accepts the code whether the JSON holds
                        // it as a number or as a string.
                        int value = Integer.parseInt(object.getString("vCode"));

                        if (value > 13) {
                            showUpdateNotification();
                        }

                        // The inner try keeps a bad bID from affecting the notification already
                        // posted.
                        try {
                            if (jsonData.contains("bID") && jsonData.contains("bID")) {
                                SettingsPrefs.saveBId(Home.this, object.getString("bID"), object.getString("bID"));

                            }
                        } catch (Exception error) {

                        }
                    }
                } catch (Exception ep) {
                    ep.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable tr) {
            }
        });
    }

    /**
     * Requests a banner at full screen width and 70 dp height in the AdView that onCreate created
     * and placed in the container.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 70);
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Loads one interstitial into the field. A failed load leaves the field null, so every gated
     * click falls back to running its action directly. The callback attached to each loaded ad
     * runs the pending action on dismissal and then loads the next ad.
     */
    private void loadInterstitialAd() {
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        String interstitialAdId = getResources().getString(R.string.interstitial_ads_id);
        InterstitialAd.load(this, interstitialAdId, interstitialRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadError) {
                        super.onAdFailedToLoad(loadError);
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd loadedAd) {
                        super.onAdLoaded(loadedAd);
                        interstitialAd = loadedAd;

                        // The callback belongs to this ad instance, so it is attached again each
                        // time a new ad loads.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdClicked() {

                                super.onAdClicked();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Replays the action of the click that showed the ad, using the
                                // same steps that click runs when no ad is shown; Themes and
                                // levels use lastClickedView as the reveal anchor.
                                if (pendingAction.equalsIgnoreCase("Play_Game")) {
                                    startGame();
                                } else if (pendingAction.equalsIgnoreCase("Themes")) {
                                    disableButtons();
                                    themeColor = gridThemePrefs.getString("themeColor", "Green");
                                    applyTheme(themeColor);
                                    revealMenu(lastClickedView, themeMenuLayout, themeArcLayout, setThemeButton);
                                } else if (pendingAction.equalsIgnoreCase("levels")) {
                                    disableButtons();
                                    gridSizeLabel = levelLabelForGridSize();
                                    applyLevel(gridSizeLabel);
                                    revealMenu(lastClickedView, levelMenuLayout, levelArcLayout, setLevelsButton);
                                } else if (pendingAction.equalsIgnoreCase("Winner")) {
                                    Intent intent = new Intent(Home.this, WinnerActivity.class);
                                    startActivity(intent);
                                } else if (pendingAction.equalsIgnoreCase("setLevels")) {
                                    enableButtons();
                                    applyGridSize(gridSizeLabel);
                                    levelMenuLayout.setVisibility(View.GONE);
                                    startGame();
                                } else if (pendingAction.equalsIgnoreCase("setTheme")) {
                                    themeSelectionPending = true;
                                    enableButtons();
                                    saveThemeColor(themeColor);
                                    themeMenuLayout.setVisibility(View.GONE);
                                    startGame();
                                }
                                // The reset and the reload happen for every action, including
                                // Play_Game, so an ad shown from the play button also restarts the
                                // count.
                                adCounter = 0;
                                // Cleared so no later click shows the same ad again while the next
                                // one loads.
                                interstitialAd = null;
                                loadInterstitialAd();
                            }

                            // A failed show goes on as a dismissed one.
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                super.onAdFailedToShowFullScreenContent(error);
                                onAdDismissedFullScreenContent();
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
     * Decides where the dialog's app list comes from. With no recorded fetch date, or one at least
     * a day old according to CommonUtils.daysBetween, it fetches when online and otherwise shows
     * nothing. With a fresher date it reads our_apps.txt and parses it if non-empty.
     */
    private void showCachedOurApps() {
        String fetchedDate = ourAppsStorage.getFetchedDate();
        if (fetchedDate == null) {
            if (SettingsPrefs.isNetworkAvailable(Home.this)) {
                loadOurApps();
                return;
            }
            return;
        } else if (CommonUtils.daysBetween(fetchedDate, CommonUtils.currentDate()) >= 1) {
            if (SettingsPrefs.isNetworkAvailable(Home.this)) {
                loadOurApps();
                return;
            }
            return;
        } else {

            // An empty or missing file leaves the list hidden and the loading bar as it is.
            String fileContent = CommonUtils.readFile(getApplicationContext(), "our_apps.txt");
            if (!TextUtils.isEmpty(fileContent)) {
                parseOurApps(fileContent);
            }
        }
    }

    /**
     * Starts the in-app review flow. When the request succeeds the flow is launched; on its
     * success, the first run records "Success" in rateStatus and shows a toast, and later runs
     * open the store listing. When the request fails, the store listing opens directly.
     */
    private void requestReview() {
        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(Home.this, reviewInfo);
                    flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            if (mainPrefs.getString("rateStatus", "").equalsIgnoreCase("Success")) {
                                String packageName = getPackageName();
                                try {
                                    Intent viewIntent =
                                            new Intent("android.intent.action.VIEW",
                                                    Uri.parse("market://details?id=" + packageName));
                                    // Limiting the intent to the store app's package makes a
                                    // device without that app throw ActivityNotFoundException,
                                    // which falls back to the web listing below.
                                    viewIntent.setPackage("com.android.vending");
                                    startActivity(viewIntent);
                                } catch (ActivityNotFoundException anfe) {
                                    Intent viewIntent =
                                            new Intent("android.intent.action.VIEW",
                                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                    startActivity(viewIntent);
                                }

                            } else {
                                // commit() writes synchronously, so the status is saved before the
                                // toast appears.
                                mainPrefsEditor.putString("rateStatus", "Success");
                                mainPrefsEditor.commit();
                                Toast.makeText(Home.this, "Success", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    String packageName = getPackageName();
                    try {
                        Intent viewIntent =
                                new Intent("android.intent.action.VIEW",
                                        Uri.parse("market://details?id=" + packageName));
                        viewIntent.setPackage("com.android.vending");
                        startActivity(viewIntent);
                    } catch (ActivityNotFoundException anfe) {
                        Intent viewIntent =
                                new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        startActivity(viewIntent);
                    }
                }
            }
        });
    }

    /**
     * Parses a JSON app-list response with Gson and acts on its response code. Code 0 shows the
     * connection message and code 2 the invalid-response message. Code 1 refills ourApps, starts
     * an icon download for each kept entry and attaches the adapter. Any other code only hides the
     * loading bar. ourAppsList and loadingBar must already belong to the open dialog.
     */
    private void parseOurApps(String jsonStr) {
        gson = new Gson();
        OurAppsResponse response = gson.fromJson(jsonStr, OurAppsResponse.class);
        try {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson returns null for an empty string, so this call throws in that case; the network
        // callback's catch handles it.
        int resultCode = response.getResponseCode();


        switch (resultCode) {
            case 0: {
                CommonUtils.showCheckInternet(Home.this);
            }
            break;
            case 1: {
                if (response.getArrlstOurApps() != null && response.getArrlstOurApps().size() > 0) {
                    // Both lists are cleared together. Icons are appended later by the download
                    // tasks, so the adapter receives the icon list before it is filled.
                    ourApps.clear();
                    appIcons.clear();
                    for (int i = 0; i < response.getArrlstOurApps().size(); i++) {
                        // Entries whose redirect URL contains this app's own package name are left
                        // out.
                        if (!response.getArrlstOurApps().get(i).getRedirect_url().contains(getPackageName())) {
                            ourApps.add(response.getArrlstOurApps().get(i));
                            new BitmapDownloadTask().execute(new String[]{response.getArrlstOurApps().get(i).getImg_url(), response.getArrlstOurApps().get(i).getTitle()});
                        }
                    }
                    // When every entry is filtered out, no adapter is set and the list stays
                    // hidden.
                    if (ourApps.size() > 0) {
                        OurAppsAdapter adapter = new OurAppsAdapter(Home.this, ourApps, appIcons);
                        ourAppsList.setAdapter(adapter);
                        updateOurAppsVisibility();
                    }
                }
            }
            break;
            case 2: {
                CommonUtils.showInvalidResponse(Home.this);
            }
            break;

        }

    }

    /**
     * Shrinks the selected level option back to arcSizeSmall unless a theme was just set, then
     * clears the flag so the next call shrinks as usual.
     */
    private void resetLevelSelection() {
        if (!themeSelectionPending) {
            if (selectedLevelView != null) {
                selectedLevelView.setLayoutParams(new ArcLayout.LayoutParams(arcSizeSmall, arcSizeSmall));
            }
        }
        themeSelectionPending = false;
    }

    /**
     * Shows the menu and plays its animators one after another: the 200 ms reveal, then the main
     * button's pop-in, then each arc child flying out from the main button. With six children that
     * is 200 + 7 × 50 = 550 ms in total.
     */
    private void animateReveal(int centerX, int centerY, float startRadius, float endRadius, ClipRevealFrame menuLayout, ArcLayout arcLayout, View mainButton) {

        menuLayout.setVisibility(View.VISIBLE);
        List<Animator> animators = new ArrayList<Animator>();

        Animator revealAnimator = createRevealAnimator(menuLayout, centerX, centerY, startRadius, endRadius);
        revealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        revealAnimator.setDuration(200);
        animators.add(revealAnimator);

        // Passing the button as its own anchor gives zero offsets, so it only scales up.
        Animator mainOptionAnimator = createOptionAnimator(mainButton, mainButton);
        animators.add(mainOptionAnimator);

        int childCount = arcLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View optionView = arcLayout.getChildAt(i);
            Animator optionAnimator = createOptionAnimator(optionView, mainButton);
            animators.add(optionAnimator);
        }

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animators);
        set.start();

    }

    /**
     * Runs on the UI thread. Online with entries, it shows the list; online with none, it fetches
     * again. Offline, it shows any entries already held, and otherwise hides both the list and the
     * loading bar.
     */
    private void updateOurAppsVisibility() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (SettingsPrefs.isNetworkAvailable(Home.this)) {
                    if (ourApps != null && ourApps.size() != 0) {
                        loadingBar.setVisibility(View.GONE);
                        ourAppsList.setVisibility(View.VISIBLE);
                        return;
                    }
                    loadOurApps();
                } else if (ourApps != null && ourApps.size() > 0) {
                    ourAppsList.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                } else {
                    loadingBar.setVisibility(View.GONE);
                    ourAppsList.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Highlights the tapped level, using the view's tag as the level label; nothing is saved until
     * the set-levels action.
     */
    public void LevelButtonClicked(View view) {

        // The tag text is compared with the level string resources, so only a matching tag
        // highlights an option.
        gridSizeLabel = view.getTag().toString();
        applyLevel(gridSizeLabel);

    }


    /**
     * Highlights the tapped theme, using the view's tag as its name; the choice is saved only by
     * the set-theme action.
     */
    public void ThemeButtonClicked(View view) {
        themeColor = view.getTag().toString();
        applyTheme(themeColor);
    }

    /**
     * Shows a title-less confirmation dialog: Yes runs the base back handling, which leaves the
     * activity, and No closes the dialog. The dialog is kept in exitDialog so onPause can dismiss
     * it.
     */
    public void showExitDialog() {
        exitDialog = new Dialog(this, R.style.Theme_Dialog);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit);

        TextView yesButton = (TextView) exitDialog.findViewById(R.id.yes);
        TextView noButton = (TextView) exitDialog.findViewById(R.id.no);
        TextView titleText = (TextView) exitDialog.findViewById(R.id.exitGameTitle);
        titleText.setText(getResources().getString(R.string.exit));
        exitDialog.show();

        yesButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Home.super reaches AppCompatActivity.onBackPressed rather than the override
                // below, so the exit dialog does not open again.
                Home.super.onBackPressed();
            }
        });

        noButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

    }


    /**
     * Back closes an open menu first, the theme menu before the level menu; only when neither is
     * open does it ask to exit. Buttons are re-enabled in every case.
     */
    @Override
    public void onBackPressed() {
        enableButtons();

        if (themeMenuLayout.getVisibility() == View.VISIBLE) {
            themeMenuLayout.setVisibility(View.GONE);
            return;
        } else if (levelMenuLayout.getVisibility() == View.VISIBLE) {

            resetLevelSelection();
            levelMenuLayout.setVisibility(View.GONE);
            // Cleared so the next level menu starts with no option to shrink.
            selectedLevelView = null;
        } else {
            showExitDialog();
        }

    }

    /**
     * Handles every button on the screen. Themes, levels, winner and the two set actions are gated
     * by adCounter: they act directly while it differs from adFrequency, and otherwise show a
     * loaded interstitial and leave the action to its dismissal callback. Play shows a loaded ad
     * on every tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Apply the selected theme and start the game

            case R.id.setTheme:
            // Set before the branch so the dismissal callback knows which action to replay.
            pendingAction = "setTheme";
            if(adCounter != adFrequency){
                adCounter += 1;
                // Keeps the level selection unchanged on the next resetLevelSelection.
                themeSelectionPending=true;
                enableButtons();
                saveThemeColor(themeColor);
                themeMenuLayout.setVisibility(View.GONE);
                startGame();
            }else {
                // At the limit with no ad ready, the counter is not advanced, so the next gated
                // click tries the ad again.
                if(interstitialAd != null){
                    interstitialAd.show(this);
                } else{
                    themeSelectionPending=true;
                    enableButtons();
                    saveThemeColor(themeColor);
                    themeMenuLayout.setVisibility(View.GONE);
                    startGame();
                }
            }
            break;

            // Apply the selected level and start the game

            case R.id.setLevels:
            pendingAction = "setLevels";
            if(adCounter != adFrequency){
                adCounter += 1;
                enableButtons();
                // The size is saved here, not when an option is tapped, so leaving the menu with
                // back keeps the earlier grid size.
                applyGridSize(gridSizeLabel);
                levelMenuLayout.setVisibility(View.GONE);
                startGame();
            }else {

                if(interstitialAd != null){
                    interstitialAd.show(this);
                }else{
                    enableButtons();
                    applyGridSize(gridSizeLabel);
                    levelMenuLayout.setVisibility(View.GONE);
                    startGame();
                }
            }
            break;

            // Theme-menu back button; unlike the level-menu back button below, it also runs
            // resetLevelSelection.
            case R.id.backLayouttheme:
            enableButtons();
            if (themeMenuLayout.getVisibility() == View.VISIBLE) {
                themeMenuLayout.setVisibility(View.GONE);
            } else if (levelMenuLayout.getVisibility() == View.VISIBLE) {
                levelMenuLayout.setVisibility(View.GONE);
            }
            resetLevelSelection();
            break;

            // Level-menu back button: hides whichever menu is open without resizing the selected
            // level.
            case R.id.backLayoutLevel:
            enableButtons();
            if (themeMenuLayout.getVisibility() == View.VISIBLE) {
                themeMenuLayout.setVisibility(View.GONE);
            } else if (levelMenuLayout.getVisibility() == View.VISIBLE) {
                levelMenuLayout.setVisibility(View.GONE);
            }
            break;

            case R.id.play:

            // Play ignores adCounter: any loaded ad is shown before the game starts.
            pendingAction = "Play_Game";
            // Analytics errors are swallowed so they never block the click.
            try {
                Bundle params = new Bundle();
                params.putString("KEYPLAY_CLICK", "play");
                analytics.logEvent("Click", params);
            } catch (Exception e) {

            }

            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                startGame();
            }
            break;
            case R.id.privacy:
            // Opens the privacy dialog only when online; otherwise shows a short toast.
            if (SettingsPrefs.isNetworkAvailable(getApplicationContext())) {
                showPrivacyDialog();
            } else {
                Toast.makeText(this, getResources().getString(R.string.internetalert), Toast.LENGTH_SHORT).show();
            }
            break;

            case R.id.share:
            try {
                Bundle params = new Bundle();
                params.putString("SHARE_KEY", "share");
                analytics.logEvent("Click", params);
            } catch (Exception e) {
            }
            shareApp();
            break;

            case R.id.themes:

            try {
                Bundle params = new Bundle();
                params.putString("CHANGETHEME_KEY", "changetheme");
                analytics.logEvent("Click", params);
            } catch (Exception e) {
            }

            // Stored so the dismissal callback can reveal the menu from this button.
            lastClickedView = v;
            pendingAction = "Themes";
            if(adCounter != adFrequency){
                adCounter += 1;
                disableButtons();
                // The menu opens on the saved theme, which drops any unsaved highlight from an
                // earlier visit.
                themeColor = gridThemePrefs.getString("themeColor", "Green");
                applyTheme(themeColor);
                revealMenu(v, themeMenuLayout, themeArcLayout, setThemeButton);
            }else {
                if(interstitialAd != null){
                    interstitialAd.show(this);
                }else{
                    disableButtons();
                    themeColor = gridThemePrefs.getString("themeColor", "Green");
                    applyTheme(themeColor);
                    revealMenu(v, themeMenuLayout, themeArcLayout, setThemeButton);
                }
            }
            break;
            case R.id.ourapps:
            // Marks the list as requested by the user, which switches the dialog to its
            // back-button layout and lets an offline fetch report the error.
            ourAppsClicked = true;

            // A recorded fetch date means a cached list may exist, so the dialog opens even
            // offline; without one it needs a connection.
            if (ourAppsStorage.getFetchedDate() != null) {
                showOurAppsDialog();
            } else if (SettingsPrefs.isNetworkAvailable(getApplicationContext())) {
                showOurAppsDialog();
                break;
            } else {
                Toast.makeText(getApplicationContext(), R.string.check_internet, Toast.LENGTH_SHORT).show();
            }
            break;

            case R.id.levels:

            try {
                Bundle params = new Bundle();
                params.putString("CHANGELEVEL_KEY", "changelevel");
                analytics.logEvent("Click", params);
            } catch (Exception e) {
            }

            lastClickedView = v;
            pendingAction = "levels";

            if(adCounter != adFrequency){
                adCounter += 1;
                disableButtons();
                // Reopening reads the saved size, so an unconfirmed highlight from an earlier
                // visit is dropped.
                gridSizeLabel = levelLabelForGridSize();
                applyLevel(gridSizeLabel);
                revealMenu(v, levelMenuLayout, levelArcLayout, setLevelsButton);
            }else {
                if(interstitialAd != null){
                    interstitialAd.show(this);
                }else{
                    disableButtons();
                    gridSizeLabel = levelLabelForGridSize();
                    applyLevel(gridSizeLabel);
                    revealMenu(v, levelMenuLayout, levelArcLayout, setLevelsButton);
                }
            }
            break;

            case R.id.winner:
            lastClickedView = v;
            pendingAction = "Winner";
            // Opening the winners screen counts toward the ad gate, as the menus do.
            if(adCounter != adFrequency){
                adCounter += 1;
                Intent intent = new Intent(Home.this, WinnerActivity.class);
                startActivity(intent);
            }else{
                if(interstitialAd != null){
                    interstitialAd.show(this);
                }else{
                    Intent intent = new Intent(Home.this, WinnerActivity.class);
                    startActivity(intent);
                }
            }
            break;

            case R.id.rateus:
            // Rate us always goes through the review flow, with no ad gate.
            requestReview();
            break;
        }
    }

    /**
     * Sets up preferences, ads, analytics and views, routes the screen's click listeners to this
     * activity, and starts the update check when online.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before super.onCreate, so themeColor holds the saved theme, or
        // "Green", from the start.
        gridThemePrefs = getSharedPreferences("GRIDANDTHEME", MODE_PRIVATE);
        gridThemeEditor = gridThemePrefs.edit();
        themeColor = gridThemePrefs.getString("themeColor", "Green");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Initialization is not awaited; the ad loads below are issued right away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        mainPrefs = getSharedPreferences("MYPREF", MODE_PRIVATE);
        mainPrefsEditor = mainPrefs.edit();

        try {
            // Analytics setup errors are ignored; the later logEvent calls are each wrapped in a
            // try as well.
            analytics = FirebaseAnalytics.getInstance(Home.this);
            analytics.setCurrentScreen(this, "Home", "Activity");
        } catch (Exception e) {

        }

        // Views must be bound before the banner container lookup and the listener wiring below.
        bindViews();
        adContainer = findViewById(R.id.adContainerView);
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(this.getString(R.string.banner_ad_unit_id));
        adContainer.addView(bannerAdView);

        // The banner and the first interstitial start loading together; the interstitial is ready
        // only after its load callback runs.
        loadBannerAd();
        loadInterstitialAd();
        display = getWindowManager().getDefaultDisplay();

        if (SettingsPrefs.isNetworkAvailable(Home.this)) {
            checkForUpdate();
        }

        playButton.setOnClickListener(this);
        themesButton.setOnClickListener(this);
        ourAppsButton.setOnClickListener(this);
        levelsButton.setOnClickListener(this);
        winnerButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        setThemeButton.setOnClickListener(this);
        setLevelsButton.setOnClickListener(this);
        optionsLayout.setOnClickListener(this);
        themeBackButton.setOnClickListener(this);
        levelBackButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);

        // The storage helper and the lists are created here; the app-list paths depend on them.
        ourAppsStorage = new FetchDatePrefs(getApplicationContext());
        ourApps = new ArrayList<>();
        appIcons = new ArrayList<>();
        appHelper = new ScoreDatabase(this);

        // getHeight returns pixels, so screens under 700 pixels tall get smaller level options
        // than the defaults of 160 and 130.
        if (display.getHeight() < 700) {
            arcSizeLarge = 145;
            arcSizeSmall = 115;
        }

    }

    /**
     * Closes an open exit dialog when the activity pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Keeps link navigation inside the privacy WebView and drives its progress bar.
     */
    private class PrivacyWebViewClient extends WebViewClient {
        PrivacyWebViewClient() {
        }

        /**
         * Hides the bar when any page finishes, including pages opened from links.
         */
        public void onPageFinished(WebView view, String url) {
            if (privacyProgress != null && privacyProgress.isShown()) {
                privacyProgress.setVisibility(View.GONE);
            }
        }

        /**
         * Loads the link in the same view and shows the bar if it is hidden; returning true tells
         * the WebView that the app handled the URL itself.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            if (!(privacyProgress == null || privacyProgress.isShown())) {
                privacyProgress.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }

    /**
     * Shows a no-internet alert with Cancel and Reload. Reload retries loadPrivacyPage when a
     * connection is back and otherwise opens this alert again, so it repeats until the user
     * cancels or the network returns. Errors while building the dialog are printed.
     */
    public void showNoInternetDialog(final Context context) {
        try {
            new AlertDialog.Builder(context).setMessage(R.string.check_internet).setNeutralButton(context.getString(R.string.cancel),

                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.cancel();
                        }
                    }).setPositiveButton(R.string.Reload,

                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            if (SettingsPrefs.isNetworkAvailable(Home.this)) {
                                loadPrivacyPage();
                            } else {
                                showNoInternetDialog(Home.this);
                            }
                        }
                    }).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a notification that opens this package's store listing. From Android O on, it creates
     * a high-importance channel and builds with the platform builder; older versions use
     * NotificationCompat. Both paths use notification id 0, so a later call replaces the earlier
     * notification.
     */
    public void showUpdateNotification() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent notyIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + Home.this.getPackageName()));
            PendingIntent pendingid;
            // On API 31+ a PendingIntent must declare mutability, so there this branch and the
            // older-API branch use FLAG_IMMUTABLE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingid = PendingIntent.getActivity(Home.this, 0, notyIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingid = PendingIntent.getActivity(Home.this, 0, notyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // The channel id is the string "0", reused on every call.
            String CHANNEL_ID = String.valueOf(0);// The id of the channel.
            CharSequence name = Home.this.getString(R.string.app_name);// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            Notification notification = new Notification.Builder(Home.this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.Nupdate))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setChannelId(CHANNEL_ID)
                    .setAutoCancel(true)
                    .setContentIntent(pendingid).build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Configure the notification channel.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(mChannel);
                notificationManager.notify(0,notification);
            }
        } else {
            Intent notyIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + Home.this.getPackageName()));
            PendingIntent pendingid;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                pendingid = PendingIntent.getActivity(Home.this,
                        0, notyIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            } else{
                pendingid = PendingIntent.getActivity(Home.this,
                        0, notyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getResources().getString(R.string.Nupdate))
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(pendingid);
            Notification notification = builder.build();

// Issue the notification.
            NotificationManager notificationManager =
                    (NotificationManager) Home.this.getSystemService(NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                notificationManager.notify(0, notification);
            }
        }

    }

    private int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }


    /**
     * Inflates the app-list dialog, keeps its list view and loading bar in fields, loads the list
     * from cache or network, then creates and shows the dialog. With ourAppsClicked set, which the
     * list button does before calling this, only the back button shows; otherwise the button row
     * and noAppsText show.
     */
    public void showOurAppsDialog() {
        AlertDialog.Builder ourAppsBuilder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.our_app_dialog, null);
        ourAppsBuilder.setView(dialogLayout);

        TextView noAppsText = dialogLayout.findViewById(R.id.tv_exist);
        LinearLayout buttonContainer = dialogLayout.findViewById(R.id.ll_btn);
        // These fields are assigned before showCachedOurApps, because parsing a cached list writes
        // to them right away.
        ourAppsList = dialogLayout.findViewById(R.id.rv_dialog_our_app);
        ImageView backBtn = dialogLayout.findViewById(R.id.iv_back);
        loadingBar = dialogLayout.findViewById(R.id.pbLoading);

        if (ourAppsClicked) {
            backBtn.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.GONE);
            noAppsText.setVisibility(View.GONE);
        } else {
            backBtn.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.VISIBLE);
            noAppsText.setVisibility(View.VISIBLE);
        }
        // Hidden until updateOurAppsVisibility finds entries.
        ourAppsList.setVisibility(View.GONE);

        showCachedOurApps();
        // Created after the list load starts; Retrofit callbacks arrive later on the main thread
        // and find ourAppsDialog set, while the cached path does not touch it.
        ourAppsDialog = ourAppsBuilder.create();

        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ourAppsDialog.dismiss();
            }
        });

        dialogLayout.findViewById(R.id.btn_no).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ourAppsDialog.dismiss();
            }
        });

        // Yes closes the dialog and finishes the activity.
        dialogLayout.findViewById(R.id.btn_yes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ourAppsDialog.dismiss();
                finish();
            }
        });

        // More opens the developer's store page in a browser or store app.
        dialogLayout.findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ourAppsDialog.dismiss();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
                startActivity(intent);
            }
        });

        // The window animation is set before show so it applies to this dialog's appearance.
        ourAppsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        ourAppsDialog.show();


        // Positions match ourApps because the adapter was built from that list.
        ourAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent versionUrl = new Intent("android.intent.action.VIEW");
                versionUrl.setData(Uri.parse(ourApps.get(position).getRedirect_url()));
                startActivity(versionUrl);
            }
        });

    }
}
