/*
 * A music picker row. The one-argument constructor is for ad rows and leaves name and music null
 * and resID 0, so callers read the other fields only when the view type is not 0.
 */
package com.jalbevan.widostatus.bean;

/**
 * A track of the music picker, or an ad row (view type 0).
 */
public class Music {

    private int viewType;
    private String name;
    private String music;
    private int resID;

    public Music(int viewType) {
        this.viewType = viewType;
    }

    public Music(int viewType, String name, String music, int resID) {
        this.viewType = viewType;
        this.name = name;
        this.music = music;
        this.resID = resID;
    }

    public int getViewType() {
        return viewType;
    }

    public String getName() {
        return name;
    }

    public String getMusic() {
        return music;
    }

    public int getResID() {
        return resID;
    }
}
