package com.ly.shoujishandai.bean;

/**
 * One row of the mine tab's menu: its name, icon and which background it shows.
 */
public class FourthMenu {
    private String name;
    private int icon;
    private int bg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }
}
