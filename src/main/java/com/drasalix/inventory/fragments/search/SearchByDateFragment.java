/*
 * Lets the user filter items by a date range picked in two date picker dialogs. Picking a date
 * stores it in a Calendar field and writes the formatted date into the matching label. Each label
 * change runs datesUpdated, which restyles the clear button and hyphen from the label texts and
 * then sends a range built from the Calendar fields to the listener. Only one end of the range
 * needs to be set, and an unset end is passed as null. The clear button and onShow reset both ends
 * to the hint text; the views and dialogs are made in onCreateView, which must run first.
 */
package com.drasalix.inventory.fragments.search;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.drasalix.inventory.R;
import com.drasalix.inventory.database.Columns;
import com.drasalix.inventory.model.filters.DateFilterItem;
import com.drasalix.inventory.utils.SimpleTextWatcher;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fragment is representing search parameter for searching items by their
 * date.
 */
public class SearchByDateFragment extends BaseSearchItemFragment {

    /**
     * Labels switch between translucent black for the hint and opaque black for a chosen date; the
     * hyphen follows the same rule.
     */
    private static final int HINT_TEXT_COLOR = Color.parseColor("#66000000");
    private static final int TEXT_COLOR = Color.parseColor("#000000");

    private View root;
    private TextView fromDate;
    private TextView toDate;
    private View clearText;
    private TextView hyphen;
    private SimpleDateFormat dateFormatter;
    private View fromLayout;
    private View toLayout;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Null means that end has not been chosen; applyFilter reads these fields, not the label text.
     */
    private Calendar fromDateValue;
    private Calendar toDateValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.inventory_search_by_date_fragment, container, false);

        root = rootView
                .findViewById(R.id.inventory_main_search_fragment_container);
        root.setBackgroundColor(getResources().getColor(android.R.color.white));

        clearText = rootView
                .findViewById(R.id.inventory_main_search_clear_text);
        fromLayout = rootView.findViewById(R.id.inventory_main_search_from_layout);
        toLayout = rootView.findViewById(R.id.inventory_main_search_to_layout);
        fromDate = (TextView) rootView
                .findViewById(R.id.inventory_main_search_from_date);
        toDate = (TextView) rootView
                .findViewById(R.id.inventory_main_search_to_date);
        hyphen = (TextView) rootView
                .findViewById(R.id.inventory_main_search_hyphen);

        // The formatter only builds label text; the filter is built from the Calendar values.
        dateFormatter = new SimpleDateFormat(getString(R.string.inventory_date_search_format), Locale.getDefault());

        initDatePickers();
        fromDate.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                datesUpdated();
            }
        });

        toDate.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                datesUpdated();
            }
        });

        fromLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });

        toLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDatePickerDialog.show();
            }
        });

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each clear changes a label and fires datesUpdated. After clearToDate, a from
                // date that is still set is sent on its own, and after clearFromDate the listener
                // receives clearFilter.
                clearToDate();
                clearFromDate();
            }
        });
        return rootView;
    }

    @Override
    public void clearData() {

    }

    @Override
    public void onShow() {
        // The button is hidden at once, without animation, before both ends are reset.
        clearText.setVisibility(View.INVISIBLE);
        clearToDate();
        clearFromDate();
    }

    private void initDatePickers() {
        // Both dialogs open on the date at the moment the view was created.
        Calendar tempCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The start is fixed at 00:00:00 of the chosen day. The value is assigned before
                // the label is set, because the label's watcher runs applyFilter and must see it.
                fromDateValue = Calendar.getInstance();
                fromDateValue.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                setFromDate(dateFormatter.format(fromDateValue.getTime()));
            }
        }, tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                toDateValue = Calendar.getInstance();
                // The end is set to 23:59:59, so the chosen day is included: picking the same day
                // in both dialogs yields 00:00:00 to 23:59:59 of that day.
                toDateValue.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
                setToDate(dateFormatter.format(toDateValue.getTime()));
            }
        }, tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private void datesUpdated() {
        // When both labels show the hint, the clear button hides and the hyphen dims. When either
        // shows a date, both are restored.
        if (getString(R.string.inventory_date_search_hint).equals(fromDate.getText().toString())
                && getString(R.string.inventory_date_search_hint).equals(toDate.getText().toString())) {
            hideButton(clearText);
            hyphen.setTextColor(HINT_TEXT_COLOR);
        } else {
            showButton(clearText);
            hyphen.setTextColor(TEXT_COLOR);
        }
        applyFilter();
    }

    private void applyFilter() {
        if (listener != null) {
            // Example: with only a from date set, the listener receives DateFilterItem(DATE, from,
            // null).
            if (fromDateValue == null && toDateValue == null) {
                listener.clearFilter();
            } else {
                listener.onFilterApply(new DateFilterItem(Columns.DATE,
                        fromDateValue != null ? fromDateValue.getTime() : null,
                        toDateValue != null ? toDateValue.getTime() : null));
            }
        }
    }

    public void setFromDate(String date) {
        fromDate.setText(date);
        fromDate.setTextColor(TEXT_COLOR);
    }

    public void setToDate(String date) {
        toDate.setText(date);
        toDate.setTextColor(TEXT_COLOR);
    }

    public void clearToDate() {
        // The value is nulled before setText, because setText fires the watcher, which reads it.
        toDateValue = null;
        toDate.setText(getString(R.string.inventory_date_search_hint));
        toDate.setTextColor(HINT_TEXT_COLOR);
    }

    public void clearFromDate() {
        fromDateValue = null;
        fromDate.setText(getString(R.string.inventory_date_search_hint));
        fromDate.setTextColor(HINT_TEXT_COLOR);
    }
}
