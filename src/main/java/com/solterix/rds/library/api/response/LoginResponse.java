package com.solterix.rds.library.api.response;

public class LoginResponse extends RDSApiResponse {
    private String userId;
    private String name;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }
}
