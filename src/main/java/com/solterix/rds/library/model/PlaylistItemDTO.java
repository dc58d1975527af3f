/*
 * Keeps a song's own fields beside the generic audio fields of SingleAudioDTO. Every field here
 * has only a setter, and none of them writes the inherited objTitle, objAuthor or objImageUrl. The
 * generic getters therefore return values only when the builder also sets those fields.
 */
package com.solterix.rds.library.model;

import java.util.Date;

/**
 * A song of a playlist, as RDSSongLogDTO.getPlaylistItem builds it.
 */
public class PlaylistItemDTO extends SingleAudioDTO {
    private String id;
    private String artist;
    private String title;
    /**
     * Four separate cover fields; none of them is copied into the inherited objImageUrl here.
     */
    private String cover_thumb;
    private String cover_full;
    private String cover_medium;
    private String cover_high;
    private String idsong;
    private String track;
    private Date datetime;

    public void setId(String id) {
        this.id = id;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover_thumb(String cover_thumb) {
        this.cover_thumb = cover_thumb;
    }

    public void setCover_full(String cover_full) {
        this.cover_full = cover_full;
    }

    public void setCover_medium(String cover_medium) {
        this.cover_medium = cover_medium;
    }

    public void setCover_high(String cover_high) {
        this.cover_high = cover_high;
    }

    public void setIdsong(String idsong) {
        this.idsong = idsong;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }
}
