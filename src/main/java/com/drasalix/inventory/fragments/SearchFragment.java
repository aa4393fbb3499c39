/*
 * Hosts four search fragments behind a row of tabs and shows the selected one as a child fragment
 * in the search container. The tab row's children are matched by index to the searchFragments
 * list, so tab i shows list entry i. A click swaps fragments only when the current one has
 * finished animating, and clears the outgoing one first. setListener forwards the filter listener
 * to all four. Scanner results always go to the barcode fragment, whichever tab is shown.
 */
package com.drasalix.inventory.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasalix.inventory.R;
import com.drasalix.inventory.fragments.search.ApplyFilterListener;
import com.drasalix.inventory.fragments.search.BaseSearchItemFragment;
import com.drasalix.inventory.fragments.search.SearchByBarcodeFragment;
import com.drasalix.inventory.fragments.search.SearchByCategoryFragment;
import com.drasalix.inventory.fragments.search.SearchByDateFragment;
import com.drasalix.inventory.fragments.search.SearchByNameFragment;
import com.drasalix.inventory.model.ColorSkin;
import com.drasalix.inventory.utils.ViewUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Search panel: a tab per search (name, category, date, barcode), showing that search's fragment.
 */
public class SearchFragment extends Fragment {

    /**
     * Kept in a field of its own so scanner results reach it directly; it is also the last list
     * entry, matching the fourth tab.
     */
    private final SearchByBarcodeFragment barcodeFragment = new SearchByBarcodeFragment();
    /**
     * The order must match the order of the tab views in the layout, because a tab's child index
     * is used as the index into this list.
     */
    private final List<BaseSearchItemFragment> searchFragments = Arrays.asList(new SearchByNameFragment(),
            new SearchByCategoryFragment(), new SearchByDateFragment(), barcodeFragment);
    private ViewGroup tabs;
    /**
     * Index of the shown tab; it starts at 0, the name search.
     */
    private int selectPosition = 0;
    private int selectedColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inventory_search_fragment, container, false);
        tabs = (ViewGroup) view.findViewById(R.id.inventory_search_tabs);
        selectedColor = getResources().getColor(R.color.inventory_tab_selected);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // A final copy is needed for the anonymous listener, so each tab keeps its own index
            // while i moves on.
            final int position = i;
            tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedTabAtPosition(position);
                }
            });
        }
        selectTab();
        // Only the initially selected fragment is added here; the others are attached later by
        // replace when their tab is clicked.
        getChildFragmentManager().beginTransaction()
                .add(R.id.inventory_search_container, searchFragments.get(selectPosition)).commit();
        return view;
    }

    private void selectTab() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == selectPosition ? selectedColor : 0x99000000);
        }
    }

    private void clickedTabAtPosition(int position) {
        // Clicks on the tab already shown, or while the current search is still animating, are
        // ignored, so the fragment is never swapped mid-animation.
        if (position != selectPosition && searchFragments.get(selectPosition).isAnimationEnd()) {
            searchFragments.get(selectPosition).clearData();
            selectPosition = position;
            selectTab();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.inventory_search_container, searchFragments.get(position)).commitNow();
            searchFragments.get(position).onShow();
        }
    }

    public void setListener(ApplyFilterListener listener) {
        for (BaseSearchItemFragment fragment : searchFragments) {
            // Every fragment gets the listener, not only the shown one, since any of them can
            // become visible later.
            fragment.setListener(listener);
        }
    }

    public void applyColorScheme(ColorSkin skin) {
        // Only the tab row is tinted, with the skin's first colour.
        ViewUtils.applyHeaderColorToView(tabs, skin.getColor1());
    }

    /**
     * Empties the shown search, which shows all items again.
     */
    public void clearFilter() {
        // Calls onShow on the current search again instead of swapping fragments.
        searchFragments.get(selectPosition).onShow();
    }

    /**
     * Searches by the barcode that the scanner read.
     */
    public void setQrCodeResult(String result) {
        // Goes to the barcode fragment even when another tab is selected.
        barcodeFragment.setQrCodeResult(result);
    }
}
