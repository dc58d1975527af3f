/*
 * There are no setters or constructor arguments, so status and message hold only what is written
 * into the fields directly, and are null otherwise.
 */
package com.solterix.rds.library.api.response;

/**
 * The fields every API answer may carry; the specific responses add their payload.
 */
public class RDSApiResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
