// Stand-in for Google Sign-In's account (the sign-in service can't be reached here).
// Only parses the stored account JSON, as SignInStore needs.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
    private final JSONObject json;

    private GoogleSignInAccount(JSONObject json) {
        this.json = json;
    }

    // Parses a stored account; malformed JSON throws.
    public static GoogleSignInAccount v(String json) throws JSONException {
        return new GoogleSignInAccount(new JSONObject(json));
    }
}
