/*
 * Holds one WhatsApp item as a name, file, source and view type, set once by the constructor;
 * there are no setters, so the getters only return those values.
 */
package com.jalbevan.widostatus.whataapp.model;

/**
 * Model for Whatsapp item
 *
 */

public class WhatsAppModel {

    private String name;
    private String file;
    private String from;
    /**
     * Returned by getViewType; nothing in this class gives the number a meaning.
     */
    private int viewtype;

    public WhatsAppModel(String name, String file, String from, int viewtype) {
        this.file= file;
        this.name= name;
        this.viewtype = viewtype;
        this.from= from;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public int getViewType(){ return viewtype;}

    public String getFrom() {return from;}
}
