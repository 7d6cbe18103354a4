/*
 * Walks SignInStore through the states of the shared preferences file it reads: no default id set,
 * a default id with no account stored under it, malformed account JSON, and finally a well-formed
 * account. commit() writes synchronously, so each lookup sees the preceding write.
 */
package app.signin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInStoreTest {

    /** The account under the default id is found; no default id, no account for it or malformed JSON: null. */
    @Test
    public void findsTheDefaultAccount() {
        Application app = RuntimeEnvironment.getApplication();
        SignInStore store = SignInStore.getInstance(app);
        SharedPreferences prefs = app.getSharedPreferences("com.google.android.gms.signin", 0);
        // An account stored under id 7 is not found, because no default id points at it yet.
        prefs.edit().putString("googleSignInAccount:7", "{}").commit();
        assertNull(store.getSignInAccount());
        // The default id is now 8, but nothing is stored under that id.
        prefs.edit().putString("defaultGoogleSignInAccount", "8").commit();
        assertNull(store.getSignInAccount());
        // Malformed JSON makes the lookup return null rather than throw.
        prefs.edit().putString("googleSignInAccount:8", "{bad").commit();
        assertNull(store.getSignInAccount());
        // A well-formed account with the fields the parser reads is returned.
        prefs.edit().putString("googleSignInAccount:8", "{\"id\":\"8\",\"expirationTime\":\"0\",\"obfuscatedIdentifier\":\"8\",\"grantedScopes\":[]}").commit();
        assertNotNull(store.getSignInAccount());
    }
}
