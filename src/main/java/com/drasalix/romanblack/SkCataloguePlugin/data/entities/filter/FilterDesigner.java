/*
 * Holds the default look of the filter panel's value cells as serializable public fields: a
 * sub-menu design with a normal and a selected cell, each with a height, background colour,
 * margins and a title text style. Field initialisers set the defaults. MenuDesign's constructor
 * then gives the selected cell a blue background with bold white text. Colours are packed ARGB
 * ints, and 0xFF in the top byte means opaque.
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter;

import java.io.Serializable;

/**
 * The design of the filter side panel: how its value cells look, normal and selected.
 */
public class FilterDesigner implements Serializable {

    public MenuDesign subMenu = new MenuDesign();

    public static class MenuDesign implements Serializable {

        public CellDesign cellNormal = new CellDesign();
        public CellDesign cellSelected = new CellDesign();

        public MenuDesign() {
            // The selected cell differs from the normal one only in these three values; everything
            // else keeps the CellDesign and TitleDesign defaults.
            cellSelected.color = 0xFF1E88E5;
            cellSelected.titleDesign.textColor = 0xFFFFFFFF;
            cellSelected.titleDesign.fontWeight = "bold";
        }
    }

    public static class CellDesign implements Serializable {

        public float height = 44;
        public int color = 0xFFFFFFFF;
        public float marginLeft = 0;
        public float marginTop = 1;
        public float marginRight = 0;
        public float marginBottom = 0;
        public TitleDesign titleDesign = new TitleDesign();
    }

    public static class TitleDesign implements Serializable {

        public float fontSize = 16;
        public int numberOfLines = 1;
        public int textColor = 0xFF212121;
        public String fontWeight = "";
        public float marginLeft = 12;
        public float marginTop = 10;
        public float marginRight = 12;
        public float marginBottom = 10;
        public String textAlignment = "left";
    }
}
