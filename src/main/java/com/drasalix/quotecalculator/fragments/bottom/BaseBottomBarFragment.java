/*
 * Base fragment for a two-button bottom bar. onCreateView inflates a shared layout, binds the two
 * TextView fields and then calls the subclass's initFragment, so subclasses can use both buttons
 * there. applyColorScheme sets the text color of both buttons from the parsed skin data when that
 * data is present. onCreateAnimation keeps the last animation it returns, which lets
 * isAnimationEnd report whether a transition is still running.
 */
package com.drasalix.quotecalculator.fragments.bottom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.drasalix.quotecalculator.R;
import com.drasalix.quotecalculator.utils.StaticData;

/**
 * This abstract class provides base layout for two buttons and
 * allows apply module color scheme.
 */
public abstract class BaseBottomBarFragment extends Fragment {
    /**
     * First button.
     */
    protected TextView firstButton;

    /**
     * Second button.
     */
    protected TextView secondButton;

    /**
     * Animation most recently returned by onCreateAnimation; it stays null until the first
     * transition.
     */
    private Animation lastAnimation;

    /**
     * Apply module color scheme to layout.
     */
    public final void applyColorScheme() {
        // When no parsed data exists, this is skipped and the buttons keep the text colors from
        // the layout.
        if (StaticData.getXmlParsedData() != null) {
            firstButton.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
            secondButton.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        }
    }

    /**
     * Initialize fragment. This method must be implemented for every fragment.
     */
    protected abstract void initFragment();

    /**
     * Checks is animation ended.
     *
     * @return boolean
     */
    public boolean isAnimationEnd() {
        // True before any animation has been created or once the last one has finished, so callers
        // can hold off another transition while one is running.
        return lastAnimation == null || lastAnimation.hasEnded();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        lastAnimation = super.onCreateAnimation(transit, enter, nextAnim);
        // The base Fragment can return null here; when a custom animation resource is set
        // (nextAnim non-zero), it is loaded so a reference is kept for isAnimationEnd.
        if (lastAnimation == null && nextAnim != 0) {
            lastAnimation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        return lastAnimation;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager attaches the returned view to
        // container itself.
        View root = inflater.inflate(R.layout.q_calculator_main_bottom_child, container, false);

        firstButton = (TextView) root.findViewById(R.id.q_calculator_main_child_first);
        secondButton = (TextView) root.findViewById(R.id.q_calculator_main_child_second);

        // Runs only after both buttons are bound; since onCreateView is final, subclasses cannot
        // change this order.
        initFragment();

        return root;
    }
}
