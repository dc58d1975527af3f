/*
 * Gives player code one shape for any playable item: an id, a type number, a url, a title, an
 * author and an image url, plus two playback-state flags. getAudioName and getAudioArtist read
 * objTitle and objAuthor, so a subclass that sets neither shows null unless it overrides them.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

/**
 * An item that can be played. Subclasses parsed from JSON map their own keys onto it by
 * overriding the getters or by calling the setters in normalize. The playing and buffering flags
 * are client state and are never serialized.
 */
public class SingleAudioDTO implements Serializable {

    /**
     * Stored as ordinal() in objType, so the order of the constants matters.
     */
    public enum AudioType {
        RDSAPP_SINGLEAUDIO_NONE,
        SINGLEAUDIO_DEDICA,
        PLAYLIST_ITEM
    }

    private String objId;
    /**
     * Holds an AudioType ordinal: 0 is none, 1 is dedica and 2 is playlist item. An int that is
     * never set reads as 0, which is the none type.
     */
    private int objType;
    private String objUrl;
    private String objTitle;
    private String objAuthor;
    private String objImageUrl;

    /**
     * Transient, so a deserialized item always starts as not playing and not buffering.
     */
    private transient boolean playing;
    private transient boolean buffering;

    /**
     * Fills the generic fields from the subclass's own ones. Nothing to do here.
     */
    public void normalize() {
    }

    public int getObjType() {
        return objType;
    }

    public String getObjId() {
        return objId;
    }

    public String getAudioName() {
        return objTitle;
    }

    public String getAudioArtist() {
        return objAuthor;
    }

    public String getObjImageUrl() {
        return objImageUrl;
    }

    public String getObjUrl() {
        return objUrl;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public void setObjUrl(String objUrl) {
        this.objUrl = objUrl;
    }

    public void setObjTitle(String objTitle) {
        this.objTitle = objTitle;
    }

    public void setObjAuthor(String objAuthor) {
        this.objAuthor = objAuthor;
    }
}
