// A stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid), here because that
// artifact is not served: a plain Service base class, as the app's InstanceIdService declares no members.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Unlike the firebase-iid class, this stub has no onTokenRefresh callback.
 */
public class FirebaseInstanceIdService extends Service {

    /** Started for instance-id events only; nothing binds to it. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
