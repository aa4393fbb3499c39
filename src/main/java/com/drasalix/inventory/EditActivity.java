/*
 * Lets the user edit one inventory item passed in through the launching intent, working on a copy
 * while the received item stays as the reference. Every field watcher writes into the copy and
 * calls itemChanged, which shows the apply button only while the copy differs from the reference.
 * Apply saves the copy on an RxJava io worker through EntityManager after moving its date to
 * today, then finishes on the main thread. The back key and the top-bar back button both go
 * through tryFinish, which asks before dropping unsaved edits and otherwise returns position, item
 * and a saved flag as the result. The barcode can be typed or scanned through the zxing
 * integrator.
 */
package com.drasalix.inventory;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.Widget;
import com.peldelin.sdk.android.animations.SimpleAnimatorListener;
import com.drasalix.inventory.database.EntityManager;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.qrcode.QRCodeReaderActivity;
import com.drasalix.inventory.utils.DateUtils;
import com.drasalix.inventory.utils.InventoryConstants;
import com.drasalix.inventory.utils.NumberUtils;
import com.drasalix.inventory.utils.SimpleTextWatcher;
import com.drasalix.inventory.utils.StaticData;
import com.restfb.util.StringUtils;

import java.util.Calendar;

/**
 * Extends the SDK's AppCompat module base, whose create() hook builds the screen in place of
 * onCreate here.
 */
public class EditActivity extends AppBuilderModuleMainAppCompat {

    private String title;
    private View mainView;
    private ImageView mainImage;
    private LinearLayout applyButton;

    private TextView nameTitle;
    private EditText nameEdit;
    private View nameSeparator;

    private TextView categoryTitle;
    private EditText categoryEdit;
    private View categorySeparator;

    private TextView quantityTitle;
    private EditText quantityEdit;
    private View quantitySeparator;

    private View quantityPlus, quantityMinus;

    private TextView dateTitle;
    private TextView dateEdit;
    private View dateSeparator;

    private TextView barcodeTitle;
    private EditText barcodeEdit;
    private View barcodeSeparator;
    private TextView barcodeScanner;

    private TextView skuTitle;
    private TextView skuEdit;

    private int position;
    /**
     * The item as last saved: the received one, or the edited copy once apply has saved it. The
     * copy is compared against it to decide whether edits are pending.
     */
    private SpreadsheetItem item;
    /**
     * The working copy that every field writes into and that apply saves.
     */
    private SpreadsheetItem cloneItem;

    /**
     * Set only by a successful apply and sent back as "item_updated" when the screen closes.
     */
    private boolean itemUpdated = false;



    /**
     * Reads the intent extras; title, item, position and cloneItem are set only when a "Widget"
     * extra is present. A missing "position" extra defaults to 0.
     */
    private void initContent(){
        Intent intent = getIntent();
        Widget widget = (Widget) intent.getSerializableExtra("Widget");
        if (widget != null){
            title = widget.getTitle();
            item = (SpreadsheetItem) intent.getSerializableExtra("item");
            position = intent.getIntExtra("position", 0);
            // A separate SpreadsheetItem built from item, so edits land on the copy while item
            // still holds the values to compare against.
            cloneItem = new SpreadsheetItem(item);
        }
    }

    /**
     * Puts a scanned code into the barcode field, which fires its watcher, so cloneItem and the
     * apply button update just as for typed text.
     */
    private void setBarcodeValue(final String content){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // On API 12 and later the text is set when the scale-to-1 animation starts; older
            // versions set it directly.
            barcodeEdit.animate().scaleY(1f).scaleX(1f)
                    .setDuration(InventoryConstants.SHORT_ANIMATION_DURATION).setInterpolator(new OvershootInterpolator(2))
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            barcodeEdit.setText(content);
                        }
                    });
        } else {
            barcodeEdit.setText(content);
        }

    }

    /**
     * Confirms leaving with unsaved edits. Yes drops them through finishWithoutSave; No only
     * closes the dialog and keeps the user on this screen.
     */
    private void showDialog(){
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        finishWithoutSave();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        new AlertDialog.Builder(EditActivity.this)
                .setMessage(R.string.inventory_dialog_text)
                .setPositiveButton(R.string.inventory_yes, listener)
                .setNegativeButton(R.string.inventory_no, listener)
                .show();
    }

    // Keeps the item's time of day and moves its date to today.
    private void updateDate(final SpreadsheetItem item){
        // With no stored date the calendar keeps the current instant, so the item ends up stamped
        // with the current time as well as today's date.
        Calendar itemDate = Calendar.getInstance();
        if (item.getDate() != null){
            itemDate.setTime(item.getDate());
        }

        Calendar now = Calendar.getInstance();
        itemDate.set(Calendar.YEAR, now.get(Calendar.YEAR));
        itemDate.set(Calendar.MONTH, now.get(Calendar.MONTH));
        itemDate.set(Calendar.DATE, now.get(Calendar.DATE));
        item.setDate(itemDate.getTime());

        // This runs on the io worker during apply, so the label update is posted to the main
        // thread.
        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                dateEdit.setText(DateUtils.toDetailsDate(EditActivity.this,
                        item.getDate()));
            }
        });
    }

    /**
     * Animates the thin separator under a field: on focus it grows and fades to skin color 5, and
     * on losing focus it shrinks back to scale 1 and the resting color. Below API 12 nothing is
     * animated.
     */
    public class EditFocusListener implements View.OnFocusChangeListener {

        private View animateSeparator;
        private float focusedScale;

        public EditFocusListener(View animateSeparator) {
            // At density 3.0 the separator is scaled by 6, so a one-pixel line shows as about 2dp.
            this.focusedScale = 2 * getResources().getDisplayMetrics().density;
            this.animateSeparator = animateSeparator;
        }

        private void animateHide() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                animateSeparator.animate().scaleY(1f)
                        .setDuration(InventoryConstants.ANIMATION_DURATION)
                        .setInterpolator(new AccelerateInterpolator());

                // ArgbEvaluator blends each color channel, so the tint fades smoothly instead of
                // stepping between the two values.
                ObjectAnimator objectAnimator = ObjectAnimator.ofObject(animateSeparator,
                        "backgroundColor", new ArgbEvaluator(), StaticData.getXmlParsedData().getColorSkin().getColor5(), Color.parseColor("#1A000000"));

                objectAnimator.setDuration(InventoryConstants.ANIMATION_DURATION);
                objectAnimator.start();
            }
        }

        private void animateShow() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                animateSeparator.animate().scaleY(focusedScale)
                        .setDuration(InventoryConstants.ANIMATION_DURATION)
                        .setInterpolator(new DecelerateInterpolator());

                // The reverse of animateHide: from the resting color to the skin's accent color
                // over the same duration.
                ObjectAnimator objectAnimator = ObjectAnimator.ofObject(animateSeparator,
                        "backgroundColor", new ArgbEvaluator(), Color.parseColor("#1A000000"), StaticData.getXmlParsedData().getColorSkin().getColor5());

                objectAnimator.setDuration(InventoryConstants.ANIMATION_DURATION);
                objectAnimator.start();
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                animateShow();
            } else {
                animateHide();
            }
        }
    }

    @Override
    public void create() {
        // Must run first, since every field below reads from cloneItem.
        initContent();

        setContentView(R.layout.inventory_edit);

        setTopBarBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        setTopBarTitle(TextUtils.isEmpty(title) ? getString(R.string.inventory_plugin) : title);
        setTopBarLeftButtonTextAndColor(getResources().getString(R.string.inventory_back),
                getResources().getColor(android.R.color.black), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryFinish();
            }
        });

        setTopBarTitleColor(getResources().getColor(android.R.color.black));

        // Inflated without a parent because the top bar takes the view through
        // setTopBarRightButton.
        applyButton = (LinearLayout) this.getLayoutInflater().inflate(R.layout.inventory_apply_button, null);
        setTopBarRightButton(applyButton, getString(R.string.inventory_apply), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs on an io worker so the database write stays off the main thread.
                rx.schedulers.Schedulers.io().createWorker().schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // A no-op when there is nothing to save, which can happen if a tap lands
                        // while the button is fading out.
                        if (!cloneItem.cloneEquals(item)){
                            updateDate(cloneItem);
                            EntityManager.getInstance().saveUpdate(cloneItem);
                            itemUpdated = true;
                            // After this item and cloneItem are the same object, so the tryFinish
                            // below finds no pending edits and closes without the dialog.
                            item = cloneItem;
                            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                                @Override
                                public void call() {
                                    Toast.makeText(EditActivity.this,
                                            R.string.inventory_changes_save, Toast.LENGTH_LONG).show();
                                    tryFinish();
                                }
                            });
                        }
                    }
                });
            }
        });
        // Starts hidden; itemChanged shows it once an edit makes the copy differ from item.
        applyButton.setVisibility(View.GONE);

        mainView = findViewById(R.id.inventory_edit_main);
        mainView.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());

        mainImage = (ImageView) findViewById(R.id.inventory_edit_title_image);
        if (!StringUtils.isBlank(cloneItem.getImageUrl())) {
            Glide.with(this).load(cloneItem.getImageUrl()).into(mainImage);
            mainImage.setVisibility(View.VISIBLE);
        } else {
            mainImage.setVisibility(View.GONE);
        }

        nameTitle = (TextView) findViewById(R.id.inventory_edit_name_title);
        nameTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        nameEdit = (EditText) findViewById(R.id.inventory_edit_name_value);
        nameEdit.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        nameEdit.setBackgroundDrawable(null);
        // Each watcher is attached before the field is filled, so the append below runs it once
        // with the stored value and itemChanged settles the apply button's starting state.
        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                cloneItem.setName(charSequence.toString());
                itemChanged();
            }
        });
        nameEdit.append(cloneItem.getName());
        nameSeparator = findViewById(R.id.inventory_edit_name_separator);
        nameEdit.setOnFocusChangeListener(new EditFocusListener(nameSeparator));

        categoryTitle = (TextView) findViewById(R.id.inventory_edit_category_title);
        categoryTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        categoryEdit = (EditText) findViewById(R.id.inventory_edit_category_value);
        categoryEdit.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        categoryEdit.setBackgroundDrawable(null);
        categoryEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                cloneItem.setCategory(charSequence.toString());
                itemChanged();
            }
        });
        categoryEdit.append(cloneItem.getCategory());
        categorySeparator = findViewById(R.id.inventory_edit_category_separator);
        categoryEdit.setOnFocusChangeListener(new EditFocusListener(categorySeparator));

        quantityTitle = (TextView) findViewById(R.id.inventory_edit_quantity_title);
        quantityTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        quantityEdit = (EditText) findViewById(R.id.inventory_edit_quantity_value);
        quantityEdit.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        quantityEdit.setBackgroundDrawable(null);
        quantityEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Blank text, or text that is no number yet such as a lone point, counts as a
                // quantity of 0, so clearing the field is a change if the stored quantity was not 0.
                if (NumberUtils.tryParse(charSequence.toString()) != null) {
                    cloneItem.setQuantity(Float.valueOf(charSequence.toString()));
                } else {
                    cloneItem.setQuantity(0f);
                }
                itemChanged();
            }
        });
        // Shown as the float's string form, for example 3 appears as "3.0", which the watcher
        // parses back to the same value.
        quantityEdit.append(String.valueOf(cloneItem.getQuantity()));
        quantitySeparator = findViewById(R.id.inventory_edit_quantity_separator);
        quantityEdit.setOnFocusChangeListener(new EditFocusListener(quantitySeparator));

        quantityPlus = findViewById(R.id.inventory_edit_quantity_plus);
        quantityMinus = findViewById(R.id.inventory_edit_quantity_minus);
        // Adds 1 to the parsed field text, treating unparsable text as 0; for example "2.5"
        // becomes "3.5". setText fires the watcher, which stores the new value in cloneItem.
        quantityPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = quantityEdit.getText().toString();
                Float last = NumberUtils.tryParse(text) == null ? 0f : Float.valueOf(text);
                quantityEdit.setText(String.valueOf(last + 1));
            }
        });

        // Subtracts 1 only while the parsed value is above 0, so "3.0" becomes "2.0" while "0" or
        // blank text stays as it is.
        quantityMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = quantityEdit.getText().toString();
                Float last = NumberUtils.tryParse(text) == null ? 0f : Float.valueOf(text);
                if (last > 0) {
                    quantityEdit.setText(String.valueOf(last - 1));
                }
            }
        });

        dateTitle = (TextView) findViewById(R.id.inventory_edit_date_title);
        dateTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        dateEdit = (TextView) findViewById(R.id.inventory_edit_date_value);
        dateEdit.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());

        // Items without a date show the search hint string in place of a date.
        dateEdit.setText(cloneItem.getDate() != null ? DateUtils.toDetailsDate(EditActivity.this,
                cloneItem.getDate()) : getString(R.string.inventory_date_search_hint));

        Calendar itemDate = Calendar.getInstance();
        if (cloneItem.getDate() != null) {
            itemDate.setTime(cloneItem.getDate());
        }

        barcodeTitle = (TextView) findViewById(R.id.inventory_edit_barcode_title);
        barcodeTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        barcodeEdit = (EditText) findViewById(R.id.inventory_edit_barcode_value);
        barcodeEdit.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        barcodeEdit.setBackgroundDrawable(null);
        barcodeSeparator = findViewById(R.id.inventory_edit_barcode_separator);
        barcodeEdit.setOnFocusChangeListener(new EditFocusListener(barcodeSeparator));
        barcodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                cloneItem.setBarcode(charSequence.toString());
                itemChanged();
            }
        });
        barcodeEdit.append(cloneItem.getBarcode());
        barcodeScanner = (TextView) findViewById(R.id.inventory_edit_barcode_scanner);
        barcodeScanner.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor5());
        // Opens the zxing scan flow with QRCodeReaderActivity as the capture screen; the code
        // comes back through onActivityResult.
        barcodeScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new com.google.zxing.integration.android.IntentIntegrator(EditActivity.this)
                        .setCaptureActivity(QRCodeReaderActivity.class).initiateScan();
            }
        });

        // The SKU is only shown, not edited, so it has no watcher or separator.
        skuTitle = (TextView) findViewById(R.id.inventory_edit_sku_title);
        skuTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        skuEdit = (TextView) findViewById(R.id.inventory_edit_sku_value);
        skuEdit.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        skuEdit.setText(cloneItem.getSku());
    }

    /**
     * Closes without saving and hands back item, not the edited copy, so the caller receives the
     * values from before these edits.
     */
    public void finishWithoutSave(){
        Intent result = new Intent();
        result.putExtra("item_updated", false);
        result.putExtra("position", position);
        result.putExtra("item", item);
        setResult(RESULT_OK, result);

        // Calls the base finish directly, so tryFinish's check for pending edits is not run again.
        EditActivity.super.finish();
        // No enter animation; the screen slides out to the bottom.
        overridePendingTransition(0, R.anim.inventory_exit_to_bottom);
    }

    /**
     * Shrinks the button to nothing and only then removes it from layout; below API 12 it is
     * hidden at once.
     */
    protected void hideButton(final View button) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            button.animate().scaleX(0f).scaleY(0f)
                    .setDuration(InventoryConstants.ANIMATION_DURATION)
                    .setInterpolator(new AccelerateInterpolator(2))
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            button.setVisibility(View.GONE);
                        }
                    });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Called by every field watcher after it writes into cloneItem, so the apply button follows
     * whether any edit is still pending.
     */
    public void itemChanged(){
        if (!cloneItem.cloneEquals(item)){
            showButton(applyButton);
        } else {
            hideButton(applyButton);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult gives null for results that are not from the scan integrator; those
        // go on to the base class.
        com.google.zxing.integration.android.IntentResult scanResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // A cancelled scan has null contents and leaves the barcode as it was.
            if (scanResult.getContents() != null) {
                setBarcodeValue(scanResult.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed(){
        // Routes the system back key through the same check as the top-bar button, so pending
        // edits raise the dialog.
        tryFinish();
    }

    protected void showButton(final View button) {
        // Skipped when already visible, so repeated edits do not restart the pop-in animation.
        if (button.getVisibility() != View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // Scale is reset to 0 first so the button grows from nothing, and the overshoot
                // makes it briefly pass full size.
                button.setScaleX(0f);
                button.setScaleY(0f);
                button.animate().scaleX(1f).scaleY(1f)
                        .setDuration(InventoryConstants.ANIMATION_DURATION)
                        .setInterpolator(new OvershootInterpolator(2))
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                button.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                button.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the discard dialog while edits are pending; otherwise returns the saved flag, position
     * and the copy, which after an apply is the saved item.
     */
    public void tryFinish(){
        if (!cloneItem.cloneEquals(item)){
            showDialog();
        } else {
            Intent result = new Intent();
            result.putExtra("item_updated", itemUpdated);
            result.putExtra("position", position);
            result.putExtra("item", cloneItem);
            setResult(RESULT_OK, result);

            super.finish();
            overridePendingTransition(0, R.anim.inventory_exit_to_bottom);
        }
    }
}
