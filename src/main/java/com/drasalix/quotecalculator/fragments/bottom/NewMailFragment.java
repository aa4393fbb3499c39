package com.drasalix.quotecalculator.fragments.bottom;

import android.view.View;

import com.drasalix.quotecalculator.R;

/**
 * This fragment provides two buttons. One of them for reset calculator, other
 * for send calculation via email.
 */
public class NewMailFragment extends BaseBottomBarFragment {
    /**
     * This interface provides handlers for buttons.
     */
    public interface NewMailListener {
        void onMailClick();

        void onNewClick();
    }

    private NewMailListener listener;

    @Override
    protected void initFragment() {
        firstButton.setText(R.string.q_calculator_bottom_new);
        secondButton.setText(R.string.q_calculator_bottom_send_via_email);

        applyColorScheme();

        firstButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onNewClick();
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onMailClick();
            }
        });
    }

    /**
     * Set listener with handlers for buttons.
     *
     * @param listener Instance of NewMailListener.
     */
    public void setListener(NewMailListener listener) {
        this.listener = listener;
    }
}
