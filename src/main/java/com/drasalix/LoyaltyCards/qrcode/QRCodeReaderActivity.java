/*
 * Shows a camera barcode scanner and forwards each activity lifecycle event to a CaptureManager
 * from the journeyapps barcode scanner library, which drives the scanning view. The manager is
 * built in onCreate, so every later callback assumes onCreate has already run.
 */
package com.drasalix.LoyaltyCards.qrcode;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;

import com.drasalix.LoyaltyCards.R;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;

public class QRCodeReaderActivity extends ActionBarActivity {

    private CaptureManager capture;
    private CompoundBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_cards_qr_activity);

        barcodeScannerView = (CompoundBarcodeView) findViewById(R.id.loyalty_cards_qr_layout);

        capture = new CaptureManager(this, barcodeScannerView);
        // Settings from the launching intent and any saved state are applied before decode begins
        // scanning.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; only keys it does not consume fall through to the
        // default activity handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    /**
     * The action bar's up arrow behaves like the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
