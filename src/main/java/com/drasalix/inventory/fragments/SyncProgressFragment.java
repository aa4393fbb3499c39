/*
 * Shows sync progress as a horizontal bar above a percentage label, both built in code. updateTo
 * animates to intermediate values, and updateToLast animates to 100 and then notifies its
 * listener. Each call animates from the bar's current progress and cancels the animation still
 * running. The views exist only after onCreateView, so both update methods must be called after
 * it.
 */
package com.drasalix.inventory.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasalix.inventory.utils.OnCompletedListener;
import com.drasalix.inventory.utils.InventoryConstants;
import com.peldelin.sdk.android.animations.SimpleAnimatorListener;

/**
 * Sync progress: a bar and its percentage, moved forward by the loader.
 */
public class SyncProgressFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView percent;
    /**
     * The running animation, kept so that the next call can cancel it.
     */
    private ValueAnimator animator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        // Progress is a percentage from 0 to 100.
        progressBar.setMax(100);
        percent = new TextView(getActivity());
        percent.setGravity(Gravity.CENTER);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(percent);
        show(0);
        return root;
    }

    /**
     * The bar and the label always show the same value: 42 sets progress 42 and the text "42%".
     */
    private void show(int value) {
        progressBar.setProgress(value);
        percent.setText(value + "%");
    }

    private void animateTo(int value, final OnCompletedListener listener) {
        if (animator != null) {
            // On Android, cancel also delivers onAnimationEnd, so a completion listener from a
            // cancelled updateToLast still runs.
            animator.cancel();
        }
        // Starting from the bar's present value means a cancelled animation continues from where
        // it stopped: if it is cancelled at 37 on its way to 50, a call for 80 animates from 37 to
        // 80.
        animator = ValueAnimator.ofInt(progressBar.getProgress(), value);
        animator.setDuration(InventoryConstants.SHORT_ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                show((Integer) animation.getAnimatedValue());
            }
        });
        // updateTo passes null, so intermediate steps get no end callback.
        if (listener != null) {
            animator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onCompleted();
                }
            });
        }
        animator.start();
    }

    public void updateTo(int value) {
        animateTo(value, null);
    }

    public void updateToLast(OnCompletedListener listener) {
        animateTo(100, listener);
    }
}
