/*
 * Receives a current-song request for one channel: the previous, current and next songs on
 * success, or an error text for failure or refusal.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;

public interface RDSApiNetworkChannelCurrentCallback {
    void onSuccess(RDSApiNetworkChannelCurrentResponse response);

    void onFailure(String errorDescription);

    void onUnauthorized(String errorDescription);
}
