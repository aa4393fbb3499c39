/*
 * Shows one delivery item for viewing and editing. The item read from the "item" argument is kept
 * as a saved baseline, and every edit (comment, status, signature) goes into a separate copy.
 * After each edit, itemChanged compares the copy with the baseline and tells the listener whether
 * unsaved changes exist. saveChanges writes the copy through EntityManager and makes it the new
 * baseline, while clearChanges throws the copy away. Drawing a signature locks the scroll view and
 * asks the listener to lock swiping, and focus changes animate the separator lines under the
 * comment and time fields.
 */
package com.drasalix.delivery.fragments.details;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalix.delivery.R;
import com.drasalix.delivery.database.EntityManager;
import com.drasalix.delivery.model.DeliveryStatus;
import com.drasalix.delivery.model.SpreadsheetItem;
import com.drasalix.delivery.utils.DeliveryConstants;
import com.drasalix.delivery.utils.KeyboardUtils;
import com.drasalix.delivery.utils.SimpleTextWatcher;
import com.drasalix.delivery.utils.StaticData;
import com.drasalix.delivery.views.DetailsScrollView;
import com.restfb.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Fragment with base item details item
 */
public class DetailsItemFragment extends Fragment {

    /**
     * Checked for null only in itemChanged. The map, phone and signature handlers and saveChanges
     * call it directly, so it must be set before the user can interact.
     */
    private OnItemChangedListener listener;
    /**
     * Baseline as last saved. It is only replaced wholesale and is never edited through the views.
     */
    private SpreadsheetItem item;
    /**
     * Working copy that all views read from and write to.
     */
    private SpreadsheetItem cloneItem;
    private StatusHolder statusHolder;

    private DetailsScrollView root;
    private View orderLayout;
    private View companyLayout;
    private View contactLayout;
    private View phoneLayout;
    private View addressLayout;

    private TextView orderTitle;
    private TextView orderValue;

    private TextView companyTitle;
    private TextView companyValue;

    private TextView contactTitle;
    private TextView contactValue;

    private TextView addressTitle;
    private TextView addressValue;
    private View mapButton;
    private TextView mapText;

    private TextView commentTitle;
    private EditText commentValue;
    private View commentSeparator;

    private TextView statusTitle;

    private TextView phoneTitle;
    private TextView phoneValue;
    private View phoneButton;
    private TextView buttonText;

    private TextView signatureTitle;
    private SignatureHolder signatureHolder;

    private TextView timeTitle;
    private TextView timeValue;
    private View timeSeparator;

    private SimpleDateFormat timeFormat;

    /**
     * Apply custom colors to fragment`s views
     */
    private void initColorScheme() {
        // Titles and values use color 3 of the parsed skin, while the map and phone button texts
        // use color 5.
        orderTitle.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        orderValue.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        companyTitle.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        companyValue.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        contactTitle.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        contactValue.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        addressTitle.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        addressValue.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        mapText.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor5());
        phoneTitle.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        phoneValue.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        buttonText.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor5());
        timeTitle.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        timeValue.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        commentTitle.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        commentValue.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());

        statusTitle.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        signatureTitle.setTextColor(StaticData.getXmlParsedData()
            .getColorSkin().getColor3());
        signatureHolder.initColorScheme();
    }

    /**
     * Init data and views
     */
    private void initData() {
        // Views are filled from the working copy, not the baseline. Blank optional fields collapse
        // with GONE so they take no space, while the order row is always shown.
        orderValue.setText(cloneItem.getOrderId());

        companyValue.setText(cloneItem.getPlace());
        if (StringUtils.isBlank(cloneItem.getPlace())) {
            companyLayout.setVisibility(View.GONE);
        } else {
            companyLayout.setVisibility(View.VISIBLE);
        }

        contactValue.setText(cloneItem.getContact());
        if (StringUtils.isBlank(cloneItem.getContact())) {
            contactLayout.setVisibility(View.GONE);
        } else {
            contactLayout.setVisibility(View.VISIBLE);
        }

        addressValue.setText(cloneItem.getAddress());
        if (StringUtils.isBlank(cloneItem.getAddress())) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
        }

        String comment = cloneItem.getComment();
        // Both calls fire the comment text watcher. When the comment is not empty, clearing it
        // first briefly sets the copy's comment to empty and reports a change; appending then
        // restores it and, if nothing else differs, reports that changes are cleared. During
        // onCreateView the listener is not yet set, so nothing is reported.
        commentValue.setText("");
        commentValue.append(comment);

        phoneValue.setText(cloneItem.getPhone());
        if (StringUtils.isBlank(cloneItem.getPhone())) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
        }

        // A missing time shows as an empty string. Otherwise it is formatted with the resource
        // pattern in the default locale and lowercased, so an AM/PM marker shows as am/pm.
        String time = "";
        if (cloneItem.getTime() != null) {
            time = timeFormat.format(cloneItem.getTime());
        }
        timeValue.setText(time.toLowerCase());

        // Status is passed as its enum ordinal, so the holder's choices must follow the enum's
        // declaration order.
        statusHolder.setItemPosition(cloneItem.getStatus().ordinal());

        signatureHolder.initData(cloneItem);
    }

    /**
     * Prepare callback for changes in item
     */
    private void itemChanged() {
        if (listener != null) {
            // changesCleared is sent whenever the edits have been undone back to the baseline, not
            // only after a save.
            if (!cloneItem.cloneEquals(item)) {
                listener.itemChanged();
            } else {
                listener.changesCleared();
            }
        }
    }

    /**
     * Clear current changes items
     */
    public void clearChanges() {
        // A fresh copy of the baseline discards all edits. The signature holder is cleared before
        // initData refills the views from the new copy.
        cloneItem = new SpreadsheetItem(item);

        signatureHolder.clear();
        initData();
    }

    /**
     * Clear focus for current activity
     */
    public void clearFocus() {
        // Clearing focus also triggers the hide animation of the comment separator.
        KeyboardUtils.hideKeyboard(getActivity());
        commentValue.clearFocus();
    }

    /**
     * Get clone item
     *
     * @return clone item
     */
    public SpreadsheetItem getCloneItem() {
        return cloneItem;
    }

    /**
     * Get actual item
     *
     * @return actual item
     */
    public SpreadsheetItem getItem() {
        return item;
    }

    /**
     * Get current listener
     *
     * @return current listener
     */
    public OnItemChangedListener getListener() {
        return listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view
            = LayoutInflater.from(getActivity()).inflate(R.layout.delivery_details_item, container, false);

        // The fragment must be created with an arguments bundle holding a Serializable
        // SpreadsheetItem under "item".
        item = (SpreadsheetItem) getArguments().getSerializable("item");
        // Copied so that edits made in the views never reach the baseline until saved.
        cloneItem = new SpreadsheetItem(item);

        root = (DetailsScrollView) view.findViewById(R.id.delivery_edit_main);

        orderLayout = view.findViewById(R.id.delivery_edit_item_order);
        companyLayout = view.findViewById(R.id.delivery_edit_item_company);
        contactLayout = view.findViewById(R.id.delivery_edit_item_contact);
        phoneLayout = view.findViewById(R.id.delivery_edit_item_phone);
        addressLayout = view.findViewById(R.id.delivery_edit_item_address);

        orderTitle = (TextView) view.findViewById(R.id.delivery_edit_order_title);
        orderValue = (TextView) view.findViewById(R.id.delivery_edit_order_value);

        companyTitle = (TextView) view.findViewById(R.id.delivery_edit_company_title);
        companyValue = (TextView) view.findViewById(R.id.delivery_edit_company_value);

        contactTitle = (TextView) view.findViewById(R.id.delivery_edit_contact_title);
        contactValue = (TextView) view.findViewById(R.id.delivery_edit_contact_value);

        addressTitle = (TextView) view.findViewById(R.id.delivery_edit_address_title);
        addressValue = (TextView) view.findViewById(R.id.delivery_edit_address_value);
        mapButton = view.findViewById(R.id.delivery_edit_address_map);
        mapText = (TextView) view.findViewById(R.id.delivery_edit_address_map_text);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.showMap(cloneItem.getAddress());
            }
        });

        commentTitle = (TextView) view.findViewById(R.id.delivery_edit_comment_title);
        commentValue = (EditText) view.findViewById(R.id.delivery_edit_comment_value);
        commentSeparator = view.findViewById(R.id.delivery_edit_comment_separator);
        // The comment and time fields each get their own listener, bound to their own separator
        // line.
        commentValue.setOnFocusChangeListener(new EditFocusListener(commentSeparator));
        commentValue.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change updates the copy and recomputes whether unsaved changes exist.
                cloneItem.setComment(s.toString());
                itemChanged();
            }
        });

        statusTitle = (TextView) view.findViewById(R.id.delivery_edit_status_title);
        statusHolder = new StatusHolder(view);
        statusHolder.setListener(new StatusHolder.OnStatusChangedListener() {
            @Override
            public void statusChanged(DeliveryStatus status) {
                cloneItem.setStatus(status);
                itemChanged();
            }
        });

        phoneTitle = (TextView) view.findViewById(R.id.delivery_edit_phone_title);
        phoneValue = (TextView) view.findViewById(R.id.delivery_edit_phone_value);
        phoneButton = view.findViewById(R.id.delivery_edit_phone_button);
        buttonText = (TextView) view.findViewById(R.id.delivery_edit_phone_button_text);
        // The click handler is set on the button text view, not on phoneButton.
        buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.callPhone(cloneItem.getPhone());
            }
        });

        timeTitle = (TextView) view.findViewById(R.id.delivery_edit_time_title);
        timeValue = (TextView) view.findViewById(R.id.delivery_edit_time_value);
        timeSeparator = view.findViewById(R.id.delivery_edit_time_separator);
        timeValue.setOnFocusChangeListener(new EditFocusListener(timeSeparator));
        // Must exist before initData below, which formats the time with it.
        timeFormat = new SimpleDateFormat(getString(R.string.delivery_edit_time_format),
            Locale.getDefault());

        signatureTitle = (TextView) view.findViewById(R.id.delivery_edit_signature_title);
        signatureHolder = new SignatureHolder(view);
        signatureHolder.setListener(new SignatureHolder.SignatureHolderListener() {
            @Override
            public void justUnlock() {
                // Re-enables scrolling and swiping without storing a signature.
                root.setScrollEnabled(true);
                listener.justUnlockSwipe();
            }

            @Override
            public void lockPressed() {
                // Scrolling and swiping are turned off while the signature is drawn, so finger
                // movement is not taken as a scroll or a page swipe.
                root.setScrollEnabled(false);
                listener.justLockSwipe();
            }

            @Override
            public void unlockPressed(byte[] signature) {
                root.setScrollEnabled(true);
                listener.justUnlockSwipe();
                // The drawn signature bytes go into the working copy and count as an edit like any
                // other.
                cloneItem.setSignature(signature);
                itemChanged();
            }
        });

        // Colors are applied before the data is filled in.
        initColorScheme();
        initData();

        return view;
    }

    /**
     * Save current item data
     */
    public void saveChanges() {
        // Nothing is written when the copy equals the baseline. saveUpdate receives both the
        // edited copy and the previous baseline. The baseline is then replaced with a copy of the
        // edited item, so a following itemChanged sees no difference, while the working copy
        // object stays the same.
        if (!cloneItem.cloneEquals(item)) {
            EntityManager.getInstance().saveUpdate(cloneItem, item);
            item = new SpreadsheetItem(cloneItem);

            // Posted to the Android main thread so that the focus change, the callback and the
            // toast run there, whichever thread called saveChanges.
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                @Override
                public void call() {
                    clearFocus();
                    listener.changesCleared();
                    Toast.makeText(getActivity(), R.string.delivery_changes_save, Toast
                        .LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Set listener for item changing
     *
     * @param listener item changed listener
     */
    public void setListener(OnItemChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Focus listener for border line animation
     */
    public class EditFocusListener implements View.OnFocusChangeListener {

        /**
         * Used as a scaleY factor, not a height. On a screen density of 3.0 it is 6, so a focused
         * separator is drawn six times its layout height.
         */
        private float focusedHeight
            = 2 * getResources().getDisplayMetrics().density;
        private View animateSeparator;

        public EditFocusListener(View animateSeparator) {
            this.animateSeparator = animateSeparator;
        }

        private void animateHide() {
            // Both animations need API 12 or later; on older versions the separator does not
            // change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // Shrinks the line back to its layout height with an accelerating curve, while
                // fading its color from skin color 5 to the fixed color.
                animateSeparator.animate().scaleY(1).setDuration(DeliveryConstants
                    .ANIMATION_DURATION.intValue())
                    .setInterpolator(new AccelerateInterpolator());
                ObjectAnimator animator = ObjectAnimator.ofObject(animateSeparator,
                    "backgroundColor", new ArgbEvaluator(), StaticData.getXmlParsedData()
                        .getColorSkin().getColor5(), Color.parseColor("#1A000000"));
                animator.setDuration(DeliveryConstants.ANIMATION_DURATION.intValue());
                animator.start();
            }
        }

        private void animateShow() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // The reverse of animateHide: grows the line to focusedHeight with a decelerating
                // curve and fades from the fixed color to skin color 5.
                animateSeparator.animate().scaleY(focusedHeight).setDuration(DeliveryConstants
                    .ANIMATION_DURATION.intValue())
                    .setInterpolator(new DecelerateInterpolator());
                ObjectAnimator animator = ObjectAnimator.ofObject(animateSeparator,
                    "backgroundColor", new ArgbEvaluator(), Color.parseColor("#1A000000"),
                    StaticData.getXmlParsedData().getColorSkin().getColor5());
                animator.setDuration(DeliveryConstants.ANIMATION_DURATION.intValue());
                animator.start();
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                animateShow();
            } else {
                animateHide();
            }
        }
    }
}
