/*
 * Receives the schedule as RDSApiPalinsestoResponse, or an error description for failure or
 * refusal.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiPalinsestoResponse;

public interface RDSApiPalinsestoCallback {
    void onSuccess(RDSApiPalinsestoResponse response);

    void onFailure(String errorDescription);

    void onUnauthorized(String errorDescription);
}
