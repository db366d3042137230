/*
 * Holds one share's title, text, target link and picture choice, set once by the constructor and
 * readable only through getters, since there are no setters. The WeChat and Weibo share helpers
 * read its title, content and target link to build their messages.
 */
package com.ixtanix.library.utils.share.model;

/**
 * 分享内容. imageResource 0 means the picture is imageUrl; any other value shares the app icon.
 */
public class ShareContentBean {

    private String title;
    private String content;
    private String targetUrl;
    private String imageUrl;
    private int imageResource;

    /**
     * Stores every argument exactly as given, with no checks, so null strings pass through and
     * surface later wherever a helper concatenates or sends them.
     */
    public ShareContentBean(String title, String content, String targetUrl, String imageUrl, int imageResource) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.imageResource = imageResource;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageResource() {
        return imageResource;
    }
}
