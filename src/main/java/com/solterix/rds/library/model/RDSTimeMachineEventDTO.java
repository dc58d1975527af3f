/*
 * Data object for one time-machine event parsed by Gson from time, id, title and image keys. The
 * raw time string becomes a Date only when normalize() is called. timePosition and useDefaultImage
 * are set from outside through their setters, and toString joins time and title for display.
 */
package com.solterix.rds.library.model;

import app.util.DateUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class RDSTimeMachineEventDTO implements Serializable {
    @SerializedName("time")
    private String time;

    @SerializedName("id")
    private String eventId;

    @SerializedName("title")
    private String title;

    @SerializedName("image")
    private String image;

    private float timePosition;
    private boolean useDefaultImage;

    private Date datetime;

    public Date getDatetime() {
        return datetime;
    }

    public String getEventId() {
        return eventId;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }

    public float getTimePosition() {
        return timePosition;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUseDefaultImage() {
        return useDefaultImage;
    }

    /**
     * Must run after deserialization for getDatetime to return a value, because datetime is never
     * set from JSON. The time string is expected to follow "yyyy-MM-dd HH:mm:ss".
     */
    public void normalize() {
        this.datetime = DateUtil.parse(this.time, "yyyy-MM-dd HH:mm:ss");
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimePosition(float timePosition) {
        this.timePosition = timePosition;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseDefaultImage(boolean useDefaultImage) {
        this.useDefaultImage = useDefaultImage;
    }

    @Override
    public String toString() {

        // Null parts are skipped but the separating space is always written. With a null time and
        // the title "News", the result is " News"; with both null, it is a single space.
        StringBuffer sb = new StringBuffer();
        if (this.time != null) {
            sb.append(this.time);
        }
        sb.append(" ");
        if (this.title != null) {
            sb.append(this.title);
        }

        return sb.toString();
    }
}
