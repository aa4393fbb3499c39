/*
 * Combines child filters into one condition by wrapping each child's text in parentheses and
 * joining the results with AND.
 */
package com.drasalix.delivery.model.filters;

import com.drasalix.delivery.database.Columns;

import java.util.ArrayList;
import java.util.List;

public class CompositeFilterItem extends BaseFilterItem
{
    private List<BaseFilterItem> items;

    public CompositeFilterItem() 
    {
        // Passes Columns.NULL because the composite's own text never reads its column.
        super(Columns.NULL);
        items = new ArrayList<BaseFilterItem>();
    }

    public void add(BaseFilterItem item)
    {
        items.add(item);
    }

    @Override
    public String getFilterString() 
    {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < items.size(); i++) 
        {
            BaseFilterItem item = items.get(i);
            sb.append("(").append(item.getFilterString()).append(")");
            // The separator is skipped after the last child: children a and b give (a) AND (b),
            // and no children give an empty string.
            if (i != items.size() - 1) 
            {
                sb.append(" AND ");
            }
        }
        return sb.toString();
    }
}
