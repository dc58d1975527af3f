/*
 * A favourite's title and url, with getters only.
 */
package com.solterix.rds.library.model;

public class FavouriteDTO {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
