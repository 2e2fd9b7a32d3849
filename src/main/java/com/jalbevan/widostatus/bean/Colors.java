package com.jalbevan.widostatus.bean;

/**
 * A colour of the text tool ("#RRGGBB"), and whether it is the chosen one.
 */
public class Colors {

    private String color;
    private boolean selectedColor;

    public Colors(String color, boolean selectedColor) {
        this.color = color;
        this.selectedColor = selectedColor;
    }

    public String getColor() {
        return color;
    }

    public boolean getSelectedColor() {
        return selectedColor;
    }
}
