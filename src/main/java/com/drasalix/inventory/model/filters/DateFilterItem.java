/*
 * Builds an SQL range condition on a column from an optional start date and end date. Each bound
 * is converted to whole seconds since the epoch. The text is built once in the constructor, and
 * getFilterString returns that cached text.
 */
package com.drasalix.inventory.model.filters;

import com.drasalix.inventory.database.Columns;

import java.util.Date;

/**
 * Realisation for date filter item.
 */
public class DateFilterItem extends BaseFilterItem {

    private StringBuilder search;
    private Date valueFrom;
    private Date valueTo;

    public DateFilterItem(Columns column, Date valueFrom, Date valueTo) {
        super(column);
        this.valueFrom = valueFrom;
        this.valueTo = valueTo;
        createResultFilter();
    }

    /**
     * With both bounds, for example from 1500 ms and to 3999 ms, the text is " col >= CAST(1 AS
     * INTEGER) AND col <= CAST(3 AS INTEGER) ", because integer division drops the milliseconds.
     * With neither bound the text is a single space.
     */
    private void createResultFilter() {
        StringBuilder sb = new StringBuilder(" ");
        if(valueFrom != null) {
            sb.append(getColumn().getColumnName()).append(" >= CAST(").append(valueFrom.getTime() / 1000).append(" AS INTEGER) ");
        }
        if(valueFrom != null && valueTo != null) {
            sb.append("AND ");
        }
        if(valueTo != null) {
            sb.append(getColumn().getColumnName()).append(" <= CAST(").append(valueTo.getTime() / 1000).append(" AS INTEGER) ");
        }
        search = sb;
    }

    @Override
    public String getFilterString() {
        return search.toString();
    }
}
