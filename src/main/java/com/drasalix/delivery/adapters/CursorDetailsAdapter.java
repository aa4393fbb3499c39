/*
 * Feeds a view pager with one DetailsItemFragment per cursor row, each built from the row parsed
 * by DBHelper and passed as the serializable argument "item" along with the shared change
 * listener. The adapter owns its cursor and closes the one swapCursor replaces. Since
 * getItemPosition answers POSITION_NONE, each swap rebuilds every page, while instantiateItem and
 * destroyItem keep registeredFragments matched to the pages that exist.
 */
package com.drasalix.delivery.adapters;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.drasalix.delivery.database.DBHelper;
import com.drasalix.delivery.fragments.details.DetailsItemFragment;
import com.drasalix.delivery.fragments.details.OnItemChangedListener;

/**
 * One details page per order of the cursor.
 */
public class CursorDetailsAdapter extends FragmentStatePagerAdapter {

    /**
     * Pages that exist now, by position; filled in instantiateItem and emptied in destroyItem, so
     * a lookup gives null for a page not built.
     */
    private final SparseArray<DetailsItemFragment> registeredFragments = new SparseArray<>();
    private final OnItemChangedListener listener;
    private Cursor cursor;

    public CursorDetailsAdapter(FragmentManager fm, Cursor cursor, OnItemChangedListener listener) {
        super(fm);
        this.cursor = cursor;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // DBHelper.parse reads the current row, so the cursor is moved to the page's position
        // first.
        cursor.moveToPosition(position);
        DetailsItemFragment fragment = new DetailsItemFragment();
        Bundle data = new Bundle();
        data.putSerializable("item", DBHelper.parse(cursor));
        fragment.setArguments(data);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Every page is built again from the new cursor.
     */
    public void swapCursor(Cursor newCursor) {
        // Passing the same cursor again keeps it open instead of closing the one about to be used.
        if (cursor != null && cursor != newCursor) {
            cursor.close();
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and recreate every page rather than keep
        // old ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class can hand back a fragment restored from saved state without calling
        // getItem, so registering here covers both cases.
        DetailsItemFragment fragment = (DetailsItemFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public DetailsItemFragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
