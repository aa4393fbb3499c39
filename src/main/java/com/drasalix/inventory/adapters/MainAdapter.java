/*
 * Shows a list of SpreadsheetItems as cards and animates the list from one item set to another.
 * The adapter copies the items into its own list, and animateTo turns a new list into that one
 * through removals, then insertions, then moves, each reported to the RecyclerView. Cards slide up
 * on first show, staggered by position, until the first animation ends, and a tap opens the item's
 * detail screen.
 */
package com.drasalix.inventory.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.bumptech.glide.Glide;
import com.drasalix.inventory.InventoryPlugin;
import com.drasalix.inventory.R;
import com.drasalix.inventory.model.ItemsContainer;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.utils.InventoryConstants;
import com.drasalix.inventory.utils.StaticData;
import com.drasalix.inventory.viewholders.MainViewHolder;
import com.restfb.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainViewHolder> {

    /**
     * The adapter's own copy of the items; every edit in animateTo and the add, remove and move
     * methods goes here.
     */
    private List<SpreadsheetItem> container;
    private InventoryPlugin context;
    private int lastAnimatedPosition = -1;
    private boolean animationsLocked = false;

    public MainAdapter(InventoryPlugin context, ItemsContainer container) {
        this.context = context;
        this.container = new ArrayList<>();
        // Items are copied one by one, so later edits here do not change the ItemsContainer's
        // list.
        for (SpreadsheetItem item : container.getItems()) {
            this.container.add(item);
        }

    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        runEnterAnimation(holder.itemView, position);
        final SpreadsheetItem currentItem = container.get(position);

        if (!StringUtils.isBlank(currentItem.getImageUrl())) {
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(holder.imageView.getContext()).
                    load(currentItem.getImageUrl()).into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        holder.quantity.setText(String.valueOf(currentItem.getQuantity()));

        holder.name.setText(currentItem.getName());

        holder.barcode.setText(String.valueOf(currentItem.getBarcode()));

        if (position == getItemCount() - 1) {
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }


        //noinspection deprecation
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float[] hsv = new float[3];
                Color.colorToHSV(Color.GRAY, hsv);
                int pressedColor = Color.HSVToColor(127, hsv);
                holder.mainLayout.setBackgroundColor(pressedColor);
                context.startDetailActivity(currentItem);

                // Clear the pressed highlight shortly after opening details
                holder.mainLayout.postDelayed(new Runnable() {
                    @Override public void run() {
                        holder.mainLayout.setBackgroundDrawable(null);
                    }
                }, 100);
            }
        });
    }

    /**
     * Only rows past lastAnimatedPosition animate, and only until the first animation ends and
     * sets animationsLocked.
     */
    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            int height = view.getContext().getResources().getDisplayMetrics().heightPixels;
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                view.setTranslationY(height);
                // The delay waits out ANIMATION_DURATION and then adds 100 ms per row, so row 2
                // starts ANIMATION_DURATION + 200 ms in.
                view.animate().translationY(0)
                        .setStartDelay(InventoryConstants.ANIMATION_DURATION.intValue() + position * 100)
                        .setDuration(InventoryConstants.SHORT_ANIMATION_DURATION)
                        .setInterpolator(new DecelerateInterpolator(2.f))
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animationsLocked = true;
                            }
                        })
                        .start();
            }
        }
    }

    @Override
    public int getItemCount() {
        return container.size();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inventory_main_list_item, parent, false);
        MainViewHolder holder = new MainViewHolder(view);
        // Update skinned text color
        holder.name.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        holder.barcode.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        holder.quantity.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        return holder;
    }

    /**
     * The order matters: removals, then additions, then moves. Example: the list holds [A, B, C]
     * and the new list is [C, A]. B is removed, leaving [A, C]. Nothing is added. At target 1 is
     * A, found at 0, so it moves to 1, giving [C, A]. Matching uses contains and indexOf, so it
     * relies on SpreadsheetItem equality.
     */
    public void animateTo(List<SpreadsheetItem> items) {
        applyAndAnimateRemovals(items);
        applyAndAnimateAdditions(items);
        applyAndAnimateMovedItems(items);
    }

    private void applyAndAnimateRemovals(List<SpreadsheetItem> items) {
        // Walks from the end so removing an item does not shift the indexes still to be checked.
        for (int i = container.size() - 1; i >= 0; i--) {
            final SpreadsheetItem model = container.get(i);
            if (!items.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<SpreadsheetItem> items) {
        for (int i = 0, count = items.size(); i < count; i++) {
            final SpreadsheetItem model = items.get(i);
            // Each new item is inserted at its index in the target list, so its neighbours before
            // it are already in place.
            if (!container.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<SpreadsheetItem> items) {
        // Walks targets from the end and looks up each item's current index anew, since each move
        // shifts the others.
        for (int toPosition = items.size() - 1; toPosition >= 0; toPosition--) {
            final SpreadsheetItem model = items.get(toPosition);
            final int fromPosition = container.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Each change is paired with the matching notify call, so the RecyclerView animates exactly
     * that change.
     */
    public SpreadsheetItem removeItem(int position) {
        final SpreadsheetItem model = container.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, SpreadsheetItem model) {
        container.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final SpreadsheetItem model = container.remove(fromPosition);
        // The item is taken out first and then put back at toPosition in the shortened list, which
        // matches how notifyItemMoved reads the two indexes.
        container.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public List<SpreadsheetItem> getContainer() {
        // Returns the live list, not a copy; changing it without a notify call would put the
        // adapter out of step with the view.
        return container;
    }
}
