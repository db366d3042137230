/*
 * Stand-in for the image browser library (not served by any registry here): a picture on the net (its url).
 */
package com.imagebrowser.bean;

public class NetImageBean extends BaseImageBean {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
