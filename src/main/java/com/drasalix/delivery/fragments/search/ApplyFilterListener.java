package com.drasalix.delivery.fragments.search;

import com.drasalix.delivery.model.filters.BaseFilterItem;

/**
 * Callback of the search tabs.
 */
public interface ApplyFilterListener {

    /**
     * A new filter is applied.
     */
    void onFilterApply(BaseFilterItem item);

    /**
     * The active filter is reset.
     */
    void clearFilter();
}
