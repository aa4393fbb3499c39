/*
 * RecyclerView holder for a courier row. It looks up the name and order-count TextViews once, when
 * the holder is created, so binding code can set text without calling findViewById again.
 */
package com.drasalix.delivery.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drasalix.delivery.R;

public class CourierViewHolder extends RecyclerView.ViewHolder {
    public final TextView courierName;
    public final TextView orderCount;

    public CourierViewHolder(View view) {
        super(view);
        courierName = (TextView) view.findViewById(R.id.delivery_courier_item_text);
        orderCount = (TextView) view.findViewById(R.id.delivery_courier_item_count);
    }
}
