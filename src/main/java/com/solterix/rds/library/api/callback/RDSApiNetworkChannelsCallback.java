/*
 * Receives the network channel list on success, or an error description when the request fails or
 * is refused.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiNetworkChannelsResponse;

public interface RDSApiNetworkChannelsCallback {
    void onSuccess(RDSApiNetworkChannelsResponse response);

    void onFailure(String errorDescription);

    void onUnauthorized(String errorDescription);
}
