/*
 * Holds one dedication message: sender names, text, direction, conversation, optional audio, phone
 * number and the song it refers to. Gson annotations map JSON keys where they differ from field
 * names. It also serves as a single audio item by exposing the song fields through the inherited
 * audio accessors, so code that works on SingleAudioDTO can play the dedicated song.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DedicaDTO extends SingleAudioDTO implements Serializable {

    @SerializedName("dedica_id")
    private int dedicaId;

    private String message;

    private String direction;

    @SerializedName("conversation_id")
    private int conversationId;

    private String cognome;
    private String nome;
    /**
     * Separate from songStreamUrl; none of the audio accessors below return this field.
     */
    private String audio;
    private String orario;
    private boolean senderIsLoggedUser;

    /**
     * Returned as text by getObjId; it stays 0 when the key is absent.
     */
    @SerializedName("song_id")
    private long songId;

    @SerializedName("song")
    private String songTitle;

    @SerializedName("artist")
    private String songAuthor;

    @SerializedName("img")
    private String songImage;

    /**
     * This value, read from the mp3 key, is what getObjUrl hands out for playback.
     */
    @SerializedName("mp3")
    private String songStreamUrl;

    @SerializedName("toread")
    private String toRead;

    private String phoneNumber;

    public DedicaDTO() {}

    public int getDedicaId() {
        return dedicaId;
    }

    public void setDedicaId(int dedicaId) {
        this.dedicaId = dedicaId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public String getCognome() {
        return cognome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public boolean isSenderIsLoggedUser() {
        return senderIsLoggedUser;
    }

    public void setSenderIsLoggedUser(boolean senderIsLoggedUser) {
        this.senderIsLoggedUser = senderIsLoggedUser;
    }

    public String getOrario() {
        return orario;
    }

    public void setOrario(String orario) {
        this.orario = orario;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getSongAuthor() {
        return songAuthor;
    }

    public void setSongAuthor(String songAuthor) {
        this.songAuthor = songAuthor;
    }

    public String getSongImage() {
        return songImage;
    }

    public void setSongImage(String songImage) {
        this.songImage = songImage;
    }

    public String getSongStreamUrl() {
        return songStreamUrl;
    }

    public void setSongStreamUrl(String songStreamUrl) {
        this.songStreamUrl = songStreamUrl;
    }

    public String getToRead() {
        return toRead;
    }

    public void setToRead(String toRead) {
        this.toRead = toRead;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    //===========================================================================================
    // Audio
    //===========================================================================================
    @Override
    public int getObjType() {
        // The value is the enum position of SINGLEAUDIO_DEDICA, so reordering AudioType changes it
        // for every dedication.
        return AudioType.SINGLEAUDIO_DEDICA.ordinal();
    }

    @Override
    public String getObjId() {
        // Converts the numeric song id, e.g. 1234 becomes "1234"; an unset id yields "0".
        return String.valueOf(songId);
    }

    @Override
    public String getAudioName() {
        // The title comes from the song key, and the artist below comes from the artist key.
        return songTitle;
    }

    @Override
    public String getAudioArtist() {
        return songAuthor;
    }

    @Override
    public String getObjImageUrl() {
        return songImage;
    }

    @Override
    public String getObjUrl() {
        // Plays the song's stream from the mp3 key, not the audio field.
        return songStreamUrl;
    }
    //===========================================================================================
    //===========================================================================================
}
