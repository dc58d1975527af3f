// A stand-in for the Facebook SDK (com.facebook.android), here because the SDK is not served whole
// (its POMs name jars that are not served): only the members this app calls, under their real names.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Hands an activity result to the registered login callbacks; returns whether one took it. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // No login flow runs here, so no callback is ever registered to take a result.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
