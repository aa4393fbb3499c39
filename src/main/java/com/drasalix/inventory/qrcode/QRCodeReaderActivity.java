/*
 * Screen that shows a barcode scanner view and hands its lifecycle to a journeyapps
 * CaptureManager. onCreate builds the manager and starts decoding. onResume, onPause,
 * onSaveInstanceState and onDestroy each forward to the matching manager method, so scanning
 * starts, stops and restores along with the activity.
 */
package com.drasalix.inventory.qrcode;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;

import com.drasalix.inventory.R;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;

/**
 * This class used for QR code scanner presentation.
 */
public class QRCodeReaderActivity extends ActionBarActivity {

    private CaptureManager capture;
    private CompoundBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_qr_activity);
        barcodeScannerView = (CompoundBarcodeView) findViewById(R.id.inventory_qr_layout);
        capture = new CaptureManager(this, barcodeScannerView);
        // This must run after setContentView and findViewById, because the manager needs the view.
        // It reads scan options from the launching intent and any saved state before decode()
        // starts scanning.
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
        // Key presses go to the scanner view first; only keys it does not handle reach the default
        // activity handling.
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

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves like the back button and always reports the event as
        // handled.
        onBackPressed();
        return true;
    }
}
