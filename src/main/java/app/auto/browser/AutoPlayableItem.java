package app.auto.browser;

import java.io.Serializable;

/**
 * Only items of this type are offered as playable, and search can return nothing else.
 */
public class AutoPlayableItem extends AutoItem implements Serializable {

    private String url;
    private int contentType;

    public int getContentType() {
        return contentType;
    }

    public String getUrl() {
        return url;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
