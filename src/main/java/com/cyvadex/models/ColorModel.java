package com.cyvadex.models;

/**
 * A theme colour offered in the theme list: its name and its colour as "#RRGGBB".
 */
public class ColorModel {
    private String name;
    /**
     * Kept as given; nothing here checks the "#RRGGBB" form.
     */
    private String color;

    public ColorModel(String name, String color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getcolor() {
        return color;
    }
}
