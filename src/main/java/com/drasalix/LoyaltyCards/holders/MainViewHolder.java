/*
 * Caches the child views of one card row in the main list, so binding code can set the row's
 * image, title, dates and counters without repeated lookups. Every field is filled by findViewById
 * in the constructor. A field stays null if its id is missing from the inflated layout.
 */
package com.drasalix.LoyaltyCards.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalix.LoyaltyCards.R;

/**
 * ViewHolder for a card item of the main list
 */
public class MainViewHolder extends RecyclerView.ViewHolder {
    public ImageView backgroundImageView;
    public TextView title;
    public TextView startDate;
    public TextView endDate;
    public TextView currentText;
    public TextView allText;
    public LinearLayout countHolder;
    public View gradient;

    public MainViewHolder(View itemView) {
        super(itemView);
        backgroundImageView = (ImageView) itemView.findViewById(R.id.loyalty_cards_main_background_view);
        title = (TextView) itemView.findViewById(R.id.loyalty_cards_main_title);
        startDate = (TextView) itemView.findViewById(R.id.loyalty_cards_main_startdate);
        endDate = (TextView) itemView.findViewById(R.id.loyalty_cards_main_enddate);
        currentText = (TextView) itemView.findViewById(R.id.loyalty_cards_main_text_current);
        allText = (TextView) itemView.findViewById(R.id.loyalty_cards_main_text_all);
        countHolder = (LinearLayout) itemView.findViewById(R.id.loyalty_cards_main_count_holder);
        gradient = itemView.findViewById(R.id.loyalty_cards_main_gradient);
    }
}
