/*
 * Limits the Columns.DELIVERED_TIME column to the current local day, from midnight to 23:59:59 in
 * epoch seconds. The bounds and the text are fixed in the constructor, so an instance keeps the
 * day it was made on.
 */
package com.drasalix.delivery.model.filters;

import com.drasalix.delivery.database.Columns;

import java.util.Calendar;

public class NowFilterItem extends BaseFilterItem
{
    private StringBuilder search;
    private Long valueFrom;
    private Long valueTo;

    public NowFilterItem() 
    {
        super(Columns.DELIVERED_TIME);
        // initValues must run first, since createResultFilter reads the bounds it sets.
        initValues();
        createResultFilter();
    }

    private void createResultFilter() 
    {
        StringBuilder search = new StringBuilder(" ");
        if (valueFrom != null) 
        {
            search.append(getColumn().getColumnName())
                    .append(" >= CAST(")
                    .append(valueFrom)
                    .append(" AS INTEGER) ");
        }
        // initValues sets both bounds, so the text always holds both conditions joined by AND.
        if (valueFrom != null && valueTo != null)
        {
            search.append("AND ");
        }
        if (valueTo != null)
        {
            search.append(getColumn().getColumnName())
                    .append(" <= CAST(")
                    .append(valueTo)
                    .append(" AS INTEGER) ");
        }

        this.search = search;
    }

    private void initValues() 
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // Milliseconds are not cleared, but dividing by 1000 drops them and gives the exact
        // midnight second; on a 24-hour day, valueTo ends up 86399 above it.
        valueFrom = calendar.getTimeInMillis() / 1000;


        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        valueTo = calendar.getTimeInMillis() / 1000;
    }

    @Override
    public String getFilterString() 
    {
        return search.toString();
    }
}
