/*
 * Serializable value filled by MetadataEventLogger from one metadata event: the TIT2 title, the
 * text of the NEXT, JSI3 and EXTR frames, and the time the event arrived. Only the title can be
 * read back here.
 */
package app.rds.player;

import java.io.Serializable;
import java.util.Date;

public class TrackMetadata implements Serializable {

    private String title;
    private String nextValue;
    private String jsi3Value;
    private String extrValue;
    private Date receivedAt;

    public String getTitle() { return title; }
    public void setReceivedAt(Date receivedAt) { this.receivedAt = receivedAt; }
    public void setExtrValue(String extrValue) { this.extrValue = extrValue; }
    public void setJsi3Value(String jsi3Value) { this.jsi3Value = jsi3Value; }
    public void setNextValue(String nextValue) { this.nextValue = nextValue; }
    public void setTitle(String title) { this.title = title; }
}
