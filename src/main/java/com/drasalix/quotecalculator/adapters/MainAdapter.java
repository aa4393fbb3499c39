/*
 * Binds a container's calculator items to RecyclerView rows. FORMULA items use the formula layout
 * (view type 0), and all others use the plain item layout (1). Binding sets the title and value
 * text and picks an active or inactive colour. Outside calculate mode, NUMBER rows open the edit
 * fragment on the host, which must be a QCalculatorPlugin. Rows slide up from below the screen,
 * staggered by position, only until the first entry animation ends.
 */
package com.drasalix.quotecalculator.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.drasalix.quotecalculator.QCalculatorPlugin;
import com.drasalix.quotecalculator.R;
import com.drasalix.quotecalculator.model.AdapterViewOptions;
import com.drasalix.quotecalculator.model.calculator.ItemsContainer;
import com.drasalix.quotecalculator.model.items.CalculateItem;
import com.drasalix.quotecalculator.model.items.ItemType;
import com.drasalix.quotecalculator.utils.QCalculatorConstants;
import com.drasalix.quotecalculator.viewholders.MainViewHolder;

import java.math.BigDecimal;

public class MainAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    /**
     * Highest position animated so far. It starts at -1 so that position 0 animates.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set when any entry animation ends, after which no further rows animate, so later scrolling
     * shows rows in place.
     */
    private boolean animationsLocked = false;
    /**
     * True when showing calculated results. Formulas are then highlighted and number rows cannot
     * be edited.
     */
    private boolean calculate;
    private ItemsContainer container;

    public MainAdapter(Context context, boolean calculate, ItemsContainer container) {
        this.context = context;
        this.calculate = calculate;
        this.container = container;
    }

    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;
        // View.animate() needs API 12; older devices show rows without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            int height = context.getResources().getDisplayMetrics().heightPixels;
            // Rebinding a row at or below the highest animated position does not animate it again.
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                // The row starts one screen height below and waits 20 ms per position; for
                // example, position 5 starts after 100 ms.
                view.setTranslationY(height);
                view.animate()
                        .translationY(0)
                        .setStartDelay(20 * (position))
                        .setDuration(QCalculatorConstants.SHORT_ANIMATION_DURATION)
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
        return container.getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // These view type values must match the branch in onCreateViewHolder.
        return container.getItems().get(position).getType().equals(ItemType.FORMULA) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        runEnterAnimation(holder.itemView, position);
        final CalculateItem calculateItem = container.getItems().get(position);
        holder.title.setText(calculateItem.getTitle());
        holder.value.setText(calculateItem.getStringValue(context));
        // The check compares text exactly, so only the string "0" counts as inactive; a value such
        // as "0.00" would show as active.
        if (calculateItem.getType().equals(ItemType.NUMBER)
                && !"0".equals(calculateItem.getStringValue(context))) {
            holder.value.setTextColor(context.getResources().getColor(R.color.q_calculator_item_active));
        } else {
            holder.value.setTextColor(context.getResources().getColor(R.color.q_calculator_item_un_active));
        }
        // In calculate mode this overrides the inactive colour chosen above for formulas.
        if (calculateItem.getType().equals(ItemType.FORMULA) && calculate) {
            holder.value.setTextColor(context.getResources().getColor(R.color.q_calculator_item_active));
        }
        if (calculateItem.getType().equals(ItemType.NUMBER) && !calculate) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's on-screen position, size and current value are packed into options
                    // for the host's edit fragment.
                    int[]itemLocation = new int[2];
                    holder.itemView.getLocationOnScreen(itemLocation);
                    AdapterViewOptions options = new AdapterViewOptions();
                    options.setPositionX(itemLocation[0]);
                    options.setPositionY(itemLocation[1]);
                    options.setViewWidth(holder.itemView.getWidth());
                    options.setViewHeight(holder.itemView.getHeight());
                    // The adapter position is read at click time, so it reflects the row's current
                    // place rather than the position it was bound at.
                    options.setAdapterPosition(holder.getAdapterPosition());
                    // BigDecimal throws NumberFormatException if the displayed value is not a
                    // plain decimal string.
                    options.setInitialValue(new BigDecimal(calculateItem.getStringValue(context)));
                    ((QCalculatorPlugin)context).runEditFragment(options);
                }
            });
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType==1){
            view = LayoutInflater.from(context).inflate(R.layout.q_calculator_item, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.q_calculator_formula_item, parent, false);
        }
        return new MainViewHolder(view);
    }
}
