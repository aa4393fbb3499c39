package com.drasalix.delivery.model.filters;

import com.drasalix.delivery.database.Columns;

/**
 * Case-insensitive-style substring match: the value is lowercased and wrapped in % wildcards.
 */
public class TextFilterItem extends BaseFilterItem
{
    private String value;

    public TextFilterItem(Columns column, String value) 
    {
        super(column);
        this.value = value;
    }

    @Override
    public String getFilterString() 
    {
        // quotes are doubled so the value stays inside the SQL string literal
        return " " + getColumn().getColumnName()
                + " LIKE CAST('%" + value.toLowerCase().replace("'", "''") + "%' AS TEXT)";
    }

    public String getValue() 
    {
        return value;
    }
}
