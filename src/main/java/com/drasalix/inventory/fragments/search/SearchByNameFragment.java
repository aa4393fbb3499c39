/*
 * Lets the user filter items by name text. Each edit trims the input, shows the clear button only
 * while text remains, and forwards either a name text filter or a clear request to the listener.
 * onShow focuses the field and then empties it, which goes through the same watcher path and
 * clears the filter. The views are bound in onCreateView, which must run before the other methods.
 */
package com.drasalix.inventory.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drasalix.inventory.R;
import com.drasalix.inventory.database.Columns;
import com.drasalix.inventory.model.filters.TextFilterItem;
import com.drasalix.inventory.utils.SimpleTextWatcher;
import com.restfb.util.StringUtils;

public class SearchByNameFragment extends BaseSearchItemFragment {

    private View root;
    private EditText editText;
    private View clearText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.inventory_search_by_text_fragment, container, false);

        root = rootView
                .findViewById(R.id.inventory_main_search_fragment_container);
        root.setBackgroundColor(getResources().getColor(android.R.color.white));

        clearText = rootView
                .findViewById(R.id.inventory_main_search_clear_text);
        editText = (EditText) rootView
                .findViewById(R.id.inventory_main_search_edit_text);
        editText.setHint(getString(R.string.inventory_enter_name));
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Whitespace-only input counts as empty, which hides the clear button and clears
                // the filter.
                if (!s.toString().trim().equals("")) {
                    showButton(clearText);
                } else {
                    hideButton(clearText);
                }
                applyFilter(s.toString().trim());
            }
        });

        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field triggers the watcher, which does the hiding and filter
                // clearing.
                editText.setText("");
            }
        });

        return rootView;
    }

    @Override
    public void onShow() {
        editText.requestFocus();
        editText.setText("");
    }

    @Override
    public void clearData() {
        // The typed text stays; only focus is dropped and the filter cleared.
        editText.clearFocus();
        if (listener != null) {
            listener.clearFilter();
        }
    }

    /**
     * Example: " Hammer" arrives trimmed as "Hammer" and becomes a TextFilterItem on the name
     * column; blank input sends clearFilter, and nothing is sent without a listener.
     */
    private void applyFilter(String text) {
        if (StringUtils.isBlank(text)) {
            if (listener != null) {
                listener.clearFilter();
            }
        } else {
            if (listener != null) {
                listener.onFilterApply(new TextFilterItem(Columns.NAME, text));
            }
        }
    }
}
