package com.drasalix.delivery.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable wrapper around a list of SpreadsheetItem rows; the list starts empty rather than
 * null.
 */
public class ItemsContainer implements Serializable
{
    private List<SpreadsheetItem> items;

    public ItemsContainer() 
    {
        items = new ArrayList<SpreadsheetItem>();
    }

    public List<SpreadsheetItem> getItems() 
    {
        return items;
    }

    /**
     * Stores the given list itself, not a copy, and size() calls into it, so the list must not be
     * null.
     */
    public void setItems(List<SpreadsheetItem> items) 
    {
        this.items = items;
    }

    public int size() 
    {
        return items.size();
    }
}
