/*
 * Abstract filter bound to one database column fixed at construction; subclasses turn it into an
 * SQL condition fragment through getFilterString().
 */
package com.drasalix.inventory.model.filters;

import com.drasalix.inventory.database.Columns;

/**
 * Base class for filter items
 */
public abstract class BaseFilterItem {

    private Columns column;


    public BaseFilterItem(Columns column) {
        this.column = column;
    }

    public abstract String getFilterString();

    public Columns getColumn() {
        return column;
    }
}
