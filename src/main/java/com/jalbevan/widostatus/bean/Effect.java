package com.jalbevan.widostatus.bean;

/**
 * An effect of the editor, with its drawable.
 */
public class Effect {

    private int icon;
    private String name;

    public Effect(int icon, String name) {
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
