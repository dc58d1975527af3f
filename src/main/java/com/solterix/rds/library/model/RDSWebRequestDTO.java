/*
 * Builds a GET url step by step: set the base url first, then append each parameter in order.
 */
package com.solterix.rds.library.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A request URL that parameters are appended to, each value URL-encoded.
 */
public class RDSWebRequestDTO {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Starts the query with '?' or continues it with '&'. A null value is sent empty.
     */
    public void urlAppendParam(String name, String value) {
        try {
            // With url "a/b", name "q" and value "x y", the url becomes "a/b?q=x+y". A second call
            // with name "p" and a null value then gives "a/b?q=x+y&p=". Only the value is encoded,
            // not the name.
            url = url + (url.indexOf('?') < 0 ? "?" : "&") + name + "="
                    + URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
