/*
 * A playlist as a list of PlaylistItemDTO, null unless filled in.
 */
package com.solterix.rds.library.model;

import java.util.List;

public class PlaylistDTO {
    private List<PlaylistItemDTO> items;

    public List<PlaylistItemDTO> getItems() {
        return items;
    }
}
