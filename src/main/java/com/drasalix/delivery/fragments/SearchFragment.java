/*
 * Hosts three search panels behind three tabs and swaps them in a child fragment container. The
 * tab and the panel at the same index in tabItems and searchFragments belong together.
 * onCreateView builds both lists, resets selectPosition to 0 and shows the first panel. Tab clicks
 * go through clickedTabAtPosition, which animates the swap and, once the animation time has
 * passed, clears the old panel and calls onShow on the new one. Items and the filter listener are
 * pushed down to every panel, and showUIItems and hideUIItems animate or hide the tab strip.
 */
package com.drasalix.delivery.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.drasalix.delivery.OrdersActivity;
import com.drasalix.delivery.R;
import com.drasalix.delivery.fragments.search.ApplyFilterListener;
import com.drasalix.delivery.fragments.search.BaseSearchItemFragment;
import com.drasalix.delivery.fragments.search.SearchByAddressFragment;
import com.drasalix.delivery.fragments.search.SearchByCommentFragment;
import com.drasalix.delivery.fragments.search.SearchByStatusFragment;
import com.drasalix.delivery.model.ColorSkin;
import com.drasalix.delivery.model.SpreadsheetItem;
import com.drasalix.delivery.utils.DeliveryConstants;
import com.drasalix.delivery.utils.KeyboardUtils;
import com.drasalix.delivery.utils.ViewUtils;
import com.drasalix.delivery.views.TabItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Fragment with search functionality
 */
public class SearchFragment extends Fragment {

    private FragmentManager fragmentManager;
    /**
     * Index of the shown panel and the highlighted tab. It indexes both lists, so it must stay
     * within 0..2.
     */
    private int selectPosition = 0;
    private OrdersActivity context;
    private ApplyFilterListener listener;
    private LinearLayout searchLayout;
    /**
     * Kept in the same order as searchFragments: index 0 is status, 1 is address and 2 is comment,
     * as filled in onCreateView.
     */
    private List<TabItem> tabItems;
    private List<BaseSearchItemFragment> searchFragments;

    /**
     * Select tab item at position
     *
     * @param position position
     */
    private void clickedTabAtPosition(final int position) {
        // Clicks on the tab that is already selected are ignored. So are clicks while the shown
        // panel still reports its animation as running, which keeps two swaps from overlapping.
        if (selectPosition != position) {
            if (searchFragments.get(selectPosition).isAnimationEnd()) {
                tabItems.get(position).select();
                tabItems.get(selectPosition).deselect();
                final int oldSelectedPosition = selectPosition;
                // Runs on the main thread once the transition time has passed, so the outgoing
                // panel is cleared only after it has slid away. It reads selectPosition when it
                // runs, and by then the field holds the new position.
                rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        searchFragments.get(oldSelectedPosition).clearData();
                        searchFragments.get(selectPosition).onShow();
                    }
                }, DeliveryConstants.ANIMATION_DURATION.intValue(), TimeUnit.MILLISECONDS);
                KeyboardUtils.hideKeyboard(getActivity());
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Direction follows index order: going from tab 2 to tab 0 enters from the top and
                // exits to the bottom, while going from 0 to 2 enters from the bottom.
                if (position < selectPosition) {
                    transaction.setCustomAnimations(R.anim.delivery_enter_from_top,
                            R.anim.delivery_exit_to_bottom);
                } else {
                    transaction.setCustomAnimations(R.anim.delivery_enter_from_bottom,
                            R.anim.delivery_exit_to_top);
                }
                // Updated before the replace so the transaction shows the newly chosen panel.
                selectPosition = position;
                transaction.replace(R.id.delivery_main_search_fragment_container, searchFragments.get(selectPosition));
                transaction.commit();
            }
        }
    }

    /**
     * Init tab listeners and show the first search fragment
     */
    private void initFragment() {
        for (int i = 0; i < tabItems.size(); i++) {
            // Copied into a final local because the anonymous listener can only capture
            // effectively final values, so each tab reports its own index.
            final int finalIndex = i;
            tabItems.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickedTabAtPosition(finalIndex);
                }
            });
        }
        tabItems.get(selectPosition).select();
        // Uses add rather than replace because the container is empty for a new view. It always
        // adds the first panel, matching selectPosition being reset to 0 just before.
        fragmentManager.beginTransaction().add(R.id.delivery_main_search_fragment_container, searchFragments.get(0)).commit();
    }

    /**
     * Apply custom colors to fragment`s views
     *
     * @param skin color skin object
     */
    public void applyColorScheme(ColorSkin skin) {
        ViewUtils.applyHeaderColorToView(searchLayout, skin.getColor1());
    }

    /**
     * Clear filter data
     */
    public void clearFilter() {
        // Re-runs onShow on the visible panel only; the other panels are not touched.
        searchFragments.get(selectPosition).onShow();
    }

    /**
     * Hide tabs on ui
     */
    public void hideUIItems() {
        // INVISIBLE keeps the strip's space in the layout, so showing it again does not shift the
        // container.
        searchLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delivery_search_fragment, container, false);
        searchLayout = (LinearLayout) view.findViewById(R.id.delivery_main_search_layout);
        tabItems = new ArrayList<TabItem>();
        tabItems.add((TabItem) view.findViewById(R.id.delivery_main_search_by_status_layout));
        tabItems.add((TabItem) view.findViewById(R.id.delivery_main_search_by_address_layout));
        tabItems.add((TabItem) view.findViewById(R.id.delivery_main_search_by_comment_layout));
        searchFragments = new ArrayList<BaseSearchItemFragment>();
        searchFragments.add(new SearchByStatusFragment());
        searchFragments.add(new SearchByAddressFragment());
        searchFragments.add(new SearchByCommentFragment());
        fragmentManager = getChildFragmentManager();
        // A new view shows the first panel, so the highlighted tab starts there too.
        selectPosition = 0;
        initFragment();

        return view;
    }

    /**
     * Set activity context
     *
     * @param context current activity
     */
    public void setContext(OrdersActivity context) {
        this.context = context;
    }

    /**
     * Set data items
     *
     * @param items data items
     */
    public void setItems(List<SpreadsheetItem> items) {
        // searchFragments exists only after onCreateView, so setItems and setListener must be
        // called once the view has been created.
        for (BaseSearchItemFragment fragment : searchFragments) {
            fragment.setItems(items);
        }
    }

    /**
     * Set listener for apply filter
     *
     * @param listener apply filter listener
     */
    public void setListener(ApplyFilterListener listener) {
        this.listener = listener;
        for (BaseSearchItemFragment fragment : searchFragments) {
            fragment.setListener(listener);
        }
    }

    /**
     * Show tabs on ui
     */
    public void showUIItems() {
        // On API 14 and later the strip grows from zero height while sliding down from half its
        // height above its place; for example, a 200-pixel strip starts at Y -100. It waits
        // ANIMATION_DURATION and then runs a 250 ms decelerating animation, while older versions
        // just become visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            searchLayout.setScaleY(0);
            searchLayout.setY(-searchLayout.getHeight() / 2);
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.animate().scaleY(1).translationY(0).setStartDelay(DeliveryConstants.ANIMATION_DURATION.intValue())
                    .setInterpolator(new DecelerateInterpolator()).setDuration(250);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
        }
    }
}
