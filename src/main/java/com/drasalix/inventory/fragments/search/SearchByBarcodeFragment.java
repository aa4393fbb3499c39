/*
 * Lets the user search items by barcode, either typed into a text field or filled in from a scan.
 * Every text change trims the input, swaps the clear button and the scan button, and forwards
 * either a barcode text filter or a request to clear the filter to the listener held by the base
 * class. The clear button is shown only while trimmed text is present, and the scan button only
 * while it is empty. A scan result arrives through setQrCodeResult, which only sets the text, so
 * it travels the same watcher path as typed input. The views are bound in onCreateView, which must
 * run before any other method here.
 */
package com.drasalix.inventory.fragments.search;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;

import com.peldelin.sdk.android.animations.SimpleAnimatorListener;
import com.drasalix.inventory.R;
import com.drasalix.inventory.database.Columns;
import com.drasalix.inventory.model.filters.TextFilterItem;
import com.drasalix.inventory.qrcode.QRCodeReaderActivity;
import com.drasalix.inventory.utils.InventoryConstants;
import com.drasalix.inventory.utils.SimpleTextWatcher;
import com.drasalix.inventory.utils.StaticData;
import com.restfb.util.StringUtils;

/**
 * Class is representing parameter for searching items by their barcode.
 */
public class SearchByBarcodeFragment extends BaseSearchItemFragment {

    private View root;
    private EditText editText;
    private View clearText;
    private View barcodeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.inventory_search_by_barcode_fragment, container,
                false);

        root = rootView
                .findViewById(R.id.inventory_main_search_fragment_container);
        root.setBackgroundColor(getResources().getColor(android.R.color.white));

        editText = (EditText) rootView
                .findViewById(R.id.inventory_main_search_edit_text);
        editText.setHint(getString(R.string.inventory_enter_barcode));
        clearText = rootView
                .findViewById(R.id.inventory_main_search_clear_text);

        // The scan button takes the skin colour. Clicking it starts a scan with
        // QRCodeReaderActivity as the capture screen; the scanned value reaches the field only
        // through setQrCodeResult.
        barcodeLayout = rootView.findViewById(R.id.inventory_main_search_by_barcode_layout);
        barcodeLayout.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        barcodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // starts the barcode scanner with the app's reader activity
                new com.google.zxing.integration.android.IntentIntegrator(getActivity()).setCaptureActivity(QRCodeReaderActivity.class).initiateScan();
            }
        });
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Whitespace-only input such as "   " counts as empty: the scan button slides
                // back, the clear button shrinks away, and applyFilter clears the filter.
                if (!s.toString().trim().equals("")) {
                    showButton(clearText);
                    hideBarcode(barcodeLayout);
                } else {
                    showBarcode(barcodeLayout);
                    hideButton(clearText);
                }
                // The trimmed text is passed on, so "  123 " filters on "123".
                applyFilter(s.toString().trim());
            }
        });

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field runs the watcher, which restores the scan button and clears
                // the filter, so no direct listener call is needed here.
                editText.setText("");
            }
        });

        return rootView;
    }

    public void setQrCodeResult(String result) {
        // Setting the text fires the watcher, so a result "12345" becomes a barcode filter on
        // "12345" and hides the scan button.
        editText.setText(result);
    }

    @Override
    public void onShow() {
        // Emptying the field goes through the watcher, which clears any filter left from the last
        // time this screen was shown.
        editText.setText("");
    }

    @Override
    public void clearData() {
        // The text itself is kept; only focus is dropped and the listener is asked to clear.
        editText.clearFocus();
        if (listener != null) {
            listener.clearFilter();
        }
    }

    /**
     * Blank text sends clearFilter and anything else sends a TextFilterItem on the barcode column;
     * with no listener set, nothing happens.
     */
    private void applyFilter(String text) {
        if (StringUtils.isBlank(text)) {
            if (listener != null) {
                listener.clearFilter();
            }
        } else {
            if (listener != null) {
                listener.onFilterApply(new TextFilterItem(Columns.BARCODE, text));
            }
        }
    }

    protected void hideBarcode(final View target) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // The view slides right by its own width and becomes invisible only when the slide
            // ends, so a showBarcode call during the slide still sees it visible and takes its
            // reversing branch.
            target.animate().translationX(target.getWidth())
                    .setDuration(InventoryConstants.ANIMATION_DURATION)
                    .setInterpolator(new AccelerateInterpolator(2f))
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            target.setVisibility(View.INVISIBLE);
                        }
                    });
        } else {
            target.setVisibility(View.INVISIBLE);
        }
    }

    protected void showBarcode(final View target) {
        // An invisible view slides back from its current offset to zero, and it is made visible as
        // soon as that slide starts.
        if (target.getVisibility() != View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                target.animate().translationX(0)
                    .setDuration(InventoryConstants.ANIMATION_DURATION)
                    .setInterpolator(new DecelerateInterpolator(2f))
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            target.setVisibility(View.VISIBLE);
                        }
                    });
            } else {
                target.setVisibility(View.VISIBLE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // a running hide turns back, and its end no longer hides the view
            target.animate().setListener(null).translationX(0);
        }
    }
}
