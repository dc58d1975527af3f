/*
 * Serializable description of one stream; the player reads its URL and its type, which means HLS
 * when it equals "hls" ignoring case.
 */
package app.rds.player;

import java.io.Serializable;

public class StreamInfo implements Serializable {

    private String label;
    private String type;
    private String url;

    public String getType() { return type; }
    public String getUrl() { return url; }

    public void setType(String type) { this.type = type; }
    public void setLabel(String label) { this.label = label; }
    public void setUrl(String url) { this.url = url; }

}
