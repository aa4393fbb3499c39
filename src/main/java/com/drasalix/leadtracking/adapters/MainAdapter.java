/*
 * Binds a list of SpreadsheetItem leads to RecyclerView rows, each showing an initial letter,
 * name, lead type label, formatted opportunity and a colored badge, and opens the details screen
 * when a row is clicked. animateTo reconciles the shown list with a new one through removals, then
 * insertions, then moves. Each step changes the backing list and sends the matching notify call,
 * so the RecyclerView animates it. Rows also slide and fade in on first bind, staggered by
 * position, until the first such animation finishes.
 */
package com.drasalix.leadtracking.adapters;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.drasalix.leadtracking.LeadTrackingPlugin;
import com.drasalix.leadtracking.R;
import com.drasalix.leadtracking.model.LeadType;
import com.drasalix.leadtracking.model.SpreadsheetItem;
import com.drasalix.leadtracking.viewholders.MainViewHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class MainAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private LeadTrackingPlugin context;

    private List<SpreadsheetItem> items;
    /**
     * Highest position that has started an enter animation; -1 means none has, so position 0
     * qualifies.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set when any enter animation ends; after that runEnterAnimation returns at once on every
     * bind.
     */
    private boolean animationsLocked = false;
    private DecimalFormat formatter;


    public MainAdapter(LeadTrackingPlugin context, List<SpreadsheetItem> items) {
        this.context = context;
        this.items = items;

        // US number format with the grouping separator swapped for a space, so 1234567 formats as
        // "1 234 567".
        formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        formatter.setDecimalFormatSymbols(symbols);
    }

    /**
     * Inserts each model that is absent from the current list at its index in the new list;
     * membership uses SpreadsheetItem.equals. It runs after removals, so those indices line up
     * with the surviving items.
     */
    private void applyAndAnimateAdditions(List<SpreadsheetItem> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final SpreadsheetItem model = newModels.get(i);
            if (!items.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Walks the new list from the end and moves every item whose current index differs from its
     * target index.
     */
    private void applyAndAnimateMovedItems(List<SpreadsheetItem> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final SpreadsheetItem model = newModels.get(toPosition);
            final int fromPosition = items.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private void applyAndAnimateRemovals(List<SpreadsheetItem> newModels) {
        // Iterates from the end so that removing an item does not shift the indices still to be
        // visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            final SpreadsheetItem model = items.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;

        // Example: binding position 3 for the first time sets lastAnimatedPosition to 3 and, after
        // a 150 ms delay, starts a 300 ms rise of 100 pixels with a fade-in. Rebinding any
        // position up to 3 skips the animation.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            ViewCompat.setTranslationY(view, 100);
            ViewCompat.setAlpha(view, 0.f);
            ViewCompat.animate(view).translationY(0.f).alpha(1.f).setStartDelay(position * 50).setInterpolator(new DecelerateInterpolator(2.f)).setDuration(300).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    super.onAnimationEnd(view);
                    animationsLocked = true;
                }
            }).start();
        }
    }

    public void addItem(int position, SpreadsheetItem model) {
        items.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Order matters: removals first keep the indices valid for inserting at target positions, and
     * moves last put the remaining items into the new list's order.
     */
    public void animateTo(List<SpreadsheetItem> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void moveItem(int fromPosition, int toPosition) {
        final SpreadsheetItem model = items.remove(fromPosition);
        items.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        runEnterAnimation(holder.itemView, position);
        final SpreadsheetItem currentItem = items.get(position);

        if (currentItem.getName() != null && currentItem.getName().length() > 0) {
            // The badge letter is the upper-cased first character of the name, or empty for a null
            // or empty name.
            holder.letterText.setText(currentItem.getName().substring(0, 1).toUpperCase());
        } else {
            holder.letterText.setText("");
        }

        holder.nameText.setText(currentItem.getName());

        if (currentItem.getType() != null) {
            holder.typeText.setText(currentItem.getType().toString());
        } else {
            holder.typeText.setText("");
        }

        if (currentItem.getOpportunity() != null) {
            holder.opportunityText.setText(formatter.format(currentItem.getOpportunity()));
        }

        // A zero color leaves the badge background as it is. The background must be a
        // GradientDrawable, or the cast throws.
        if (currentItem.getColorInt() != 0) {
            GradientDrawable background = (GradientDrawable) holder.letterBackground.getBackground();
            background.setColor(currentItem.getColorInt());
        }

        // Replaces the toString label set above with a localized string: STRATEGIC gets its own
        // string, and every other type gets the tactical one.
        if (currentItem.getType() != null) {
            if (currentItem.getType().equals(LeadType.STRATEGIC)) {
                holder.typeText.setText(R.string.leadtracking_strategic);
            } else {
                holder.typeText.setText(R.string.leadtracking_tactical);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the row id, not the adapter position, so the click stays tied to the item
                // bound here.
                context.launchDetailsActivity(currentItem.getRowId());
            }
        });
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leadtracking_main_item, parent, false);
        return new MainViewHolder(view);
    }

    public SpreadsheetItem removeItem(int position) {
        final SpreadsheetItem model = items.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    /**
     * Swaps the backing list without any notify call.
     */
    public void setItems(List<SpreadsheetItem> items) {
        this.items = items;
    }
}
