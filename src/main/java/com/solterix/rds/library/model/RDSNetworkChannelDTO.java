/*
 * Holds one channel's fields as read-only strings: an app id, a name, a description and its _en
 * variant, an HD stream url and a store link, beside the image and current-song address.
 */
package com.solterix.rds.library.model;

/**
 * A channel of the radio network. immagine is the logo URL, currentUrl the address of its
 * current-song request.
 */
public class RDSNetworkChannelDTO {
    private String appID;
    private String nome;
    private String descrizione;
    private String descrizione_en;
    private String immagine;
    private String streamUrlHD;
    private String currentUrl;
    private String appStoreLink;

    public String getAppID() {
        return appID;
    }

    public String getNome() {
        return nome;
    }

    public String getDescrizione() {
        return descrizione;
    }

    /**
     * Returns the _en text only; nothing here falls back to descrizione when it is null.
     */
    public String getDescrizione_en() {
        return descrizione_en;
    }

    public String getImmagine() {
        return immagine;
    }

    public String getStreamUrlHD() {
        return streamUrlHD;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getAppStoreLink() {
        return appStoreLink;
    }
}
