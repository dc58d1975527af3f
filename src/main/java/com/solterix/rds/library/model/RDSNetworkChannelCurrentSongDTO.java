/*
 * One song in a channel's now-playing answer: title, artist and cover, all strings read through
 * getters.
 */
package com.solterix.rds.library.model;

public class RDSNetworkChannelCurrentSongDTO {
    private String title;
    private String artist;
    private String cover;

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }
}
