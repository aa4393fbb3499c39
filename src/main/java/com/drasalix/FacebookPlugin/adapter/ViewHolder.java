package com.drasalix.FacebookPlugin.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds the views of a list item once and keeps them in the item's tag.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static View get(View view, int id) {
        SparseArray<View> views = (SparseArray<View>) view.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            view.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = view.findViewById(id);
            views.put(id, child);
        }
        return child;
    }
}
