/*
 * Receives a messages request's outcome: the MessagesResponse, or an error description for failure
 * or refusal.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.MessagesResponse;

public interface MessagesCallback {
    void onSuccess(MessagesResponse response);

    void onFailure(String errorDescription);

    void onUnauthorized(String errorDescription);
}
