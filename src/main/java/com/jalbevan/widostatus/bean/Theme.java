package com.jalbevan.widostatus.bean;

/**
 * A theme of the editor, with its drawable.
 */
public class Theme {

    private int icon;
    private String name;

    public Theme(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
