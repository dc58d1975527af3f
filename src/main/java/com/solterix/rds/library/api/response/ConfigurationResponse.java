/*
 * Adds the configuration payload to status and message: a stream url, an HD stream url and a list
 * of streaming urls, each null unless filled in.
 */
package com.solterix.rds.library.api.response;

import java.util.List;

public class ConfigurationResponse extends RDSApiResponse {
    private String stream_url;
    private String stream_url_hd;
    private List<String> streamingUrls;

    public String getStream_url() {
        return stream_url;
    }

    public String getStream_url_hd() {
        return stream_url_hd;
    }

    public List<String> getStreamingUrls() {
        return streamingUrls;
    }
}
