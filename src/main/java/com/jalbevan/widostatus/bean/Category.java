package com.jalbevan.widostatus.bean;

/**
 * A category from the database, or a saved video in My Work (its path as the icon).
 */
public class Category {

    private String name;
    private String icon;
    private boolean status;

    public Category(String name, String icon, boolean status) {
        this.name = name;
        this.icon = icon;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
