package com.jalbevan.widostatus.bean;

/**
 * A category of effects in the editor, with its drawable.
 */
public class EffectCategory {

    private int icon;
    private String name;

    public EffectCategory(int icon, String name) {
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
