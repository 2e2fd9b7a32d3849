package com.jalbevan.widostatus.bean;

/**
 * A frame from the database: the address of its preview and of the frame itself.
 */
public class Frame {

    private String name;
    private String icon;
    private String frame;

    public Frame(String name, String icon, String frame) {
        this.name = name;
        this.icon = icon;
        this.frame = frame;
    }

    public String getIcon() {
        return icon;
    }

    public String getFrame() {
        return frame;
    }
}
