package com.drasalix.leadtracking.model;

/**
 * The six colour labels of a lead, in the order of the colour picker's items.
 */
public enum Colors {
    FIRST("#DA4800"),
    SECOND("#F5A623"),
    THIRD("#7ED321"),
    FOURTH("#00B1DD"),
    FIRTH("#4A90E2"),
    LAST("#9013FE");

    private final String hexColor;

    Colors(String hexColor) {
        this.hexColor = hexColor;
    }

    public String getHexColor() {
        return hexColor;
    }
}
