/*
 * Common base for the cells of a card's detail grid. It finds the cell's layout, circular image,
 * number text and inner image once, and each subclass fills them in setDataOnView for its kind of
 * cell. The subclasses shown set the text visibility, the inner image visibility and the layout
 * alpha on every bind, because holders are reused between positions.
 */
package com.drasalix.LoyaltyCards.holders.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalix.LoyaltyCards.R;
import com.drasalix.LoyaltyCards.model.Card;
import com.drasalix.LoyaltyCards.views.CircularImageView;

/**
 * Abstract class for using in adapters
 */
public abstract class DetailViewHolder extends RecyclerView.ViewHolder {
    public final View layout;
    public final CircularImageView image;
    public final TextView text;
    public final ImageView innerView;

    public DetailViewHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.loyalty_cards_detail_item_layout);
        image = (CircularImageView) itemView.findViewById(R.id.loyalty_cards_detail_item_image);
        text = (TextView) itemView.findViewById(R.id.loyalty_cards_detail_item_text);
        innerView = (ImageView) itemView.findViewById(R.id.loyalty_cards_detail_item_inner_image);
    }

    /**
     * Binds one cell from the card, where position is the adapter position of the cell being
     * bound.
     */
    public abstract void setDataOnView(Card item, int itemWidth, int position);
}
