/*
 * Keeps one process-wide store over a private SharedPreferences file and reads the saved sign-in
 * account from it. getSignInAccount first reads a default id, then builds the key of the stored
 * account JSON from it and parses that JSON into a GoogleSignInAccount.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class SignInStore {

  @GuardedBy("instanceLock")
  private static SignInStore instance;
  private static final Lock instanceLock = new ReentrantLock();
  @GuardedBy("prefsLock")
  private final SharedPreferences prefs;
  private final Lock prefsLock = new ReentrantLock();

  SignInStore(Context context) {
    prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
  }

  public static SignInStore getInstance(Context context) {
    Preconditions.checkNotNull(context);
    instanceLock.lock();
    try {
      if (instance == null) {
        // Keeping the application context means the singleton does not hold on to the caller's
        // activity or other short-lived context.
        instance = new SignInStore(context.getApplicationContext());
      }
      return instance;
    } finally {
      instanceLock.unlock();
    }
  }

  // Builds a preference key of the form "prefix:suffix".
  private static final String buildKey(String prefix, String suffix) {
    // The capacity is the suffix length, plus one for the colon, plus the prefix length; for
    // example, prefix "googleSignInAccount" (19 chars) and suffix "abc" size it to 23 for
    // "googleSignInAccount:abc".
    int length = String.valueOf(suffix).length();
    return new StringBuilder((length + 1) + prefix.length())
        .append(prefix)
        .append(":")
        .append(suffix)
        .toString();
  }

  public GoogleSignInAccount getSignInAccount() {
    GoogleSignInAccount googleSignInAccount = null;
    String read = readString("defaultGoogleSignInAccount");
    // A missing or empty default id ends the lookup, and null is returned.
    if (!TextUtils.isEmpty(read)) {
      read = readString(buildKey("googleSignInAccount", read));
      if (read != null) {
        try {
          // Malformed stored JSON is swallowed and the result stays null, so callers cannot tell
          // it apart from no saved account.
          googleSignInAccount = GoogleSignInAccount.zab(read);
        } catch (JSONException e) {
        }
      }
    }
    return googleSignInAccount;
  }

  /**
   * Every read holds prefsLock, and a missing key yields null.
   */
  protected final String readString(String key) {
    this.prefsLock.lock();
    try {
      return this.prefs.getString(key, null);
    } finally {
      this.prefsLock.unlock();
    }
  }
}
