/*
 * Turns typed text into filters: each text change, when a listener is set, either clears the
 * filter for blank text or applies a TextFilterItem on the column field with the trimmed text.
 * Column and hint are protected fields read in onCreateView, so a subclass that sets them in its
 * constructor reuses the whole tab for another column.
 */
package com.drasalix.delivery.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drasalix.delivery.R;
import com.drasalix.delivery.database.Columns;
import com.drasalix.delivery.model.filters.TextFilterItem;
import com.drasalix.delivery.utils.SimpleTextWatcher;
import com.restfb.util.StringUtils;

/**
 * Search by a part of the address, as it is typed; the clear button empties it.
 */
public class SearchByAddressFragment extends BaseSearchItemFragment {

    protected Columns column = Columns.ADDRESS_LOWER;
    protected int hint = R.string.delivery_search_address_hint;
    private EditText editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delivery_search_by_text_fragment, container, false);
        editText = (EditText) view.findViewById(R.id.delivery_search_edit_text);
        editText.setHint(hint);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener == null) {
                    return;
                }
                // Whitespace alone counts as blank, so "  " clears the filter, while " Main " is
                // applied as "Main".
                if (StringUtils.isBlank(s.toString())) {
                    listener.clearFilter();
                } else {
                    listener.onFilterApply(new TextFilterItem(column, s.toString().trim()));
                }
            }
        });
        view.findViewById(R.id.delivery_search_clear_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires the watcher, which clears the filter.
                editText.setText("");
            }
        });
        return view;
    }

    @Override
    public void clearData() {
        // Focus is dropped before emptying; the empty text then reaches the watcher and clears the
        // filter.
        editText.clearFocus();
        editText.setText("");
    }

    @Override
    public void onShow() {
        editText.setText("");
        editText.requestFocus();
    }
}
