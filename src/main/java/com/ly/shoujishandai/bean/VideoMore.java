/*
 * Stores one video entry's text fields, namely titles, picture and detail URLs, labels, show time,
 * views and id, with a getter and setter per field and no other logic.
 */
package com.ly.shoujishandai.bean;

public class VideoMore {
    /**
     * These fields have no access modifier, so any class in this package can read or write them
     * directly, bypassing the setters.
     */
    String title;
    String picMobileUrl;
    String shortTitle;
    String zbShowTime;
    String zbLabel;
    /**
     * views is a String, so it holds whatever text is given and needs parsing before any numeric
     * use; unlike Business, this class is not Serializable.
     */
    String views;
    String detailUrl;
    String videoId;

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicMobileUrl() {
        return picMobileUrl;
    }

    public void setPicMobileUrl(String picMobileUrl) {
        this.picMobileUrl = picMobileUrl;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getZbShowTime() {
        return zbShowTime;
    }

    public void setZbShowTime(String zbShowTime) {
        this.zbShowTime = zbShowTime;
    }

    public String getZbLabel() {
        return zbLabel;
    }

    public void setZbLabel(String zbLabel) {
        this.zbLabel = zbLabel;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

}
