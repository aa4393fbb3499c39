/*
 * Base for filter items: each one keeps the column it targets and builds its own filter string.
 */
package com.drasalix.leadtracking.model.filters;

import com.drasalix.leadtracking.database.Columns;

public abstract class BaseFilterItem {

    private Columns column;

    public BaseFilterItem(Columns column) {
        this.column = column;
    }

    public Columns getColumn() {
        return column;
    }

    /**
     * Subclasses decide the text form of their condition, and composites combine these strings.
     */
    public abstract String getFilterString();
}
