/*
 * Receives a login outcome: the LoginResponse on success, otherwise a description of the failure
 * or refusal.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.LoginResponse;

public interface LoginCallback {
    void onSuccess(LoginResponse response);

    void onFailure(String errorDescription);

    void onUnauthorized(String errorDescription);
}
