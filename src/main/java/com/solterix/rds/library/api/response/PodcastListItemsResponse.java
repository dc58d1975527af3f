/*
 * Adds a list of podcast categories, PodcastCategoryDTO, to the common status and message.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PodcastCategoryDTO;
import java.util.List;

public class PodcastListItemsResponse extends RDSApiResponse {
    private List<PodcastCategoryDTO> items;

    public List<PodcastCategoryDTO> getItems() {
        return items;
    }
}
