/*
 * Stand-in for the image browser library (not served by any registry here): a picture on the
 * device (its file path). Not a NetImageBean: callers tell the two apart.
 */
package com.imagebrowser.bean;

public class LocalImageBean extends BaseImageBean {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
