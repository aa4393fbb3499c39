/*
 * Filter that joins any number of child filters into one AND expression.
 */
package com.drasalix.leadtracking.model.filters;

import com.drasalix.leadtracking.database.Columns;

import java.util.ArrayList;
import java.util.List;

public class CompositeFilterItem extends BaseFilterItem {

    private List<BaseFilterItem> items = new ArrayList<>();

    public CompositeFilterItem() {
        // Spans several columns, so it passes Columns.NULL instead of a single column.
        super(Columns.NULL);
    }

    public void add(BaseFilterItem item) {
        items.add(item);
    }

    @Override
    public String getFilterString() {
        StringBuilder filterStringBuilder = new StringBuilder("");

        // Each child is wrapped in parentheses and joined with AND. Children "a" and "b" give "(a)
        // AND (b)", and no children give an empty result.
        for (int i = 0; i < items.size(); i++) {
            BaseFilterItem item = items.get(i);
            filterStringBuilder.append("(").append(item.getFilterString()).append(")");
            if (i != items.size() - 1) {
                filterStringBuilder.append(" AND ");
            }
        }

        return filterStringBuilder.toString();
    }
}
