package com.drasalix.FacebookPlugin.model;

import android.graphics.Color;

/**
 * The widget's colour skin: color1 is the background of the posts.
 */
public class ColorSkin {

    private int color1 = Color.WHITE;

    public int getColor1() {
        return color1;
    }

    public void setColor1(String color) {
        try {
            color1 = Color.parseColor(color);
        } catch (Exception e) {
            // keeps the default colour
        }
    }
}
