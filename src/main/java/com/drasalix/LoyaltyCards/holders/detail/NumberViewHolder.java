/*
 * Binds a cell not yet stamped: it is dimmed to 0.4, has a transparent image, and shows its
 * one-based number, so position 0 shows 1. A tap opens the stamp dialog activity with the card and
 * the cell's position, and starts it for a result under the stamp request code.
 */
package com.drasalix.LoyaltyCards.holders.detail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.drasalix.LoyaltyCards.LoyaltyCardActivity;
import com.drasalix.LoyaltyCards.R;
import com.drasalix.LoyaltyCards.dialogs.LoyaltyDialogActivity;
import com.drasalix.LoyaltyCards.model.Card;

/**
 * ViewHolder for a numbered, not yet stamped cell of a card
 */
public class NumberViewHolder extends DetailViewHolder {
    public NumberViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setDataOnView(final Card item, int itemWidth, final int position) {
        ViewCompat.setAlpha(layout, 0.4f);
        image.setImageResource(R.drawable.transparent_placeholder);
        text.setVisibility(View.VISIBLE);
        text.setText(String.valueOf(position + 1));
        innerView.setVisibility(View.GONE);
        // The listener captures this bind's card and position and is replaced on every bind, so a
        // reused holder never keeps an older cell's position.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), LoyaltyDialogActivity.class);
                intent.putExtra("item_position", position);
                intent.putExtra("item", item);
                ((Activity)itemView.getContext()).startActivityForResult(intent, LoyaltyCardActivity.STAMP_REQUEST);
            }
        });
    }
}
