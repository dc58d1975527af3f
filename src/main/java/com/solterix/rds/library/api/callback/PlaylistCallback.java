/*
 * Receives a playlist request's outcome: the PlaylistResponse, or an error text for failure or
 * refusal.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.PlaylistResponse;

public interface PlaylistCallback {
    void onSuccess(PlaylistResponse response);

    void onFailure(String errorDescription);

    void onUnauthorized(String errorDescription);
}
