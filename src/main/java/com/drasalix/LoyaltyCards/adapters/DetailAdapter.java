/*
 * Binds the cells of one loyalty card, choosing a view holder type for each position from the
 * card's counts and stamped positions. One cell, chosen by setAnimatePosition, plays a stamp
 * animation the next time it is bound and reports the end to the fragment's listener. All cells
 * share one width, a quarter of the screen.
 */
package com.drasalix.LoyaltyCards.adapters;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.drasalix.LoyaltyCards.LoyaltyCardActivity;
import com.drasalix.LoyaltyCards.R;
import com.drasalix.LoyaltyCards.fragments.CardListFragment;
import com.drasalix.LoyaltyCards.holders.detail.DetailViewHolder;
import com.drasalix.LoyaltyCards.holders.detail.FreeViewHolder;
import com.drasalix.LoyaltyCards.holders.detail.GiftViewHolder;
import com.drasalix.LoyaltyCards.holders.detail.NumberViewHolder;
import com.drasalix.LoyaltyCards.holders.detail.StampViewHolder;
import com.drasalix.LoyaltyCards.model.Card;

/**
 * The cells of one card: the first giftCount cells are gifts, the positions in checkedCells are
 * stamped, the rest show their numbers, and one freebie cell follows the totalCount cells.
 */
public class DetailAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    private static final int TYPE_NUMBER = 0;
    private static final int TYPE_STAMP = 1;
    private static final int TYPE_GIFT = 2;
    private static final int TYPE_FREE = 3;
    private static final long STAMP_ANIMATION_DURATION = 400;

    private final LoyaltyCardActivity activity;
    private final Card card;
    private final CardListFragment.ItemAnimationEndListener listener;
    private final int itemWidth;
    private int animatePosition = -1;

    public DetailAdapter(LoyaltyCardActivity activity, Card card, CardListFragment.ItemAnimationEndListener listener) {
        this.activity = activity;
        this.card = card;
        this.listener = listener;
        // Integer division of the screen width: 1080 pixels gives 270 per cell, and any remainder
        // is dropped.
        itemWidth = activity.getResources().getDisplayMetrics().widthPixels / 4;
    }

    /**
     * The cell at this position plays the stamp animation when it is bound next.
     */
    public void setAnimatePosition(int position) {
        animatePosition = position;
    }

    @Override
    public int getItemViewType(int position) {
        // The freebie test comes first: position totalCount is the extra cell past the last
        // counted one. With totalCount 10 and giftCount 2, positions 0 and 1 are gifts, 2 to 9 are
        // stamped or numbered, and 10 is the freebie.
        if (position == card.getTotalCount()) {
            return TYPE_FREE;
        } else if (position < card.getGiftCount()) {
            return TYPE_GIFT;
        }
        // A gift position stays a gift even when it is in checkedCells, because the gift test runs
        // before this one.
        return card.getCheckedCells().contains(position) ? TYPE_STAMP : TYPE_NUMBER;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.loyalty_cards_detail_item, parent, false);
        switch (viewType) {
            case TYPE_FREE:
                return new FreeViewHolder(view);
            case TYPE_GIFT:
                return new GiftViewHolder(view);
            case TYPE_STAMP:
                return new StampViewHolder(view);
            default:
                return new NumberViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        holder.setDataOnView(card, itemWidth, position);
        // animatePosition is cleared before animating, so a later rebind of the same cell, such as
        // on scroll, doesn't replay the stamp.
        if (position == animatePosition) {
            animatePosition = -1;
            // The inner view starts three times larger and transparent, then shrinks back to
            // normal size and fades in over 400 ms, overshooting slightly before it settles.
            ViewCompat.setScaleX(holder.innerView, 3f);
            ViewCompat.setScaleY(holder.innerView, 3f);
            ViewCompat.setAlpha(holder.innerView, 0f);
            ViewCompat.animate(holder.innerView).scaleX(1f).scaleY(1f).alpha(1f)
                    .setDuration(STAMP_ANIMATION_DURATION)
                    .setInterpolator(new OvershootInterpolator())
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View view) {
                            // Runs only after the scale and fade finish, so the fragment's
                            // follow-up comes once the stamp is fully shown.
                            listener.onItemAnimationEnd();
                        }
                    }).start();
        }
    }

    @Override
    public int getItemCount() {
        // One more than totalCount for the trailing freebie cell, so totalCount 10 gives 11 cells.
        return card.getTotalCount() + 1;
    }
}
