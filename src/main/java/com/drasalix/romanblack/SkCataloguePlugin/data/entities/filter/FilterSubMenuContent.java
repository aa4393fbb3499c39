package com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The values of one filter: the column they filter and whether each one is selected.
 */
public class FilterSubMenuContent implements Serializable {

    public String title;
    public String column;
    public List<Item> content = new ArrayList<Item>();

    public FilterSubMenuContent(String title, String column) {
        this.title = title;
        this.column = column;
    }

    public static class Item implements Serializable {

        public String name;
        public boolean selected;

        public Item(String name) {
            this.name = name;
        }
    }
}
