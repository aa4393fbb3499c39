/*
 * Binds each Card in the list it is given to a row of the main list, and opens that card for a
 * result when the row is tapped. The adapter keeps the caller's list itself, so the caller must
 * notify it whenever that list changes. Each row reads its card when it is bound and shows the
 * background image, title, date range and a stamp count against the total.
 */
package com.drasalix.LoyaltyCards.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.drasalix.LoyaltyCards.LoyaltyCardActivity;
import com.drasalix.LoyaltyCards.LoyaltyCardsPlugin;
import com.drasalix.LoyaltyCards.R;
import com.drasalix.LoyaltyCards.holders.MainViewHolder;
import com.drasalix.LoyaltyCards.model.Card;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The cards of the main list; a tap opens the card in LoyaltyCardActivity.
 */
public class MainAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private final Activity activity;
    private final List<Card> cards;

    public MainAdapter(Activity activity, List<Card> cards) {
        this.activity = activity;
        this.cards = cards;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MainViewHolder(LayoutInflater.from(activity).inflate(R.layout.loyalty_cards_main_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final Card card = cards.get(position);
        // The date pattern comes from a string resource and uses the device locale. A new
        // formatter is built on every bind.
        SimpleDateFormat format = new SimpleDateFormat(activity.getString(R.string.loyalty_cards_date_format), Locale.getDefault());
        Glide.with(activity).load(card.getImage()).centerCrop().into(holder.backgroundImageView);
        holder.title.setText(card.getTitle());
        holder.startDate.setText(activity.getString(R.string.loyalty_cards_main_from, format.format(card.getStartDate())));
        holder.endDate.setText(activity.getString(R.string.loyalty_cards_main_to, format.format(card.getEndDate())));
        // The count adds the checked cells to the gift count. For example, 3 checked cells and 2
        // gifts show "5", next to "/10" for a total of 10.
        holder.currentText.setText(String.valueOf(card.getCheckedCells().size() + card.getGiftCount()));
        holder.allText.setText(new StringBuilder("/").append(card.getTotalCount()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LoyaltyCardActivity.class);
                intent.putExtra("item", card);
                // The card goes in the "item" extra. CARD_REQUEST lets the activity's
                // onActivityResult tell this result apart from other results.
                activity.startActivityForResult(intent, LoyaltyCardsPlugin.CARD_REQUEST);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
