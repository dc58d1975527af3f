// A stand-in for the Facebook SDK (com.facebook.android), here because the SDK is not served whole
// (its POMs name jars that are not served): only the members this app calls, under their real names.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    /**
     * The token and parameters are dropped; the SDK sends them with the request.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * The Graph API cannot be reached from here: the request completes at once, on the main thread
     * as the SDK delivers it, with a response that carries no data.
     */
    public void executeAsync() {
        Log.w("GraphRequest", httpMethod + " " + graphPath + ": no Graph API here");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null)
                callback.onCompleted(new GraphResponse());
        });
    }
}
