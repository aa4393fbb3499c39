package com.drasalix.inventory.model.filters;

import com.drasalix.inventory.database.Columns;

/**
 * Realisation for text filter item.
 */
public class TextFilterItem extends BaseFilterItem {

    private String value;

    public TextFilterItem(Columns column, String value) {
        super(column);
        this.value = value;
    }

    /**
     * Matches the value anywhere in the column, because of the % on both sides. A null value
     * becomes the text "null".
     */
    @Override
    public String getFilterString() {
        // single quotes are doubled so the value stays inside the SQL string literal
        return " " + getColumn().getColumnName() + " LIKE CAST('%"+String.valueOf(value).replace("'", "''")+"%' AS TEXT)";
    }
}
