/*
 * Adds a list of song-log entries, RDSSongLogDTO, to the common response fields.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSSongLogDTO;
import java.util.List;

public class PlaylistResponse extends RDSApiResponse {
    private List<RDSSongLogDTO> items;

    public List<RDSSongLogDTO> getItems() {
        return items;
    }
}
