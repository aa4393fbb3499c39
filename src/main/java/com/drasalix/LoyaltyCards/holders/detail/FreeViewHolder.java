/*
 * Binds the freebie cell, which shows the card's freebie logo over a placeholder background. The
 * cell is bright and tappable only while the card is complete and its gift has not been taken;
 * otherwise it is dimmed to 0.4. A tap opens the congratulation dialog activity with the card and
 * starts it for a result under the freebie request code.
 */
package com.drasalix.LoyaltyCards.holders.detail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.drasalix.LoyaltyCards.ImageLoader;
import com.drasalix.LoyaltyCards.LoyaltyCardActivity;
import com.drasalix.LoyaltyCards.R;
import com.drasalix.LoyaltyCards.dialogs.CongratulationDialogActivity;
import com.drasalix.LoyaltyCards.model.Card;

/**
 * ViewHolder for the freebie cell of a card
 */
public class FreeViewHolder extends DetailViewHolder {
    public FreeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setDataOnView(final Card item, int itemWidth, int position) {
        if (item.isCompleted() && !item.isGiftGet()) {
            ViewCompat.setAlpha(layout, 0.85f);
        } else {
            ViewCompat.setAlpha(layout, 0.4f);
        }
        text.setVisibility(View.INVISIBLE);
        innerView.setVisibility(View.VISIBLE);
        image.setBackgroundResource(R.drawable.facebook_picture_placeholder);
        ImageLoader.load(item.getFreebieLogo(), innerView, image);
        // The listener is cleared in the other case because a reused holder may come from a cell
        // that could be claimed.
        if (item.isCompleted() && !item.isGiftGet()) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image's context is cast to Activity, so the cell must be inflated from
                    // an activity context.
                    Intent intent = new Intent(image.getContext(), CongratulationDialogActivity.class);
                    intent.putExtra("item", item);
                    ((Activity) image.getContext()).startActivityForResult(intent, LoyaltyCardActivity.FREEBIE_REQUEST);
                }
            });
        } else {
            layout.setOnClickListener(null);
        }
    }
}
