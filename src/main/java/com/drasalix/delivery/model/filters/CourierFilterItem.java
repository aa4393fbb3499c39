package com.drasalix.delivery.model.filters;

import com.drasalix.delivery.database.Columns;

/**
 * Unlike its parent, matches the courier exactly and keeps the value's case instead of a
 * lowercased substring LIKE.
 */
public class CourierFilterItem extends TextFilterItem 
{
    public CourierFilterItem(String value) 
    {
        super(Columns.COURIER, value);
    }

    @Override
    public String getFilterString()
    {
        // quotes are doubled so the value stays inside the SQL string literal
        String value = getValue();
        if (value != null)
        {
            value = value.replace("'", "''");
        }
        return " " + getColumn().getColumnName() + " = CAST('" + value + "' AS TEXT)";
    }
}
