/*
 * Receives the on-air show as RDSApiOnAirResponse, or an error description for failure or refusal.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiOnAirResponse;

public interface RDSApiOnAirCallback {
    void onSuccess(RDSApiOnAirResponse response);

    void onFailure(String errorDescription);

    void onUnauthorized(String errorDescription);
}
