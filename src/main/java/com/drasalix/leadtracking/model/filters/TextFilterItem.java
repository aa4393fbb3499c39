package com.drasalix.leadtracking.model.filters;

import com.drasalix.leadtracking.database.Columns;

public class TextFilterItem extends BaseFilterItem {

    private String value;

    public TextFilterItem(Columns column, String value) {
        super(column);
        this.value = value;
    }

    @Override
    public String getFilterString() {
        // single quotes are doubled so the value stays inside the SQL literal
        return " " + getColumn().getColumnName() + " LIKE CAST('%" + value.toLowerCase().replace("'", "''") + "%' AS TEXT)";
    }

    public String getValue() {
        return value;
    }
}
