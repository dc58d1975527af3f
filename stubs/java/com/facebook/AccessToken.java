// A stand-in for the Facebook SDK (com.facebook.android), here because the SDK is not served whole
// (its POMs name jars that are not served): only the members this app calls, under their real names.
package com.facebook;

public final class AccessToken {

    // Nothing signs in here, so no token is ever set.
    private static AccessToken currentAccessToken;

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Held in memory only; the SDK also caches the token.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
