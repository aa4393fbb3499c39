/*
 * Binds a gift cell: it always appears at 0.85 alpha, with the number hidden and the card's gift
 * logo loaded into the inner image over the placeholder background. It sets no click listener of
 * its own.
 */
package com.drasalix.LoyaltyCards.holders.detail;

import android.support.v4.view.ViewCompat;
import android.view.View;

import com.drasalix.LoyaltyCards.ImageLoader;
import com.drasalix.LoyaltyCards.R;
import com.drasalix.LoyaltyCards.model.Card;

/**
 * ViewHolder for a gift cell of a card
 */
public class GiftViewHolder extends DetailViewHolder {
    public GiftViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setDataOnView(Card item, int itemWidth, int position) {
        ViewCompat.setAlpha(layout, 0.85f);
        text.setVisibility(View.INVISIBLE);
        innerView.setVisibility(View.VISIBLE);
        image.setBackgroundResource(R.drawable.facebook_picture_placeholder);
        ImageLoader.load(item.getGiftLogo(), innerView, image);
    }
}
