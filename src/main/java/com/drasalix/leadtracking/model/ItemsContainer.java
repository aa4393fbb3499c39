package com.drasalix.leadtracking.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Container for spreadsheet items.
 */
public class ItemsContainer implements Serializable {
    private List<SpreadsheetItem> items;

    /**
     * Default constructor.
     */
    public ItemsContainer() {
        items = new ArrayList<SpreadsheetItem>();
    }

    public List<SpreadsheetItem> getItems() {
        return items;
    }

    public void setItems(List<SpreadsheetItem> items) {
        this.items = items;
    }

    /**
     * Returns size of the container.
     * @return - container size
     */
    public int size() {
        return items.size();
    }
}
