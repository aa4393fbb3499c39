/*
 * Serializable wrapper that carries a list of SpreadsheetItem objects as a single value; size()
 * reports the list's length.
 */
package com.drasalix.inventory.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemsContainer implements Serializable {

    private List<SpreadsheetItem> items = new ArrayList<SpreadsheetItem>();

    public List<SpreadsheetItem> getItems() {
        return items;
    }

    /**
     * Stores the given list itself, so a null list makes size() throw NullPointerException.
     */
    public void setItems(List<SpreadsheetItem> items) {
        this.items = items;
    }

    public int size() {
        return items.size();
    }
}
