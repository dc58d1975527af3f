/*
 * Adds the list of network channels, RDSNetworkChannelDTO, to the common status and message.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSNetworkChannelDTO;
import java.util.List;

public class RDSApiNetworkChannelsResponse extends RDSApiResponse {
    private List<RDSNetworkChannelDTO> items;

    public List<RDSNetworkChannelDTO> getItems() {
        return items;
    }
}
