/*
 * Adds the favourites to the common status and message, as a map from string keys to FavouriteDTO.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.FavouriteDTO;
import java.util.HashMap;

public class FavouritesListResponse extends RDSApiResponse {
    private HashMap<String, FavouriteDTO> items;

    public HashMap<String, FavouriteDTO> getItems() {
        return items;
    }
}
