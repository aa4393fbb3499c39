/*
 * Immutable colour set built through Builder. Each setter parses a colour string and keeps the
 * current value when parsing fails, so unset or malformed colours keep their defaults. build
 * copies only color1, color3 and color5 into the ColorSkin, while color2, color4 and light stay in
 * the builder.
 */
package com.drasalix.leadtracking.model;

import android.graphics.Color;

/**
 * The widget's colour skin: color1 backgrounds, color3 text, color5 accents.
 */
public class ColorSkin {
    private final int color1;
    private final int color3;
    private final int color5;

    /**
     * Only Builder.build can create an instance.
     */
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

    public static class Builder {
        private int color1 = Color.WHITE;
        private int color2 = Color.parseColor("#F2F2F2");
        private int color3 = Color.parseColor("#333333");
        private int color4 = Color.parseColor("#999999");
        private int color5 = Color.parseColor("#00B1DD");
        private boolean light = true;

        private static int parse(String color, int fallback) {
            try {
                // Any exception, such as one from a null or malformed string, yields the fallback.
                return Color.parseColor(color);
            } catch (Exception e) {
                return fallback;
            }
        }

        public Builder setColor1(String color) {
            // The fallback is the current value, so setColor1("#FF0000") followed by
            // setColor1("xyz") leaves red.
            color1 = parse(color, color1);
            return this;
        }

        public Builder setColor2(String color) {
            color2 = parse(color, color2);
            return this;
        }

        public Builder setColor3(String color) {
            color3 = parse(color, color3);
            return this;
        }

        public Builder setColor4(String color) {
            color4 = parse(color, color4);
            return this;
        }

        public Builder setColor5(String color) {
            color5 = parse(color, color5);
            return this;
        }

        public Builder setLight(String light) {
            // "1", or "true" in any case, gives true; anything else, null included, gives false.
            this.light = "1".equals(light) || "true".equalsIgnoreCase(light);
            return this;
        }

        public ColorSkin build() {
            return new ColorSkin(this);
        }
    }
}
