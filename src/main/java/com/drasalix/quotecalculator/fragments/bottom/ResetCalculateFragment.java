package com.drasalix.quotecalculator.fragments.bottom;

import android.view.View;

import com.drasalix.quotecalculator.R;

/**
 * This fragment provides two buttons. One of them for reset calculator, other for calculation
 * quote.
 */
public class ResetCalculateFragment extends BaseBottomBarFragment {
    /**
     * This interface provides handlers for buttons.
     */
    public interface ResetCalculateListener {
        void onCalculateClick();

        void onResetClick();
    }

    private ResetCalculateListener listener;

    @Override
    protected void initFragment() {
        firstButton.setText(R.string.q_calculator_bottom_reset);
        secondButton.setText(R.string.q_calculator_bottom_calculate);

        applyColorScheme();

        firstButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onResetClick();
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onCalculateClick();
            }
        });
    }

    /**
     * Set listener with handlers for buttons.
     *
     * @param listener Instance of ResetCalculateListener.
     */
    public void setListener(ResetCalculateListener listener) {
        this.listener = listener;
    }
}
