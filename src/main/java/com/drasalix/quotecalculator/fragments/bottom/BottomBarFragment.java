/*
 * Hosts one of two bottom bars in a single container and swaps between them with vertical slide
 * animations. onCreateView creates both child fragments and adds the reset/calculate bar first.
 * switchToNewEmail and switchToResetCalculate then replace the container's content, and
 * activeReset records which bar was last requested. The listener setters and applyColorScheme use
 * the child fragments created in onCreateView, so they need the view to have been created first.
 */
package com.drasalix.quotecalculator.fragments.bottom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasalix.quotecalculator.R;
import com.drasalix.quotecalculator.utils.StaticData;

/**
 * This fragment allow switch two child fragment.
 */
public class BottomBarFragment extends Fragment {
    /**
     * Inner container view of the inflated layout, not the layout's root; it receives the skin
     * background color.
     */
    private View root;
    /**
     * Starts true because initFragment adds the reset/calculate bar first.
     */
    private boolean activeReset = true;
    private ResetCalculateFragment resetCalculateFragment;
    private NewMailFragment newMailFragment;
    /**
     * Uses the activity's support fragment manager, so the child bars are added and replaced
     * through the activity's transactions.
     */
    private FragmentManager fragmentManager;

    private void initFragment() {
        fragmentManager.beginTransaction().add(R.id.q_calculator_main_bottom_root, resetCalculateFragment).commit();
    }

    /**
     * Apply module color scheme to layout.
     */
    public void applyColorScheme() {
        // Only the reset/calculate bar is recolored here; the new-mail bar applies its own scheme
        // in its initFragment.
        root.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor5());
        resetCalculateFragment.applyColorScheme();
    }

    /**
     * Is reset active fragment.
     *
     * @return boolean
     */
    public boolean isActiveReset() {
        return activeReset;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root =
                inflater.inflate(R.layout.q_calculator_main_bottom_fragment, container, false);
        this.root = root.findViewById(R.id.q_calculator_main_bottom_root);

        // Each onCreateView call creates new child instances, so listeners set on earlier
        // instances do not carry over and must be set again.
        resetCalculateFragment = new ResetCalculateFragment();
        newMailFragment = new NewMailFragment();

        fragmentManager = getActivity().getSupportFragmentManager();
        initFragment();

        return root;
    }

    /**
     * Set listener for new mail fragment.
     *
     * @param listener Instance of NewMailListener
     */
    public void setNewMailListener(NewMailFragment.NewMailListener listener) {
        newMailFragment.setListener(listener);
    }

    /**
     * Set listener for reset calculate fragment.
     *
     * @param listener Instance of ResetCalculateListener
     */
    public void setResetCalculateListener(ResetCalculateFragment.ResetCalculateListener listener) {
        resetCalculateFragment.setListener(listener);
    }

    /**
     * Switch to new mail fragment.
     */
    public void switchToNewEmail() {
        // The flag changes at once, while the committed transaction runs later.
        activeReset = false;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
                .setCustomAnimations(R.anim.q_calculator_enter_from_bottom, R.anim.q_calculator_exit_to_top);
        fragmentTransaction.replace(R.id.q_calculator_main_bottom_root, newMailFragment);
        fragmentTransaction.commit();
    }

    /**
     * Switch to reset calculate fragment.
     */
    public void switchToResetCalculate() {
        // The request is ignored while the reset bar's latest animation, such as its exit when the
        // mail bar came in, is still running; activeReset then stays false.
        if (resetCalculateFragment.isAnimationEnd()) {
            activeReset = true;

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction
                    .setCustomAnimations(R.anim.q_calculator_enter_from_top, R.anim.q_calculator_exit_to_bottom);
            fragmentTransaction.replace(R.id.q_calculator_main_bottom_root, resetCalculateFragment);
            fragmentTransaction.commit();
        }
    }
}
