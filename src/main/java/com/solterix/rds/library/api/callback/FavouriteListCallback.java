/*
 * Receives a favourites-list request's outcome: the parsed FavouritesListResponse, or an error
 * text for a failure or an unauthorized answer.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.FavouritesListResponse;

public interface FavouriteListCallback {
    void onSuccess(FavouritesListResponse response);

    void onFailure(String errorDescription);

    void onUnauthorized(String errorDescription);
}
