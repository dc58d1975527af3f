/*
 * Adds the show currently on air, one PalinsestoDTO, to the common fields.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PalinsestoDTO;

public class RDSApiOnAirResponse extends RDSApiResponse {
    private PalinsestoDTO onAir;

    public PalinsestoDTO getOnAir() {
        return onAir;
    }
}
