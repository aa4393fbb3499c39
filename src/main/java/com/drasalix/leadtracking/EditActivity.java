/*
 * Shows an editing screen for one lead record passed in through the launching Intent, edits a copy
 * (cloneItem) and compares it with the original (item) after each change. Field widgets, the
 * source dialog, the type and color fragments and the date and time pickers write into cloneItem
 * and then call itemChanged, which shows the save button only while the copy differs from the
 * original. Saving validates changed phone and email values on an io worker, persists through
 * EntityManager, and posts the toasts and highlights back to the main thread. Leaving goes through
 * tryFinish, which either asks to discard unsaved edits or returns the record, its list position
 * and an updated flag as the activity result.
 */
package com.drasalix.leadtracking;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.Widget;
import com.peldelin.sdk.android.animations.SimpleAnimatorListener;
import com.drasalix.leadtracking.database.EntityManager;
import com.drasalix.leadtracking.dialogs.SelectDialog;
import com.drasalix.leadtracking.fragments.ColorFragment;
import com.drasalix.leadtracking.fragments.LeadTypeFragment;
import com.drasalix.leadtracking.model.LeadType;
import com.drasalix.leadtracking.model.SourceType;
import com.drasalix.leadtracking.model.SpreadsheetItem;
import com.drasalix.leadtracking.utils.DateUtils;
import com.drasalix.leadtracking.utils.KeyboardUtils;
import com.drasalix.leadtracking.utils.LeadTrackingConstants;
import com.drasalix.leadtracking.utils.SimpleTextWatcher;
import com.drasalix.leadtracking.utils.StaticData;

import java.math.BigDecimal;
import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class EditActivity extends AppBuilderModuleMainAppCompat {
    /**
     * Title taken from the launching Widget; an empty value makes the top bar use the module's
     * default name instead.
     */
    private String title;
    /**
     * Record as last received or saved; every change check compares cloneItem against it, and
     * after a successful save it is replaced by cloneItem.
     */
    private SpreadsheetItem item;
    /**
     * Working copy built in initContent; every input handler writes here, so the original stays
     * untouched until the user saves.
     */
    private SpreadsheetItem cloneItem;
    private TextView dateValue;
    private TextView sourceValue;
    private TextView timeValue;
    private TextView phoneTitle;
    private LeadTypeFragment leadTypeFragment;
    private TextView emailTitle;
    private TextView sourceTitle;
    private TextView dateTitle;
    private TextView contactTitle;
    private TextView nameTitle;
    private TextView countryTitle;
    private TextView opportunityTitle;
    private TextView forecastTitle;
    private EditText nameEdit;
    private EditText contactEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText countryEdit;
    private EditText opportunityEdit;
    private EditText forecastEdit;
    private ColorFragment colorFragment;
    /**
     * Set only after a successful save and returned as "item_updated" by tryFinish, so the caller
     * can tell whether anything was persisted.
     */
    private boolean itemUpdated = false;
    private LinearLayout applyButton;
    /**
     * List position received from the caller and echoed back unchanged in every result Intent;
     * defaults to 0 when the extra is missing.
     */
    private int position;
    private View nameSeparator;
    private View contactSeparator;
    private View opportunitySeparator;
    private View countrySeparator;
    private View emailSeparator;
    private View phoneSeparator;
    private View forecastSeparator;
    private TextView sourceEdit;
    /**
     * Root layout view; create paints it with the skin's first color.
     */
    private View mainView;

    /**
     * Checks only the phone and email values that differ from the old record, so an unchanged
     * value is accepted whatever its format. Example: old phone "555" and new phone "555" skips
     * the check; new phone "abc" is tested against Patterns.PHONE. Each failing field gets its
     * separator painted red and makes the result false; both fields are checked even after the
     * first fails.
     */
    private boolean checkEmailPhoneValidity(SpreadsheetItem newItem, SpreadsheetItem oldItem) {
        boolean result = true;

        // The ternary is a null-tolerant inequality test: a non-null new value is compared with
        // equals, a null new value counts as changed only when the old one was not null.
        if ((newItem.getPhone() != null ? !newItem.getPhone().equals(oldItem.getPhone()) : oldItem.getPhone() != null)) {
            if (!Patterns.PHONE.matcher(newItem.getPhone()).matches()) {
                // This method runs on an io worker, so the view change is posted to the main
                // thread instead of touching the separator directly.
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        phoneSeparator.setBackgroundColor(Color.parseColor("#FF0000"));
                    }
                });

                result = false;
            }
        }

        if ((newItem.getEmail() != null ? !newItem.getEmail().equals(oldItem.getEmail()) : oldItem.getEmail() != null)) {
            if (!Patterns.EMAIL_ADDRESS.matcher(newItem.getEmail()).matches()) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        emailSeparator.setBackgroundColor(Color.parseColor("#FF0000"));
                    }
                });

                result = false;
            }
        }

        return result;
    }

    /**
     * Initialize activity info.
     */
    private void initContent() {
        // Reads the extras the caller is expected to supply: a Widget under "Widget", the record
        // under "details_item" and its index under "position".
        Intent intent = getIntent();
        Widget widget = (Widget) intent.getSerializableExtra("Widget");

        // The record, position and copy are loaded only when a Widget extra is present; create
        // reads cloneItem right after this call.
        if (widget != null) {
            title = widget.getTitle();
            item = (SpreadsheetItem) intent.getSerializableExtra("details_item");
            position = intent.getIntExtra("position", 0);
            // Builds the working copy through the copy constructor so edits are made on cloneItem
            // while item keeps the received values for comparison.
            cloneItem = new SpreadsheetItem(item);
        }
    }

    /**
     * Shows the dialog asking whether to leave without saving.
     */
    private void showDialog() {
        // One listener serves both buttons and tells them apart through the which argument.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finishWithoutSave();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // Choosing No just closes the dialog and leaves the user on the edit
                        // screen with the edits kept.
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.leadtracking_dialog_text)
                .setPositiveButton(R.string.leadtracking_yes, dialogClickListener)
                .setNegativeButton(R.string.leadtracking_no, dialogClickListener).show();
    }

    /**
     * Main method, activity initialize method.
     */
    @Override
    public void create() {
        // Must run before any view setup, because the setup below reads cloneItem and item to fill
        // the fields.
        initContent();

        setContentView(R.layout.leadtracking_edit);

        /* setup the top bar with back button, skin and custom title */
        setTopBarBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        // Falls back to the plugin name string when the Widget gave no title.
        setTopBarTitle(TextUtils.isEmpty(title) ? getString(R.string.leadtracking_plugin) : title);
        setTopBarLeftButtonTextAndColor((getResources().getString(R.string.leadtracking_back)),
                ContextCompat.getColor(this, android.R.color.black), true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The top bar back button takes the same path as the hardware back key, so
                        // unsaved edits trigger the discard prompt.
                        tryFinish();
                    }
                });
        setTopBarTitleColor(ContextCompat.getColor(this, android.R.color.black));

        // The save control is inflated separately and placed in the top bar; it starts hidden and
        // itemChanged shows it.
        applyButton = (LinearLayout) getLayoutInflater().inflate(R.layout.leadtracking_apply_button, null);
        setTopBarRightButton(applyButton, getString(R.string.leadtracking_edit_save), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The save work runs on an io worker so the validation and the EntityManager write
                // stay off the main thread; every UI step inside is posted back to the main
                // thread.
                Schedulers.io().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        KeyboardUtils.hideKeyboard(EditActivity.this);
                        // Three outcomes: invalid changed phone or email shows a toast, a changed
                        // record is saved, and an unchanged record does nothing.
                        if (!checkEmailPhoneValidity(cloneItem, item)) {
                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                @Override
                                public void call() {
                                    Toast.makeText(EditActivity.this, R.string.leadtracking_invalid_email_or_phone, Toast.LENGTH_LONG).show();
                                }
                            });
                        } else if (!cloneItem.equals(item)) {
                            // Passes both the edited copy and the previous record to the entity
                            // manager.
                            EntityManager.getInstance().saveUpdate(cloneItem, item);
                            itemUpdated = true;
                            // Pointing item at the saved copy makes later equals checks succeed,
                            // so the following tryFinish returns RESULT_OK instead of showing the
                            // discard dialog.
                            item = cloneItem;

                            // The confirmation toast and the close happen on the main thread after
                            // the save has returned.
                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                @Override
                                public void call() {
                                    Toast.makeText(EditActivity.this, R.string.leadtracking_changes_save, Toast.LENGTH_LONG).show();
                                    tryFinish();
                                }
                            });
                        }
                    }
                });
            }
        });
        // Hidden with no animation at start; showButton animates it in once the copy first differs
        // from the original.
        applyButton.setVisibility(View.GONE);

        // Window background color setup.
        mainView = findViewById(R.id.leadtracking_edit_main);
        mainView.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        // Part with source value.
        sourceTitle = (TextView) findViewById(R.id.leadtracking_edit_source_title);
        sourceTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        sourceValue = (TextView) findViewById(R.id.leadtracking_edit_source_value);
        sourceValue.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());

        // A record with no source leaves the value label as the layout defines it.
        if (cloneItem.getSource() != null) {
            String value = SourceType.getStringValue(this, cloneItem.getSource());
            sourceValue.setText(value);
        }

        // Part with source edit button.
        sourceEdit = (TextView) findViewById(R.id.leadtracking_edit_source_edit_button);
        sourceEdit.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor5());
        // Action on the button choice source.
        sourceEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is preselected with the current source's ordinal, or -1 when none is
                // set.
                new SelectDialog(EditActivity.this, R.style.SelectDialogTheme,
                        SourceType.toStringArray(EditActivity.this),
                        cloneItem.getSource() == null ? -1 : cloneItem.getSource().ordinal(),
                        new SelectDialog.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(int position) {
                                // The chosen list index is used directly as an enum ordinal, so
                                // the dialog list must stay in the same order as
                                // SourceType.values().
                                SourceType type = SourceType.values()[position];

                                String value = SourceType.getStringValue(EditActivity.this, type);

                                sourceValue.setText(value);
                                cloneItem.setSource(type);

                                itemChanged();
                            }
                        }).show();
            }
        });

        // Part with type of lead.
        leadTypeFragment = (LeadTypeFragment) getSupportFragmentManager().findFragmentById(R.id.leadtracking_edit_type_fragment);
        // The fragment is initialized before a selection is applied to it.
        leadTypeFragment.init();
        if (cloneItem.getType() != null) {
            leadTypeFragment.setSelected(cloneItem.getType());
        }

        // A type choice updates the copy and rechecks whether the save button should show.
        leadTypeFragment.setListener(new LeadTypeFragment.OnTypeSelectedListener() {
            @Override
            public void onSelected(LeadType type) {
                cloneItem.setType(type);
                itemChanged();
            }
        });

        // Part with color label.
        colorFragment = (ColorFragment) getSupportFragmentManager().findFragmentById(R.id.leadtracking_edit_color_fragment);
        colorFragment.setListener(new ColorFragment.ColorFragmentListener() {
            @Override
            public void onColorSelected(String colorString) {
                cloneItem.setColorHex(colorString);
                // Stores the color both as its hex string and as the parsed int, so the two stay
                // in step for the same selection.
                cloneItem.setColorInt(Color.parseColor(colorString));
                itemChanged();
            }
        });
        // Preselects the swatch from the original record's color only when one is set.
        if (!TextUtils.isEmpty(item.getColorHex())) {
            colorFragment.setSelectedPosition(item.getColorHex());
        }

        // Part with name value.
        nameTitle = (TextView) findViewById(R.id.leadtracking_edit_name_title);
        nameTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        nameEdit = (EditText) findViewById(R.id.leadtracking_edit_name_value);
        nameEdit.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        nameEdit.setBackgroundDrawable(null);
        // The watcher is attached before append below, so filling the field with the stored name
        // also runs it once, routing that initial text through cloneItem and itemChanged.
        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cloneItem.setName(s.toString());
                itemChanged();
            }
        });
        // append puts the cursor after the existing text, ready for further typing.
        nameEdit.append(cloneItem.getName());
        nameSeparator = findViewById(R.id.leadtracking_edit_name_separator);
        // Each field gets its own focus listener bound to its separator line, which is also the
        // line the validity check paints red.
        nameEdit.setOnFocusChangeListener(new EditFocusListener(nameSeparator));

        // Part with contact value.
        contactTitle = (TextView) findViewById(R.id.leadtracking_edit_contact_title);
        contactTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        contactEdit = (EditText) findViewById(R.id.leadtracking_edit_contact_value);
        contactEdit.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        contactEdit.setBackgroundDrawable(null);
        contactEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cloneItem.setContact(s.toString());
                itemChanged();
            }
        });
        contactEdit.append(cloneItem.getContact());
        contactSeparator = findViewById(R.id.leadtracking_edit_contact_separator);
        contactEdit.setOnFocusChangeListener(new EditFocusListener(contactSeparator));

        // Part with phone value.
        phoneTitle = (TextView) findViewById(R.id.leadtracking_edit_phone_title);
        phoneTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        phoneEdit = (EditText) findViewById(R.id.leadtracking_edit_phone_value);
        phoneEdit.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        phoneEdit.setBackgroundDrawable(null);
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cloneItem.setPhone(s.toString());
                itemChanged();
            }
        });
        phoneEdit.append(cloneItem.getPhone());
        phoneSeparator = findViewById(R.id.leadtracking_edit_phone_separator);
        phoneEdit.setOnFocusChangeListener(new EditFocusListener(phoneSeparator));

        // Part with email value.
        emailTitle = (TextView) findViewById(R.id.leadtracking_edit_email_title);
        emailTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        emailEdit = (EditText) findViewById(R.id.leadtracking_edit_email_value);
        emailEdit.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        emailEdit.setBackgroundDrawable(null);
        emailEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cloneItem.setEmail(s.toString());
                itemChanged();
            }
        });
        emailEdit.append(cloneItem.getEmail());
        emailSeparator = findViewById(R.id.leadtracking_edit_email_separator);
        emailEdit.setOnFocusChangeListener(new EditFocusListener(emailSeparator));

        // Part with country value.
        countryTitle = (TextView) findViewById(R.id.leadtracking_edit_country_title);
        countryTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        countryEdit = (EditText) findViewById(R.id.leadtracking_edit_country_value);
        countryEdit.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        countryEdit.setBackgroundDrawable(null);
        countryEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cloneItem.setCountry(s.toString());
                itemChanged();
            }
        });
        countryEdit.append(cloneItem.getCountry());
        countrySeparator = findViewById(R.id.leadtracking_edit_country_separator);
        countryEdit.setOnFocusChangeListener(new EditFocusListener(countrySeparator));

        // Part with opportunity value.
        opportunityTitle = (TextView) findViewById(R.id.leadtracking_edit_opportunity_title);
        opportunityTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        opportunityEdit = (EditText) findViewById(R.id.leadtracking_edit_opportunity_value);
        opportunityEdit.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        opportunityEdit.setBackgroundDrawable(null);
        opportunityEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field is stored as zero rather than left unset, e.g. clearing "2500"
                // stores 0 and typing "2500" stores 2500.
                if (!TextUtils.isEmpty(s.toString())) {
                    cloneItem.setOpportunity(new BigDecimal(s.toString()));
                } else {
                    cloneItem.setOpportunity(new BigDecimal(0));
                }

                itemChanged();
            }
        });
        // The current amount is shown through String.valueOf, which is the text the watcher above
        // then parses back.
        opportunityEdit.append(String.valueOf(cloneItem.getOpportunity()));
        opportunitySeparator = findViewById(R.id.leadtracking_edit_opportunity_separator);
        opportunityEdit.setOnFocusChangeListener(new EditFocusListener(opportunitySeparator));

        // Part with forecast value.
        forecastTitle = (TextView) findViewById(R.id.leadtracking_edit_forecast_title);
        forecastTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        forecastEdit = (EditText) findViewById(R.id.leadtracking_edit_forecast_value);
        forecastEdit.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        forecastEdit.setBackgroundDrawable(null);
        forecastEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Same rule as the opportunity field: any non-empty text is parsed as a
                    // BigDecimal, empty text becomes zero.
                    cloneItem.setForecast(new BigDecimal(s.toString()));
                } else {
                    cloneItem.setForecast(new BigDecimal(0));
                }
                itemChanged();
            }
        });
        forecastEdit.append(String.valueOf(cloneItem.getForecast()));
        forecastSeparator = findViewById(R.id.leadtracking_edit_forecast_separator);
        forecastEdit.setOnFocusChangeListener(new EditFocusListener(forecastSeparator));

        // Part with date and time values.
        dateTitle = (TextView) findViewById(R.id.leadtracking_edit_date_title);
        dateTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        dateValue = (TextView) findViewById(R.id.leadtracking_edit_date_value);
        dateValue.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        timeValue = (TextView) findViewById(R.id.leadtracking_edit_date_time);
        timeValue.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());

        // Both labels are filled from one timestamp, so date and time always show the same moment.
        if (cloneItem.getTime() != null) {
            dateValue.setText(DateUtils.toEditDate(this, item.getTime()));
            timeValue.setText(DateUtils.toEditTime(this, item.getTime()));
        }

        dateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the record's time, or the current time when none is set, so the
                // picker opens on that date.
                final Calendar calendar = Calendar.getInstance();
                if (cloneItem.getTime() != null) {
                    calendar.setTime(cloneItem.getTime());
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                new DatePickerDialog(EditActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar selectedDate = Calendar.getInstance();
                        selectedDate.set(year, monthOfYear, dayOfMonth);
                        // Keeps the hour and minute of the existing time, e.g. a lead at 14:30 on
                        // 3 March moved to 10 May becomes 10 May 14:30.
                        selectedDate.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                        selectedDate.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
                        cloneItem.setTime(selectedDate.getTime());

                        dateValue.setText(DateUtils.toEditDate(EditActivity.this, selectedDate.getTime()));
                        // Both labels are refreshed because the whole timestamp was rebuilt.
                        timeValue.setText(DateUtils.toEditTime(EditActivity.this, selectedDate.getTime()));

                        itemChanged();
                    }
                }, year, month, day).show();
            }
        });

        timeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same starting point as the date picker: the record's time, or now when it has
                // none.
                final Calendar calendar = Calendar.getInstance();
                if (cloneItem.getTime() != null) {
                    calendar.setTime(cloneItem.getTime());
                }

                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);

                TimePickerDialog timePicker = new TimePickerDialog(EditActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar selectedTime = Calendar.getInstance();
                        // Keeps the existing day and replaces only the hour and minute, e.g. 3
                        // March 14:30 set to 09:15 becomes 3 March 09:15.
                        selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        selectedTime.set(Calendar.MINUTE, minute);
                        selectedTime.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                        selectedTime.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                        selectedTime.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                        cloneItem.setTime(selectedTime.getTime());

                        dateValue.setText(DateUtils.toEditDate(EditActivity.this, selectedTime.getTime()));
                        timeValue.setText(DateUtils.toEditTime(EditActivity.this, selectedTime.getTime()));

                        itemChanged();
                    }
                }, hours, minutes, true);
                // The dialog was built with the 24-hour flag set, so hours are offered from 0 to
                // 23.
                timePicker.show();
            }
        });
    }

    /**
     * Close activity without save.
     */
    public void finishWithoutSave() {
        // Reports no update and sends back item, which still holds the record as last received or
        // saved, not the discarded edits.
        Intent result = new Intent();
        result.putExtra("item_updated", false);
        result.putExtra("position", position);
        result.putExtra("details_item", item);
        // Returns RESULT_CANCELED so the caller can tell a discard from a normal close.
        setResult(Activity.RESULT_CANCELED, result);
        super.finish();
        // Called right after finish so the closing transition uses this exit animation with no
        // enter animation.
        overridePendingTransition(0, R.anim.leadtracking_exit_to_bottom);
    }

    /**
     * Hide apply button.
     *
     * @param button apply button.
     */
    protected void hideButton(final View button) {
        // On API 12 and up the button shrinks to zero scale and is set GONE only when the
        // animation ends; older versions hide it at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            button.animate().scaleX(0f).scaleY(0f).setDuration(LeadTrackingConstants.SHORT_ANIMATION_DURATION).setInterpolator(new AccelerateInterpolator(2))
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
     * Show or hide apply button depending on whether the item was changed.
     */
    public void itemChanged() {
        // Any difference between the copy and the original shows the button; editing a value back
        // to the original hides it again.
        if (!cloneItem.equals(item)) {
            showButton(applyButton);
        } else {
            hideButton(applyButton);
        }
    }

    /**
     * Routes the system back key through tryFinish so the discard prompt also appears here.
     */
    @Override
    public void onBackPressed() {
        tryFinish();
    }

    /**
     * Show apply button.
     *
     * @param button apply button.
     */
    protected void showButton(final View button) {
        // Already visible buttons are left alone, so repeated edits do not restart the pop-in
        // animation.
        if (button.getVisibility() != View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // Scale is reset to zero before animating so the button grows from nothing, with
                // the overshoot interpolator briefly pushing past full size.
                button.setScaleX(0f);
                button.setScaleY(0f);
                button.animate().scaleX(1f).scaleY(1f).setDuration(LeadTrackingConstants.SHORT_ANIMATION_DURATION)
                        .setInterpolator(new OvershootInterpolator(2)).setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Visibility is switched on when the animation starts, so the button
                        // appears already at zero scale and grows from there.
                        button.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                button.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Close activity and show dialog if need.
     */
    public void tryFinish() {
        // With unsaved differences the user is asked first; otherwise the activity closes right
        // away.
        if (!cloneItem.equals(item)) {
            showDialog();
        } else {
            Intent result = new Intent();
            // Reports whether a save happened during this session, along with the position and the
            // current copy.
            result.putExtra("item_updated", itemUpdated);
            result.putExtra("position", position);
            result.putExtra("details_item", cloneItem);
            // RESULT_OK is used for every close without pending edits, whether or not anything was
            // saved.
            setResult(Activity.RESULT_OK, result);
            super.finish();
            overridePendingTransition(0, R.anim.leadtracking_exit_to_bottom);
        }
    }

    /**
     * Focus listener for edit texts.
     */
    public class EditFocusListener implements View.OnFocusChangeListener {
        /**
         * Underline view of one input field, animated when that field gains or loses focus.
         */
        private View animateSeparator;
        /**
         * Scale factor for a focused separator: two times the screen density, e.g. 6.0 on a
         * density of 3, so the line grows by the same physical amount on every screen.
         */
        private float focusedHeight = 2 * getResources().getDisplayMetrics().density;

        /**
         * Constructor.
         *
         * @param animateSeparator separator for animation.
         */
        public EditFocusListener(View animateSeparator) {
            this.animateSeparator = animateSeparator;
        }

        /**
         * Animate to hide separator.
         */
        private void animateHide() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // Returns the separator to normal scale and fades its color from the skin's fifth
                // color back to the fixed unfocused tint; below API 12 nothing changes.
                animateSeparator.animate().scaleY(1f).setDuration(LeadTrackingConstants.SHORT_ANIMATION_DURATION).setInterpolator(new AccelerateInterpolator());
                ObjectAnimator animator = ObjectAnimator.ofObject(animateSeparator, "backgroundColor",
                        new ArgbEvaluator(), StaticData.getXmlParsedData().getColorSkin().getColor5(), Color.parseColor("#1A000000"));
                animator.setDuration(LeadTrackingConstants.SHORT_ANIMATION_DURATION);
                animator.start();
            }
        }

        /**
         * Animate to show separator.
         */
        private void animateShow() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // Stretches the separator vertically by focusedHeight and fades it from the
                // unfocused tint to the skin's fifth color; the two color animations are exact
                // mirrors.
                animateSeparator.animate().scaleY(focusedHeight).setDuration(LeadTrackingConstants.SHORT_ANIMATION_DURATION).setInterpolator(new DecelerateInterpolator());
                ObjectAnimator animator = ObjectAnimator.ofObject(animateSeparator, "backgroundColor",
                        new ArgbEvaluator(), Color.parseColor("#1A000000"), StaticData.getXmlParsedData().getColorSkin().getColor5());
                animator.setDuration(LeadTrackingConstants.SHORT_ANIMATION_DURATION);
                animator.start();
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus highlights the separator and losing it restores it, so only the
            // focused field's line is emphasized.
            if (hasFocus) {
                animateShow();
            } else {
                animateHide();
            }
        }
    }
}
