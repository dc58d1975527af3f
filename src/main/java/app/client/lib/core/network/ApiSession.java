/*
 * Holds two mutable strings that stay null until their setters run; the getters return them
 * exactly as last set, with no checks or defaults.
 */
package app.client.lib.core.network;

/**
 * The client identity sent with every request: the tasks build the user agent as
 * apiKey + "/" + appVersion.
 */
public class ApiSession {
    private String apiKey;
    private String appVersion;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
