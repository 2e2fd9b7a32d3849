package com.jalbevan.widostatus.bean;

/**
 * An overlay of the editor: its icon and the drawable laid over the video.
 */
public class Overlay {

    private String name;
    private int icon;
    private int overLay;

    public Overlay(String name, int icon, int overLay) {
        this.name = name;
        this.icon = icon;
        this.overLay = overLay;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getOverLay() {
        return overLay;
    }
}
