/*
 * Shows one row per CourierItem with the courier's name and order count. A tapped row passes its
 * courier to the DeliveryPlugin that owns the list.
 */
package com.drasalix.delivery.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasalix.delivery.DeliveryPlugin;
import com.drasalix.delivery.R;
import com.drasalix.delivery.model.CourierItem;
import com.drasalix.delivery.viewholders.CourierViewHolder;

import java.util.List;

/**
 * The couriers with their order counts for today; a tap opens the courier's orders.
 */
public class CourierAdapter extends RecyclerView.Adapter<CourierViewHolder> {

    /**
     * The plugin screen serves both as the inflation context and as the object that opens a
     * courier's orders.
     */
    private final DeliveryPlugin context;
    private final List<CourierItem> items;

    public CourierAdapter(DeliveryPlugin context, List<CourierItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public CourierViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourierViewHolder(LayoutInflater.from(context).inflate(R.layout.delivery_courier_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CourierViewHolder holder, int position) {
        final CourierItem item = items.get(position);
        holder.courierName.setText(item.getCourier());
        holder.orderCount.setText(String.valueOf(item.getOrderCount()));
        // The listener captures this row's item and is replaced on every bind, so a recycled
        // holder never opens an earlier courier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.launchOrderActivity(item.getCourier());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
