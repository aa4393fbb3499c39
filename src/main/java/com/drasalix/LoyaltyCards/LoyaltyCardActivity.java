/*
 * Shows one loyalty card passed in the "item" extra, inside a CardListFragment created with the
 * same card and with this screen as its info callback. When a stamp or freebie dialog returns OK,
 * it marks the card, tells the fragment to update, and sets the changed card as this screen's
 * result under "item". It also shows the card's description in a dialog and shares the title and
 * description as plain text.
 */
package com.drasalix.LoyaltyCards;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.drasalix.LoyaltyCards.fragments.CardListFragment;
import com.drasalix.LoyaltyCards.fragments.IInfoClickListener;
import com.drasalix.LoyaltyCards.model.Card;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;

/**
 * One card's screen. It hosts CardListFragment, puts the stamps and the claimed freebie that the
 * dialogs confirm on the card, and hands the card back to the list as its result.
 */
public class LoyaltyCardActivity extends AppBuilderModuleMainAppCompat implements IInfoClickListener {

    /** Request codes that the cells start the dialogs with. */
    public static final int STAMP_REQUEST = 1;
    public static final int FREEBIE_REQUEST = 4;

    private Card card;
    private CardListFragment fragment;

    @Override
    public void create() {
        card = (Card) getIntent().getSerializableExtra("item");
        setTopBarTitle(card.getTitle());
        setTopBarLeftButtonTextAndColor(getString(R.string.loyalty_cards_back), Color.BLACK, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(R.layout.loyalty_cards_card_activity);

        fragment = new CardListFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", card);
        fragment.setArguments(args);
        fragment.setInfoCallback(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.loyalty_cards_card_container, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled dialog changes nothing and leaves any earlier result in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == STAMP_REQUEST) {
            // The stamped cell's position comes back in the dialog's result and is recorded on
            // this screen's card before the fragment is told.
            int position = data.getIntExtra("item_position", -1);
            card.getCheckedCells().add(position);
            fragment.onItemAdded(position);
        } else if (requestCode == FREEBIE_REQUEST) {
            // A confirmed freebie marks the gift as taken and lets the fragment update its freebie
            // cell.
            card.setGiftGet(true);
            fragment.onFreeGet();
        }
        // Set again after every OK result, so leaving the screen, by the back button or otherwise,
        // returns the card with all the changes confirmed while it was open.
        setResult(RESULT_OK, new Intent().putExtra("item", card));
    }

    @Override
    public void onInfoClick() {
        new AlertDialog.Builder(this)
                .setTitle(card.getTitle())
                .setMessage(card.getDescription())
                .setPositiveButton(R.string.loyalty_cards_ok, null)
                .show();
    }

    @Override
    public void onShareClick() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, card.getTitle());
        share.putExtra(Intent.EXTRA_TEXT, card.getTitle() + "\n" + card.getDescription());
        startActivity(Intent.createChooser(share, getString(R.string.loyalty_cards_share_via)));
    }
}
