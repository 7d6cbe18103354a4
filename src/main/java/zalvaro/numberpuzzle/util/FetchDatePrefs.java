package zalvaro.numberpuzzle.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the date the our-apps list was last fetched.
 */
public class FetchDatePrefs {

    private final SharedPreferences prefs;

    public FetchDatePrefs(Context context) {
        prefs = context.getSharedPreferences("our_apps", Context.MODE_PRIVATE);
    }

    /**
     * Null before the first fetch.
     */
    public String getFetchedDate() {
        return prefs.getString("fetched_date", null);
    }

    public void setFetchedDate(String date) {
        // apply writes to disk in the background, but getFetchedDate sees the new value at once.
        prefs.edit().putString("fetched_date", date).apply();
    }
}
