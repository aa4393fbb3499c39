package com.drasalix.FacebookPlugin.model.tabmanager;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Keeps two tabs where selecting one unselects the other.
 */
public class TabManager {
    
    private Context context;
    RelativeLayoutWrapper leftLayout;
    RelativeLayoutWrapper rightLayout;
    private PhotoTabEventsListener listener;

    /**
     * Create TabManager. TabManager is tab bar wrapper.
     *
     * @param context context used for resources
     * @param leftRelativeLayout left button on the tab bar
     * @param leftTextView text of the left button on the tab bar
     * @param rightRelativeLayout right button on the tab bar
     * @param rightTextView text of the right button on the tab bar
     */
    public TabManager(Context context,
            RelativeLayout leftRelativeLayout,
            TextView leftTextView,
            RelativeLayout rightRelativeLayout,
            TextView rightTextView) {

        this.context = context;

        // TabManger always inited with left value equals true
        leftLayout = new RelativeLayoutWrapper(context, leftRelativeLayout, leftTextView, true);

        rightLayout = new RelativeLayoutWrapper(context, rightRelativeLayout, rightTextView);

        // Selecting left unselects right before the events listener hears of it. The right
        // listener does the mirror of this, which keeps exactly one tab selected.
        leftLayout.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onClick() {
                rightLayout.unselected();
                // The events listener is optional and may be set later through setEventsListener,
                // so it can be null here.
                if (listener != null) {
                    listener.onLeftTabSelected();
                }
            }
        });

        rightLayout.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onClick() {
                leftLayout.unselected();
                if (listener != null) {
                    listener.onRightTabSelected();
                }
            }
        });

    }

    /**
     * Check is left tab selected. 
     * TabManager always have only one selected tab.
     * 
     * @return true if the left tab is selected
     */
    public boolean isLeftSelected() {
        // Left starts selected and stays selected until the right tab is clicked.
        return leftLayout.isSelected();
    }

    public void setEventsListener(PhotoTabEventsListener listener) {
        this.listener = listener;
    }
}
