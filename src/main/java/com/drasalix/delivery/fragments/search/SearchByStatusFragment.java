/*
 * Lets one delivery status be chosen as a filter: a click first unselects every item and clears
 * the filter, then, if the clicked item was not selected before, selects it and applies a
 * StatusFilterItem for the status at that index. The items are in DeliveryStatus order, so the
 * index is the ordinal.
 */
package com.drasalix.delivery.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasalix.delivery.R;
import com.drasalix.delivery.model.DeliveryStatus;
import com.drasalix.delivery.model.filters.StatusFilterItem;
import com.drasalix.delivery.views.FilterStatusItem;

/**
 * Search by status: one status is chosen at a time; choosing it again clears the search.
 */
public class SearchByStatusFragment extends BaseSearchItemFragment {

    /**
     * In DeliveryStatus order.
     */
    private FilterStatusItem[] statusItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delivery_search_by_status_fragment, container, false);
        statusItems = new FilterStatusItem[]{
                (FilterStatusItem) view.findViewById(R.id.delivery_status_in_transit),
                (FilterStatusItem) view.findViewById(R.id.delivery_status_failed),
                (FilterStatusItem) view.findViewById(R.id.delivery_status_delivered)};
        for (int i = 0; i < statusItems.length; i++) {
            final int position = i;
            statusItems[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before clearData, which unselects every item, so clicking the chosen
                    // item leaves all of them cleared.
                    boolean choose = !statusItems[position].isSelected();
                    clearData();
                    if (choose) {
                        statusItems[position].setSelected();
                        if (listener != null) {
                            listener.onFilterApply(new StatusFilterItem(DeliveryStatus.values()[position]));
                        }
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void clearData() {
        // statusItems is set in onCreateView, so this needs the view to have been created.
        for (FilterStatusItem item : statusItems) {
            item.setUnselected();
        }
        // clearFilter is sent even when nothing was selected; a new choice then follows it with
        // onFilterApply.
        if (listener != null) {
            listener.clearFilter();
        }
    }

    @Override
    public void onShow() {
        clearData();
    }
}
