/*
 * Binds each cursor row, parsed by DBHelper, to a MainViewHolder: a status colour bar, order id,
 * address and formatted time in the skin's text colour, plus two click targets that pass the
 * parsed item to OrdersActivity for the details or the map screen. The adapter owns its cursor,
 * closing the one swapCursor replaces, and a null cursor counts as no rows.
 */
package com.drasalix.delivery.adapters;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasalix.delivery.OrdersActivity;
import com.drasalix.delivery.R;
import com.drasalix.delivery.database.DBHelper;
import com.drasalix.delivery.model.SpreadsheetItem;
import com.drasalix.delivery.utils.StaticData;
import com.drasalix.delivery.viewholders.MainViewHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The orders of the cursor: a tap opens the details, the map button navigates to the address.
 */
public class MainAdapter extends RecyclerView.Adapter<MainViewHolder> {

    /**
     * Indexed by the status ordinal, so the entries must stay in DeliveryStatus order.
     */
    private static final int[] STATUS_COLORS = {R.color.delivery_status_in_transit,
            R.color.delivery_status_failed, R.color.delivery_status_delivered};

    private final OrdersActivity context;
    /**
     * Built once from a pattern held in a string resource, in the default locale, and reused for
     * every bind.
     */
    private final SimpleDateFormat timeFormat;
    private Cursor cursor;

    /**
     * @param cursor may be null, which shows no orders
     */
    public MainAdapter(OrdersActivity context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        timeFormat = new SimpleDateFormat(context.getString(R.string.delivery_edit_time_format), Locale.getDefault());
    }

    public void swapCursor(Cursor newCursor) {
        // Passing the same cursor again keeps it open.
        if (cursor != null && cursor != newCursor) {
            cursor.close();
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MainViewHolder(LayoutInflater.from(context).inflate(R.layout.delivery_main_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // DBHelper.parse reads the current row, so the cursor is moved to the bound position
        // first.
        cursor.moveToPosition(position);
        final SpreadsheetItem item = DBHelper.parse(cursor);
        // Read from StaticData on every bind, so a changed skin shows as rows are rebound.
        int textColor = StaticData.getXmlParsedData().getColorSkin().getColor3();
        holder.statusView.setBackgroundResource(STATUS_COLORS[item.getStatus().ordinal()]);
        holder.orderView.setText(item.getOrderId());
        holder.orderView.setTextColor(textColor);
        holder.textView.setText(item.getAddress());
        holder.textView.setTextColor(textColor);
        // A null time shows as empty text; otherwise the formatted time is lower-cased, so "6:30
        // PM" reads "6:30 pm".
        holder.timeView.setText(item.getTime() == null ? "" : timeFormat.format(item.getTime()).toLowerCase());
        holder.timeView.setTextColor(textColor);
        // Both listeners are set again on every bind, so a recycled holder opens the item it now
        // shows and not the one it showed before.
        holder.rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.launchDetailsActivity(item);
            }
        });
        holder.mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.launchMapActivity(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }
}
