/*
 * Supplies one DetailsItemFragment per SpreadsheetItem to a pager, passing the item in the
 * fragment arguments and relaying the fragment's phone and email actions to the adapter's
 * listener. Live fragments are tracked by position in a SparseArray that getItem and
 * instantiateItem fill and destroyItem empties, so getRegisteredFragment returns null for
 * positions the pager has not created or has already torn down.
 */
package com.drasalix.leadtracking.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.drasalix.leadtracking.fragments.DetailsItemFragment;
import com.drasalix.leadtracking.fragments.ItemStateListener;
import com.drasalix.leadtracking.model.SpreadsheetItem;

import java.util.List;

public class DetailsAdapter extends FragmentStatePagerAdapter {

    /**
     * Position to fragment map; holds only the fragments the pager currently has instantiated.
     */
    private SparseArray<DetailsItemFragment> registeredFragments = new SparseArray<>();
    private List<SpreadsheetItem> items;
    private ItemStateListener listener;

    public DetailsAdapter(FragmentManager fm, List<SpreadsheetItem> items, ItemStateListener listener) {
        super(fm);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing the listener and dropping the map entry keep a destroyed fragment from calling
        // back or being returned by getRegisteredFragment.
        super.destroyItem(container, position, object);
        ((DetailsItemFragment) object).setListener(null);
        registeredFragments.remove(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Fragment getItem(int position) {
        DetailsItemFragment detailsFragment = new DetailsItemFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("details_item", this.items.get(position));

        detailsFragment.setArguments(bundle);
        // The wrapper reads the adapter's listener at call time, so the fragment never holds the
        // caller's listener directly.
        detailsFragment.setListener(new ItemStateListener() {

            @Override
            public void callPhone(String phone) {
                DetailsAdapter.this.listener.callPhone(phone);
            }

            @Override
            public void email(String email) {
                DetailsAdapter.this.listener.email(email);
            }
        });
        registeredFragments.put(position, detailsFragment);
        return detailsFragment;
    }

    public DetailsItemFragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DetailsItemFragment fragment = (DetailsItemFragment) super.
                instantiateItem(container, position);
        // super may hand back a fragment restored by the FragmentManager rather than one built in
        // getItem, so the map is filled here as well.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    /**
     * Replaces the backing list without a notify call; getCount and later getItem calls read the
     * new list.
     */
    public void setItems(List<SpreadsheetItem> items) {
        this.items = items;
    }
}
