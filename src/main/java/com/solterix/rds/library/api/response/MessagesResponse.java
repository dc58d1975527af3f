/*
 * Adds a list of MessageDTO items to the common status and message.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.MessageDTO;
import java.util.List;

public class MessagesResponse extends RDSApiResponse {
    private List<MessageDTO> items;

    public List<MessageDTO> getItems() {
        return items;
    }
}
