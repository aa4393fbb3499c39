/*
 * Shows the congratulation message with the freebie text of the card passed in the "item" extra,
 * and answers the caller according to which button closes the dialog.
 */
package com.drasalix.LoyaltyCards.dialogs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasalix.LoyaltyCards.R;
import com.drasalix.LoyaltyCards.model.Card;

/**
 * Congratulates on the completed card "item" and offers its freebie; taking it answers RESULT_OK.
 */
public class CongratulationDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_cards_dialog);
        // The extra must be present, because a missing card makes the getFreebieText call a few
        // lines below fail.
        Card card = (Card) getIntent().getSerializableExtra("item");

        setTitle(R.string.loyalty_cards_congratulation);
        ((TextView) findViewById(R.id.loyalty_cards_dialog_message)).setText(
                getString(R.string.loyalty_cards_congratulation_message, card.getFreebieText()));
        Button ok = (Button) findViewById(R.id.loyalty_cards_dialog_ok);
        ok.setText(R.string.loyalty_cards_get_gift);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.loyalty_cards_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without calling setResult leaves the default RESULT_CANCELED for the
                // caller.
                finish();
            }
        });
    }
}
