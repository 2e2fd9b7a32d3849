/*
 * A theme list row carrying a track, its cover image, category and download and share counts kept
 * as strings.
 */
package com.jalbevan.widostatus.bean;

/**
 * A track of the theme list with its cover and counts, or an ad row (view type 0).
 */
public class ThemeMusic {

    private int viewType;
    private String name;
    private String image;
    private String music;
    private String category;
    private String download;
    private String share;

    /**
     * Ad row constructor: every text field stays null, so readers check getViewType() before using
     * them.
     */
    public ThemeMusic(int viewType) {
        this.viewType = viewType;
    }

    public ThemeMusic(int viewType, String name, String image, String music, String category, String download, String share) {
        this.viewType = viewType;
        this.name = name;
        this.image = image;
        this.music = music;
        this.category = category;
        this.download = download;
        this.share = share;
    }

    public int getViewType() {
        return viewType;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getMusic() {
        return music;
    }

    public String getCategory() {
        return category;
    }

    public String getDownload() {
        return download;
    }

    public String getShare() {
        return share;
    }
}
