/*
 * Adds the schedule as a list of PalinsestoDTO shows to the common fields.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PalinsestoDTO;
import java.util.List;

public class RDSApiPalinsestoResponse extends RDSApiResponse {
    private List<PalinsestoDTO> items;

    public List<PalinsestoDTO> getItems() {
        return items;
    }
}
