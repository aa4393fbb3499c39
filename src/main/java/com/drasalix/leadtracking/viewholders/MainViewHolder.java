/*
 * Row holder for the main list that caches five child views of an item layout.
 */
package com.drasalix.leadtracking.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drasalix.leadtracking.R;

public class MainViewHolder extends RecyclerView.ViewHolder {
    public final TextView letterText;
    public final TextView nameText;
    public final TextView typeText;
    public final TextView opportunityText;
    public final View letterBackground;

    /**
     * Looks up each child view once per holder, so binding code can reuse these fields for every
     * item it shows.
     */
    public MainViewHolder(View itemView) {
        super(itemView);
        // Kept as a plain View because only its background is meant to change, while the others
        // are cast to TextView for their text.
        letterBackground = itemView.findViewById(R.id.leadtracking_main_item_letter_layout);
        letterText = (TextView)itemView.findViewById(R.id.leadtracking_main_item_letter);
        nameText = (TextView)itemView.findViewById(R.id.leadtracking_main_item_name);
        typeText = (TextView)itemView.findViewById(R.id.leadtracking_main_item_type);
        opportunityText = (TextView)itemView.findViewById(R.id.leadtracking_main_item_opportunity);
    }
}
