/*
 * Receives a podcast-list request's outcome: the PodcastListItemsResponse, or an error text for
 * failure or refusal.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.PodcastListItemsResponse;

public interface PodcastListItemsCallback {
    void onSuccess(PodcastListItemsResponse response);

    void onFailure(String errorDescription);

    void onUnauthorized(String errorDescription);
}
