package com.drasalix.inventory.fragments.search;

import android.animation.Animator;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

import com.peldelin.sdk.android.animations.SimpleAnimatorListener;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.utils.InventoryConstants;

import java.util.List;

/**
 * Base Fragment class for representing of available search parameters for
 * items search.
 */
public abstract class BaseSearchItemFragment extends Fragment {

    /**
     * Underlying currently more recent {@link Animation} object. Used to
     * determine current animation state.
     */
    private Animation lastAnimation;

    protected ApplyFilterListener listener;
    protected List<SpreadsheetItem> items;

    public void setListener(ApplyFilterListener listener) {
        this.listener = listener;
    }

    /**
     * Method is being invoked to perform clearing actual data.
     */
    public abstract void clearData();

    /**
     * Method is being invoked when current fragment is being revealed to user.
     */
    public abstract void onShow();

    /**
     * Getter for items that were last time searched.
     *
     * @return raw items from last query for items search
     */
    public List<SpreadsheetItem> getItems() {
        return items;
    }

    /**
     * Setter for last items that were searched.
     *
     * @param items searched items that were returned after query
     */
    public void setItems(List<SpreadsheetItem> items) {
        this.items = items;
    }

    /**
     * Indicates the state, if current animation is stopped at the moment.
     *
     * @return {@code} true - if animation is stopped, {@code} false - otherwise
     */
    public boolean isAnimationEnd() {
        return lastAnimation == null || lastAnimation.hasEnded();
    }

    protected void showButton(final View target) {
        if (target.getVisibility() != View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                target.setScaleX(0);
                target.setScaleY(0);
                target.animate().scaleX(1f).scaleY(1f)
                        .setDuration(InventoryConstants.ANIMATION_DURATION)
                        .setInterpolator(new OvershootInterpolator(2f))
                        .setListener(new SimpleAnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                target.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                target.setVisibility(View.VISIBLE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // a running hide turns back, and its end no longer hides the view
            target.animate().setListener(null).scaleX(1f).scaleY(1f);
        }
    }

    protected void hideButton(final View target) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            target.animate().scaleX(0).scaleY(0)
                    .setDuration(InventoryConstants.ANIMATION_DURATION)
                    .setInterpolator(new AccelerateInterpolator(2f))
                    .setListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            target.setVisibility(View.INVISIBLE);
                        }
                    });
        } else {
            target.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        lastAnimation = super.onCreateAnimation(transit, enter, nextAnim);
        if (lastAnimation == null && nextAnim != 0) {
            lastAnimation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        return lastAnimation;
    }
}
