/*
 * Shows an order's delivery status as three FilterStatusItem views kept in DeliveryStatus order,
 * so an index doubles as a status ordinal. A click on an unselected item selects only that item
 * and reports DeliveryStatus.values() at its index to the listener, if one is set; a click on the
 * selected item does nothing. setItemPosition selects without reporting anything.
 */
package com.drasalix.delivery.fragments.details;

import android.view.View;

import com.drasalix.delivery.R;
import com.drasalix.delivery.model.DeliveryStatus;
import com.drasalix.delivery.views.FilterStatusItem;

/**
 * The order's status on the details page: one of the three status items is selected.
 */
public class StatusHolder {

    /**
     * In DeliveryStatus order.
     */
    private final FilterStatusItem[] statusItems;
    private OnStatusChangedListener listener;

    public StatusHolder(View root) {
        statusItems = new FilterStatusItem[]{
                (FilterStatusItem) root.findViewById(R.id.delivery_status_in_transit),
                (FilterStatusItem) root.findViewById(R.id.delivery_status_failed),
                (FilterStatusItem) root.findViewById(R.id.delivery_status_delivered)};
        for (int i = 0; i < statusItems.length; i++) {
            final int position = i;
            statusItems[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!statusItems[position].isSelected()) {
                        setItemPosition(position);
                        if (listener != null) {
                            listener.statusChanged(DeliveryStatus.values()[position]);
                        }
                    }
                }
            });
        }
    }

    public void setListener(OnStatusChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the item of that DeliveryStatus ordinal.
     */
    public void setItemPosition(int position) {
        // A position outside 0 to 2 matches no item, so all three end unselected.
        for (int i = 0; i < statusItems.length; i++) {
            if (i == position) {
                statusItems[i].setSelected();
            } else {
                statusItems[i].setUnselected();
            }
        }
    }

    public interface OnStatusChangedListener {
        void statusChanged(DeliveryStatus status);
    }
}
