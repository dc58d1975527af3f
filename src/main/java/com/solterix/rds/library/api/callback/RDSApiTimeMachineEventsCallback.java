/*
 * Receives the time machine events as RDSApiTimeMachineEventsResponse, or an error text for
 * failure or refusal.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiTimeMachineEventsResponse;

public interface RDSApiTimeMachineEventsCallback {
    void onSuccess(RDSApiTimeMachineEventsResponse response);

    void onFailure(String errorDescription);

    void onUnauthorized(String errorDescription);
}
