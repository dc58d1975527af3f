/*
 * Abstract handler that request tasks call with each RestResponse, possibly null.
 */
package app.network.task;

import app.client.lib.core.network.RestResponse;

public abstract class RequestCallback {
    public abstract void onResponse(RestResponse response);
}
