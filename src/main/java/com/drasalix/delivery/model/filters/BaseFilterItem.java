/*
 * Base for filter parts bound to one column; each subclass builds its SQL condition text in
 * getFilterString.
 */
package com.drasalix.delivery.model.filters;

import com.drasalix.delivery.database.Columns;

public abstract class BaseFilterItem
{
    private Columns column;

    public BaseFilterItem(Columns column) 
    {
        this.column = column;
    }

    public Columns getColumn() 
    {
        return column;
    }

    public abstract String getFilterString();

}
