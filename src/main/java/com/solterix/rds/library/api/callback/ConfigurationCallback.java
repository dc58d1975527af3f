/*
 * Receives the three outcomes of a configuration request: the parsed response on success, or a
 * description string when the request fails or is refused as unauthorized.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.ConfigurationResponse;

/**
 * RadioApi finds these methods by reflection: onSuccess by the exact response class, the other two
 * by a String. The same holds for every callback in this package.
 */
public interface ConfigurationCallback {
    void onSuccess(ConfigurationResponse response);

    void onFailure(String errorDescription);

    void onUnauthorized(String errorDescription);
}
