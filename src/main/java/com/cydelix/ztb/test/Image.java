package com.cydelix.ztb.test;

/**
 * A picture URL with a title (a row of TestActivity's list).
 */
public class Image {

    private String image;
    private String title;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
