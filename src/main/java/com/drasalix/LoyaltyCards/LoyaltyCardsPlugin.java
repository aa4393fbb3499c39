/*
 * Lists the loyalty cards parsed from the widget's plugin XML, which it stores in StaticData for
 * the other screens. The title is the widget's title, or the plugin name when the widget or its
 * title is missing. When a card screen opened with CARD_REQUEST returns OK, the returned card
 * replaces the equal card in the stored list and only that row is redrawn.
 */
package com.drasalix.LoyaltyCards;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.drasalix.LoyaltyCards.adapters.MainAdapter;
import com.drasalix.LoyaltyCards.core.StaticData;
import com.drasalix.LoyaltyCards.core.XmlParser;
import com.drasalix.LoyaltyCards.model.Card;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.Widget;

import java.util.List;

/**
 * Main Activity for plugin: the list of the loyalty cards that the widget XML gives. A tap opens
 * a card; the card comes back with its stamps and replaces the one in the list.
 */
public class LoyaltyCardsPlugin extends AppBuilderModuleMainAppCompat {

    public static final int CARD_REQUEST = 2;

    private MainAdapter adapter;

    @Override
    public void create() {
        Widget widget = (Widget) getIntent().getSerializableExtra("Widget");
        StaticData.setXmlParsedData(XmlParser.parse(widget == null ? null : widget.getPluginXmlData()));
        setTopBarTitle(widget == null || TextUtils.isEmpty(widget.getTitle())
                ? getString(R.string.loyalty_cards_plugin) : widget.getTitle());
        setContentView(R.layout.loyalty_cards_main);

        RecyclerView list = (RecyclerView) findViewById(R.id.loyalty_cards_main_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MainAdapter(this, StaticData.getXmlParsedData().getCards());
        list.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CARD_REQUEST && resultCode == RESULT_OK) {
            Card card = (Card) data.getSerializableExtra("item");
            List<Card> cards = StaticData.getXmlParsedData().getCards();
            // indexOf goes by Card's equals, because the card that comes back through the Intent
            // is a different object from the one in the list.
            int position = cards.indexOf(card);
            cards.set(position, card);
            // Only the changed row is rebound, not the whole list.
            adapter.notifyItemChanged(position);
        }
    }
}
