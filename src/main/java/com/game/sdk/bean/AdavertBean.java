package com.game.sdk.bean;

import java.io.Serializable;

/**
 * The advert shown with the exit dialog: its picture and the page it opens.
 */
public class AdavertBean implements Serializable {
    private String imgPath;
    private String imgADLinkUrl;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgADLinkUrl() {
        return imgADLinkUrl;
    }

    public void setImgADLinkUrl(String imgADLinkUrl) {
        this.imgADLinkUrl = imgADLinkUrl;
    }
}
