/*
 * Receives a generic request's outcome as the base RDSApiResponse, or an error description for
 * failure or refusal.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.RDSApiResponse;

public interface RDSApiCallback {
    void onSuccess(RDSApiResponse response);

    void onFailure(String errorDescription);

    void onUnauthorized(String errorDescription);
}
