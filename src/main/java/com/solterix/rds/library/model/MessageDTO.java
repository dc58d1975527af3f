/*
 * Holds one chat message: sender and recipient ids, text, attachment, send time, type and the
 * sender's display details, as a plain bean that Gson can fill. Four fields take snake_case JSON
 * keys through @SerializedName. The rest, including msg_id and rds_user_id, match keys by field
 * name as written.
 */
package com.solterix.rds.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MessageDTO implements Serializable {
    private String avatar;
    private String thumb;
    private String nickname;

    /**
     * Kept under its raw name so it matches the msg_id key without an annotation.
     */
    private String msg_id;

    private String message;
    private Date orainvio;
    private String attachment;

    @SerializedName("sender_message_id")
    private String senderMessageId;
    /**
     * The sender is numeric while recipient and rds_user_id are strings, so comparing them needs a
     * conversion.
     */
    private long sender;

    private String recipient;
    private String rds_user_id;

    @SerializedName("message_type")
    private String messageType;

    /**
     * These two ints default to 0 when their keys are missing from the JSON.
     */
    @SerializedName("read_notification")
    private int readNotification;

    @SerializedName("time_to_leave")
    private int timeToLeave;

    private String servizio;

    /**
     * Not annotated, so under Gson's default field naming its key is isFake, while the accessors
     * follow the bean names isFake and setFake.
     */
    private boolean isFake;
    private int indexPath;

    public MessageDTO() {

    }

    public String getAttachment() {
        return attachment;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIndexPath() {
        return indexPath;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getNickname() {
        return nickname;
    }

    public Date getOrainvio() {
        return orainvio;
    }

    public String getRds_user_id() {
        return rds_user_id;
    }

    public String getRecipient() {
        return recipient;
    }

    public boolean isFake() {
        return isFake;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public long getSender() {
        return sender;
    }

    public String getSenderMessageId() {
        return senderMessageId;
    }

    public String getServizio() {
        return servizio;
    }

    public String getThumb() {
        return thumb;
    }

    public int getReadNotification() {
        return readNotification;
    }

    public int getTimeToLeave() {
        return timeToLeave;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIndexPath(int indexPath) {
        this.indexPath = indexPath;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrainvio(Date orainvio) {
        this.orainvio = orainvio;
    }

    public void setRds_user_id(String rds_user_id) {
        this.rds_user_id = rds_user_id;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setFake(boolean fake) {
        isFake = fake;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public void setSenderMessageId(String senderMessageId) {
        this.senderMessageId = senderMessageId;
    }

    public void setServizio(String servizio) {
        this.servizio = servizio;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setReadNotification(int readNotification) {
        this.readNotification = readNotification;
    }

    public void setTimeToLeave(int timeToLeave) {
        this.timeToLeave = timeToLeave;
    }
}
