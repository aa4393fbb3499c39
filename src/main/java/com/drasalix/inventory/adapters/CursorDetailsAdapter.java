/*
 * Pages through cursor rows as detail fragments, each built from one parsed row. It keeps a
 * position-to-fragment map of the pages that currently exist, so callers can reach a live page;
 * pages are dropped from the map when destroyed.
 */
package com.drasalix.inventory.adapters;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.drasalix.inventory.database.DBHelper;
import com.drasalix.inventory.fragments.DetailsItemFragment;
import com.drasalix.inventory.model.SpreadsheetItem;

public class CursorDetailsAdapter extends CursorPagerAdapter{

    /**
     * Filled in instantiateItem and emptied in destroyItem, so it only holds pages that are
     * currently alive.
     */
    SparseArray<DetailsItemFragment> registeredFragments = new SparseArray<>();

    public CursorDetailsAdapter(FragmentManager fm, Cursor cursor) {
        super(fm, cursor);
    }

    @Override
    public Fragment getItem(Cursor cursor) {
        SpreadsheetItem item = DBHelper.parse(cursor);
        DetailsItemFragment fragment = new DetailsItemFragment();
        Bundle data = new Bundle();
        data.putSerializable("item", item);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Cancels any pending Glide load for the page's main image so it does not finish into a
        // destroyed fragment.
        Glide.clear(((DetailsItemFragment) object).getMainImage());
        registeredFragments.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DetailsItemFragment fragment = (DetailsItemFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    public DetailsItemFragment getRegisteredFragment(int position) {
        // SparseArray.get returns null for a position that has no live page.
        return registeredFragments.get(position);
    }
}
