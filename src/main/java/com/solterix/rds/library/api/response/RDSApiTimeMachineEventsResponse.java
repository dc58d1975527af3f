/*
 * Adds the list of time machine events, RDSTimeMachineEventDTO, to the common status and message.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSTimeMachineEventDTO;
import java.util.List;

public class RDSApiTimeMachineEventsResponse extends RDSApiResponse {
    private List<RDSTimeMachineEventDTO> items;

    public List<RDSTimeMachineEventDTO> getItems() {
        return items;
    }
}
