package com.drasalix.inventory.fragments.search;

import com.drasalix.inventory.model.filters.BaseFilterItem;

/**
 * Interface definition for a callback to be invoked when new filter is being
 * applied.
 */
public interface ApplyFilterListener {

    /**
     * Method is being invoked when new filter is being applied.
     *
     * @param item new filter that has to be applied
     */
    void onFilterApply(BaseFilterItem item);

    /**
     * Method is being invoked when active filter should be reset to default one
     * (with empty values).
     */
    void clearFilter();
}
