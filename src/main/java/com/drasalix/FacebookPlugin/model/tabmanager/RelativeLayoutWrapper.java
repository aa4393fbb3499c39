/*
 * Wraps one tab's layout and label, keeping a selected flag and colouring the label blue when
 * selected or with the header text colour when not. A click on the layout selects the tab.
 * Selecting calls the tab listener while unselecting is silent, so a caller pairing two tabs
 * unselects the other one inside that listener.
 */
package com.drasalix.FacebookPlugin.model.tabmanager;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalix.FacebookPlugin.R;

public class RelativeLayoutWrapper {
    
    private boolean isSelected = false;
    private RelativeLayout layout;
    private TextView textView;
    private OnTabClickListener listener;
    private Context context;

    public RelativeLayoutWrapper(Context context, RelativeLayout layout, TextView textView) {
        this(context, layout, textView, false);
    }

    public RelativeLayoutWrapper(Context context,
            RelativeLayout layout,
            TextView textView,
            boolean isSelected) {

        this.context = context;
        this.layout = layout;
        this.textView = textView;
        this.isSelected = isSelected;

        if (this.isSelected) {
            textView.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.header_layout_text_color));
        }

        // A click selects the tab, which notifies the listener, so setOnTabClickListener must be
        // called before any click.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected();
            }
        });
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false and notifies nobody when already selected; otherwise sets the flag, recolours
     * the label and calls the listener, returning true. Repeated clicks on a selected tab
     * therefore do nothing.
     */
    public boolean setSelected() {
        if (isSelected) {
            return false;
        }

        isSelected = true;

        textView.setTextColor(context.getResources().getColor(R.color.blue));
        
        listener.onClick();
        return true;
    }

    /**
     * Clears the selection and restores the default label colour, returning whether anything
     * changed; it never calls the listener.
     */
    public boolean unselected() {
        if (isSelected) {
            isSelected = false;
            textView.setTextColor(context.getResources().getColor(R.color.header_layout_text_color));
            return true;
        }

        return false;
    }
}
