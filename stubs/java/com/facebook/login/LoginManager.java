// A stand-in for the Facebook SDK (com.facebook.android), here because the SDK is not served whole
// (its POMs name jars that are not served): only the members this app calls, under their real names.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    /** Forgets the signed-in user's token. */
    public void logOut() {
        // This stub clears only the token; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
