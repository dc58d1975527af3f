/*
 * Adds a user id and a name to the common response fields.
 */
package com.solterix.rds.library.api.response;

public class LoginResponse extends RDSApiResponse {
    private String userId;
    private String name;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
