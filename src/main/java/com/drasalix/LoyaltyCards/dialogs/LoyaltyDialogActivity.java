package com.drasalix.LoyaltyCards.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasalix.LoyaltyCards.R;
import com.drasalix.LoyaltyCards.model.Card;
import com.drasalix.LoyaltyCards.qrcode.QRCodeReaderActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Asks to stamp the cell "item_position" of the card "item". A card that asks for a QR code is
 * stamped once QRCodeReaderActivity has read one; the others on confirming. The stamp is answered
 * with RESULT_OK and the cell's "item_position".
 */
public class LoyaltyDialogActivity extends AppCompatActivity {

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_cards_dialog);
        final Card card = (Card) getIntent().getSerializableExtra("item");
        position = getIntent().getIntExtra("item_position", -1);

        setTitle(card.getTitle());
        ((TextView) findViewById(R.id.loyalty_cards_dialog_message)).setText(getString(card.isQrCode()
                ? R.string.loyalty_cards_stamp_scan_message : R.string.loyalty_cards_stamp_message, position + 1));
        Button ok = (Button) findViewById(R.id.loyalty_cards_dialog_ok);
        ok.setText(card.isQrCode() ? R.string.loyalty_cards_scan : R.string.loyalty_cards_get_stamp);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card.isQrCode()) {
                    new IntentIntegrator(LoyaltyDialogActivity.this)
                            .setCaptureActivity(QRCodeReaderActivity.class)
                            .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                            .initiateScan();
                } else {
                    stamp();
                }
            }
        });
        findViewById(R.id.loyalty_cards_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A scan that read a code stamps the cell; a cancelled one leaves the dialog open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            stamp();
        }
    }

    private void stamp() {
        setResult(RESULT_OK, new Intent().putExtra("item_position", position));
        finish();
    }
}
