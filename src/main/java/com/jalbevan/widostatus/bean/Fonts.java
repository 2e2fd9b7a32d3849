package com.jalbevan.widostatus.bean;

/**
 * A font of the text tool: its path under assets, and whether it is the chosen one.
 */
public class Fonts {

    private String font;
    private boolean selectedFont;

    public Fonts(String font, boolean selectedFont) {
        this.font = font;
        this.selectedFont = selectedFont;
    }

    public String getFont() {
        return font;
    }

    public boolean getSelectedFont() {
        return selectedFont;
    }
}
