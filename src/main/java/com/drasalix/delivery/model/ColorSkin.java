/*
 * Immutable set of three ARGB colours assembled through Builder, which turns colour strings into
 * ints with Color.parseColor.
 */
package com.drasalix.delivery.model;

import android.graphics.Color;

/**
 * The widget's colour skin: color1 backgrounds, color3 text, color5 accents.
 */
public class ColorSkin {
    private final int color1;
    private final int color3;
    private final int color5;

    private ColorSkin(Builder builder) {
        color1 = builder.color1;
        color3 = builder.color3;
        color5 = builder.color5;
    }

    public int getColor1() {
        return color1;
    }

    public int getColor3() {
        return color3;
    }

    public int getColor5() {
        return color5;
    }

    /**
     * Unset or unreadable colours keep a light default skin; colours 2 and 4 and isLight are
     * accepted but not used by this plugin.
     */
    public static class Builder {
        private int color1 = Color.WHITE;
        private int color3 = Color.parseColor("#212121");
        private int color5 = Color.parseColor("#1E88E5");

        /**
         * Any failure, such as a null or unknown string, returns fallback; the setters pass the
         * current value as fallback, so "#FF0000" replaces colour 3 while "xyz" keeps the value it
         * had.
         */
        private static int parse(String color, int fallback) {
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                return fallback;
            }
        }

        public Builder setColor1(String color) {
            color1 = parse(color, color1);
            return this;
        }

        public Builder setColor2(String color) {
            return this;
        }

        public Builder setColor3(String color) {
            color3 = parse(color, color3);
            return this;
        }

        public Builder setColor4(String color) {
            return this;
        }

        public Builder setColor5(String color) {
            color5 = parse(color, color5);
            return this;
        }

        public Builder setLight(String light) {
            return this;
        }

        /**
         * Copies the three current values, so later setter calls on the builder do not change a
         * skin already built.
         */
        public ColorSkin build() {
            return new ColorSkin(this);
        }
    }
}
