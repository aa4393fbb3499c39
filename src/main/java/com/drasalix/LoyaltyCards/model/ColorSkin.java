/*
 * Holds the skin as parsed colour ints, with white, black and light as defaults. When a setter
 * gets text it cannot parse, the previous value is kept.
 */
package com.drasalix.LoyaltyCards.model;

import android.graphics.Color;

/**
 * The widget's colour skin: color1 backgrounds, color3 text; light skins take dark icons.
 */
public class ColorSkin {
    private int color1 = Color.WHITE;
    private int color3 = Color.BLACK;
    private boolean light = true;

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". Anything it rejects, null
     * included, returns fallback, so setColor1("xyz") leaves color1 unchanged.
     */
    private static int parse(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return fallback;
        }
    }

    public int getColor1() {
        return color1;
    }

    public int getColor3() {
        return color3;
    }

    public boolean isLight() {
        return light;
    }

    public void setColor1(String color) {
        color1 = parse(color, color1);
    }

    public void setColor3(String color) {
        color3 = parse(color, color3);
    }

    public void setLight(String light) {
        // Only "1", or "true" in any letter case, gives a light skin. Null or any other text gives
        // false.
        this.light = "1".equals(light) || "true".equalsIgnoreCase(light);
    }
}
