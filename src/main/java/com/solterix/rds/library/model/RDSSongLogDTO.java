/*
 * Data object for one song log entry, filled by Gson from JSON through the @SerializedName keys
 * and extending SingleAudioDTO so it can be handled as a playable audio item. normalize() copies
 * the song's music-db id, its sample URL and a playlist-item type into the inherited
 * SingleAudioDTO fields. getPlaylistItem() instead builds a separate PlaylistItemDTO from the same
 * data. The two use different ids: normalize keys the audio on musicLogIdmusicdb, while
 * getPlaylistItem keys the item on sid.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RDSSongLogDTO extends SingleAudioDTO implements Serializable {
    /**
     * The snake_case JSON keys map onto camelCase fields; a field without an annotation is matched
     * by its own field name.
     */
    @SerializedName("song_sample")
    private String songSample;
    @SerializedName("song_image")
    private String songImage;
    @SerializedName("song_title")
    private String songTitle;
    @SerializedName("song_artist")
    private String songArtist;
    @SerializedName("music_log_idmusicdb")
    private long musicLogIdmusicdb;
    @SerializedName("song_onair_time")
    private String songOnairTime;
    @SerializedName("scheduleddatetime")
    private Date scheduledDateTime;
    @SerializedName("data_onair")
    private String dataOnair;

    private int sid;
    private String artista;
    private String featuring;
    private String remixer;
    /**
     * Transient fields hold UI state only: Java serialization skips them, and Gson skips them by
     * default, so they start false after every parse.
     */
    transient boolean onPlaying;
    transient boolean favourite;

    public String getArtista() {
        return artista;
    }

    public String getDataOnair() {
        return dataOnair;
    }

    public String getFeaturing() {
        return featuring;
    }

    public long getMusicLogIdmusicdb() {
        return musicLogIdmusicdb;
    }

    /**
     * Builds a new PlaylistItemDTO on each call. sid supplies both id and objId, for example sid
     * 42 gives "42" for both, while idsong comes from musicLogIdmusicdb. songSample is used as
     * both objUrl and track. The one songImage URL fills all four cover sizes. The artist comes
     * from artista, not songArtist.
     */
    public PlaylistItemDTO getPlaylistItem() {
        PlaylistItemDTO itmDto = new PlaylistItemDTO();
        itmDto.setId(String.valueOf(sid));
        itmDto.setObjId(String.valueOf(sid));
        itmDto.setObjType(AudioType.PLAYLIST_ITEM.ordinal());
        itmDto.setObjUrl(songSample);
        itmDto.setArtist(artista);
        itmDto.setTitle(songTitle);

        itmDto.setCover_thumb(songImage);
        itmDto.setCover_full(songImage);
        itmDto.setCover_medium(songImage);
        itmDto.setCover_high(songImage);
        itmDto.setIdsong(String.valueOf(musicLogIdmusicdb));
        itmDto.setTrack(songSample);
        itmDto.setDatetime(scheduledDateTime);
        return itmDto;
    }

    public String getRemixer() {
        return remixer;
    }

    public Date getScheduledDateTime() {
        return scheduledDateTime;
    }

    public int getSid() {
        return sid;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public String getSongImage() {
        return songImage;
    }

    public String getSongOnairTime() {
        return songOnairTime;
    }

    public String getSongSample() {
        return songSample;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public boolean isOnPlaying() {
        return onPlaying;
    }

    @Override
    public void normalize() {
        // The objId set here is the music-db id, not sid, so a normalized instance and its
        // getPlaylistItem() result carry different objIds.
        this.setObjId(String.valueOf(musicLogIdmusicdb));
        this.setObjType(AudioType.PLAYLIST_ITEM.ordinal());
        this.setObjUrl(songSample);
    }

    public void setArtista(String artista) {
        this.artista = artista;
    }

    public void setDataOnair(String dataOnair) {
        this.dataOnair = dataOnair;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public void setFeaturing(String featuring) {
        this.featuring = featuring;
    }

    public void setMusicLogIdmusicdb(long musicLogIdmusicdb) {
        this.musicLogIdmusicdb = musicLogIdmusicdb;
    }

    public void setOnPlaying(boolean onPlaying) {
        this.onPlaying = onPlaying;
    }

    public void setRemixer(String remixer) {
        this.remixer = remixer;
    }

    public void setScheduledDateTime(Date scheduledDateTime) {
        this.scheduledDateTime = scheduledDateTime;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }

    public void setSongImage(String songImage) {
        this.songImage = songImage;
    }

    public void setSongOnairTime(String songOnairTime) {
        this.songOnairTime = songOnairTime;
    }

    public void setSongSample(String songSample) {
        this.songSample = songSample;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }
}
