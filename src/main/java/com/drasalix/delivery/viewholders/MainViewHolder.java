/*
 * RecyclerView holder for a main-list row. It looks up six child views once, when the holder is
 * created. Three are typed as TextView for setting text; the ripple, status and map views are held
 * as plain View.
 */
package com.drasalix.delivery.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drasalix.delivery.R;

public class MainViewHolder extends RecyclerView.ViewHolder {
    public final View rippleView;
    public final View statusView;
    public final TextView textView;
    public final TextView orderView;
    public final TextView timeView;
    public final View mapView;

    public MainViewHolder(View view) {
        super(view);
        // These ids must exist in the row layout passed in, or the matching field is null.
        rippleView = view.findViewById(R.id.delivery_main_item_ripple_layout);
        statusView = view.findViewById(R.id.delivery_main_item_status);
        textView = (TextView) view.findViewById(R.id.delivery_main_item_text);
        orderView = (TextView) view.findViewById(R.id.delivery_main_item_order);
        timeView = (TextView) view.findViewById(R.id.delivery_main_item_time);
        mapView = view.findViewById(R.id.delivery_main_item_map);
    }
}
