/*
 * Holds one node of a media tree: an id, display texts, an icon reference and an optional list of
 * child nodes. AutoMediaBrowser indexes nodes by media id and turns a node's children into
 * browsable entries.
 */
package app.auto.browser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AutoItem implements Serializable {

    /**
     * Null until set or cleared; a null list is served as no children.
     */
    private List<AutoItem> children;
    private String mediaId;
    private String title;
    private String subtitle;
    private String iconUrl;

    public AutoItem() {

    }

    /**
     * Leaves the list non-null and empty; an existing list is emptied in place, so other holders
     * of the same list see the change.
     */
    public void clearChildren() {
        if(this.getChildren() == null) {
            this.setChildren(new ArrayList<>());
        }
        else {
            this.getChildren().clear();
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<AutoItem> getChildren() {
        return this.children;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setChildren(List<AutoItem> children) {
        this.children = children;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
