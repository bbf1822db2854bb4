/*
 * value and title have getters and setters; type can only be set.
 */
package com.ly.shoujishandai.bean;

/**
 * One entry of the home tab's contact line.
 */
public class ContectBean {
    private String value;
    private String title;
    private int type;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
