/*
 * Describes one played track from a music log: ids, titles, artist, cover URLs at several sizes,
 * lyrics and audio links, and the play date with start and end times held as strings. getStartDate
 * and getEndDate join the date with each time and parse them with the pattern yyyy-MM-dd HH:mm:ss.
 * The two Date fields cache the results and have no setters. Apart from the one annotated key,
 * fields match JSON keys by their own names.
 */
package com.solterix.rds.library.model;

import app.util.DateUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MusicLogDTO implements Serializable {

    /**
     * The only numeric field; the rest are strings except the two cached dates.
     */
    private long   music_log_idmusicdb;
    /**
     * Cover URLs at several image sizes, each returned as stored with no fallback between sizes.
     */
    private String music_log_cover_100x100;
    private String music_log_cover_200x200;
    private String music_log_cover_162x162;
    private String music_log_cover_400x400;
    private String music_log_cover_full;
    private String music_log_date;
    private String music_log_starttime;
    private String music_log_endtime;
    private String music_log_artist;
    private String music_log_type;

    /**
     * The only renamed field; its JSON key is tracking_lyrics_url.
     */
    @SerializedName("tracking_lyrics_url")
    private String lyricsTrackingUrl;

    private String music_log_title;
    private String or_ARTIST;
    private String or_TITLE;
    private String ricerca_song;
    private String lyrics;
    private String audio;
    private String cover;
    private String urllyrics;

    /**
     * Caches filled only by the getters. They are not transient, so once filled they are
     * serialized with the object.
     */
    private Date startDate;
    private Date endDate;

    public MusicLogDTO() {

    }

    public String getAudio() {
        return audio;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Parses once per instance: after a non-null result is cached, later changes to music_log_date
     * or music_log_endtime are ignored. A null result from DateUtil.parse is not cached, so the
     * parse is tried again on the next call.
     */
    public Date getEndDate() {
        if(endDate == null) {
            // The date and the time are joined with one space to fit the pattern; a null part
            // becomes the text null in the joined string.
            endDate = DateUtil.parse(music_log_date + " " + music_log_endtime, "yyyy-MM-dd HH:mm:ss");
        }
        return endDate;
    }

    public String getLyrics() {
        return lyrics;
    }

    public String getLyricsTrackingUrl() {
        return lyricsTrackingUrl;
    }

    public String getMusic_log_artist() {
        return music_log_artist;
    }

    public String getMusic_log_cover_100x100() {
        return music_log_cover_100x100;
    }

    public String getMusic_log_cover_162x162() {
        return music_log_cover_162x162;
    }

    public String getMusic_log_cover_200x200() {
        return music_log_cover_200x200;
    }

    public String getMusic_log_cover_400x400() {
        return music_log_cover_400x400;
    }

    public String getMusic_log_cover_full() {
        return music_log_cover_full;
    }

    public String getMusic_log_date() {
        return music_log_date;
    }

    public String getMusic_log_endtime() {
        return music_log_endtime;
    }

    public long getMusic_log_idmusicdb() {
        return music_log_idmusicdb;
    }

    public String getMusic_log_starttime() {
        return music_log_starttime;
    }

    public String getMusic_log_title() {
        return music_log_title;
    }

    public String getMusic_log_type() {
        return music_log_type;
    }

    public String getOr_ARTIST() {
        return or_ARTIST;
    }

    public String getOr_TITLE() {
        return or_TITLE;
    }

    public String getRicerca_song() {
        return ricerca_song;
    }

    /**
     * Same caching as getEndDate, but built from music_log_starttime; both dates share
     * music_log_date.
     */
    public Date getStartDate() {
        if(startDate == null) {
            startDate = DateUtil.parse(music_log_date + " " + music_log_starttime, "yyyy-MM-dd HH:mm:ss");
        }
        return startDate;
    }

    public String getUrllyrics() {
        return urllyrics;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setLyricsTrackingUrl(String lyricsTrackingUrl) {
        this.lyricsTrackingUrl = lyricsTrackingUrl;
    }

    public void setMusic_log_artist(String music_log_artist) {
        this.music_log_artist = music_log_artist;
    }

    public void setMusic_log_cover_100x100(String music_log_cover_100x100) {
        this.music_log_cover_100x100 = music_log_cover_100x100;
    }

    public void setMusic_log_cover_162x162(String music_log_cover_162x162) {
        this.music_log_cover_162x162 = music_log_cover_162x162;
    }

    public void setMusic_log_cover_200x200(String music_log_cover_200x200) {
        this.music_log_cover_200x200 = music_log_cover_200x200;
    }

    public void setMusic_log_cover_400x400(String music_log_cover_400x400) {
        this.music_log_cover_400x400 = music_log_cover_400x400;
    }

    public void setMusic_log_cover_full(String music_log_cover_full) {
        this.music_log_cover_full = music_log_cover_full;
    }

    /**
     * Changing the date after getStartDate or getEndDate has cached a value does not refresh that
     * cached Date; the same holds for the start and end time setters.
     */
    public void setMusic_log_date(String music_log_date) {
        this.music_log_date = music_log_date;
    }

    public void setMusic_log_endtime(String music_log_endtime) {
        this.music_log_endtime = music_log_endtime;
    }

    public void setMusic_log_idmusicdb(long music_log_idmusicdb) {
        this.music_log_idmusicdb = music_log_idmusicdb;
    }

    public void setMusic_log_starttime(String music_log_starttime) {
        this.music_log_starttime = music_log_starttime;
    }

    public void setMusic_log_title(String music_log_title) {
        this.music_log_title = music_log_title;
    }

    public void setMusic_log_type(String music_log_type) {
        this.music_log_type = music_log_type;
    }

    public void setOr_ARTIST(String or_ARTIST) {
        this.or_ARTIST = or_ARTIST;
    }

    public void setOr_TITLE(String or_TITLE) {
        this.or_TITLE = or_TITLE;
    }

    public void setRicerca_song(String ricerca_song) {
        this.ricerca_song = ricerca_song;
    }

    public void setUrllyrics(String urllyrics) {
        this.urllyrics = urllyrics;
    }
}
