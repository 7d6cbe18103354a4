package zalvaro.numberpuzzle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check and the values kept in the "settings" preferences file: the measured board
 * size and the ids sent by the version check.
 */
public class SettingsPrefs {

    private static final String PREFS = "settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo is null when there is no network at all, and the check then gives
        // false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void saveScreenSize(Context context, int height, int width) {
        // Both values go in one edit, so they are saved together.
        prefs(context).edit().putInt("board_height", height).putInt("board_width", width).apply();
    }

    /**
     * Gives {height, width}; before a size is saved both are the display width.
     */
    public static int[] loadScreenSize(Context context) {
        // The fallback keeps the board square at the screen width until a measured size is saved.
        int fallback = context.getResources().getDisplayMetrics().widthPixels;
        SharedPreferences p = prefs(context);
        return new int[]{p.getInt("board_height", fallback), p.getInt("board_width", fallback)};
    }

    public static void saveBId(Context context, String bId, String bId2) {
        prefs(context).edit().putString("b_id", bId).putString("b_id_2", bId2).apply();
    }

    /**
     * The codes of the our-apps key. The key is not part of this source, so there are none.
     */
    public static int[] getCharCodes() {
        return new int[0];
    }
}
