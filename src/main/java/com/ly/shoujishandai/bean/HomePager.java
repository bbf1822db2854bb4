/*
 * Holds a product row's image, name and detail, filled through setters.
 */
package com.ly.shoujishandai.bean;

/**
 * One product row of the home tab.
 */
public class HomePager {
    /**
     * FirstListViewAdapter passes this to Picasso.load, so it must be something Picasso can load.
     */
    private String image;
    private String name;
    private String detail;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
