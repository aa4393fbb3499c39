/*
 * Runs RecyclerView add and remove animations in two steps: animateAdd and animateRemove only
 * queue the holder and return true, and runPendingAnimations later moves the queued holders into
 * running and calls the subclass hooks, removals first. Moves and changes are reported finished at
 * once and return false, so their views jump into place. A holder leaves running through its
 * listener's onAnimationEnd, which dispatches its finish, and once nothing is pending or running
 * the animator reports all animations finished. endAnimation and endAnimations cut this short by
 * cancelling view animations and dispatching queued holders as finished.
 */
package com.drasalix.delivery.animations;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose subclasses give the add and remove animations; moves and changes are
 * applied at once.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    protected Interpolator mInterpolator = new LinearInterpolator();

    private final List<ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<ViewHolder> pendingAdditions = new ArrayList<>();
    /**
     * Holders whose animation has been started and not yet ended; isRunning stays true while any
     * remain.
     */
    private final List<ViewHolder> running = new ArrayList<>();

    protected abstract void animateAddImpl(ViewHolder holder);

    protected abstract void animateRemoveImpl(ViewHolder holder);

    protected void preAnimateAddImpl(ViewHolder holder) {
    }

    protected long getAddDelay(ViewHolder holder) {
        return 0;
    }

    protected long getRemoveDelay(ViewHolder holder) {
        return 0;
    }

    @Override
    public boolean animateRemove(ViewHolder holder) {
        // Any earlier animation of the same holder is ended first, so the holder is queued once
        // and its earlier finish is dispatched before the new one.
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(ViewHolder holder) {
        endAnimation(holder);
        ViewHelper.clear(holder.itemView);
        // Runs after the view is reset through ViewHelper.clear, so a subclass sets the add's
        // start state on a known view before the run.
        preAnimateAddImpl(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        // False tells RecyclerView that no pending run is needed for this move.
        return false;
    }

    @Override
    public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromLeft, int fromTop,
                                 int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        // When old and new are the same holder, only one finish is dispatched.
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // Copies are taken and the queues emptied before any hook runs, so an endAnimation called
        // from a hook does not change a list being looped over.
        List<ViewHolder> removals = new ArrayList<>(pendingRemovals);
        List<ViewHolder> additions = new ArrayList<>(pendingAdditions);
        pendingRemovals.clear();
        pendingAdditions.clear();
        running.addAll(removals);
        running.addAll(additions);
        for (ViewHolder holder : removals) {
            animateRemoveImpl(holder);
        }
        for (ViewHolder holder : additions) {
            animateAddImpl(holder);
        }
    }

    @Override
    public void endAnimation(ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        // Only a holder still queued is dispatched here; a running one stays in running and
        // finishes through its listener's onAnimationEnd.
        if (pendingRemovals.remove(holder)) {
            ViewHelper.clear(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            ViewHelper.clear(holder.itemView);
            dispatchAddFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        List<ViewHolder> all = new ArrayList<>(pendingRemovals);
        all.addAll(pendingAdditions);
        all.addAll(running);
        for (ViewHolder holder : all) {
            endAnimation(holder);
        }
        // Cleared after the loop because endAnimation leaves running holders in the list; a late
        // onAnimationEnd then finds nothing to remove and dispatches nothing.
        running.clear();
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty() || !running.isEmpty();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    private abstract class VpaListenerAdapter implements ViewPropertyAnimatorListener {
        final ViewHolder holder;

        VpaListenerAdapter(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationCancel(View view) {
            ViewHelper.clear(view);
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewHelper.clear(view);
            // The finish is dispatched only if the holder was still in running, so one already
            // cleared by endAnimations is not dispatched again.
            if (running.remove(holder)) {
                finished();
                dispatchFinishedWhenDone();
            }
        }

        abstract void finished();
    }

    protected class DefaultAddVpaListener extends VpaListenerAdapter {

        public DefaultAddVpaListener(ViewHolder holder) {
            super(holder);
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(holder);
        }

        @Override
        void finished() {
            dispatchAddFinished(holder);
        }
    }

    protected class DefaultRemoveVpaListener extends VpaListenerAdapter {

        public DefaultRemoveVpaListener(ViewHolder holder) {
            super(holder);
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        void finished() {
            dispatchRemoveFinished(holder);
        }
    }
}
