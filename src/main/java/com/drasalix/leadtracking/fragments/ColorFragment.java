/*
 * Lets the user pick one of six color tiles and reports the chosen color's hex string to a
 * listener. onCreateView collects the tiles in a list, and select compares each list index with
 * the enum ordinal of the requested Colors constant. A tap on a tile and a call to
 * setSelectedPosition both go through select.
 */
package com.drasalix.leadtracking.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasalix.leadtracking.R;
import com.drasalix.leadtracking.model.Colors;
import com.drasalix.leadtracking.views.ColorItem;

import java.util.ArrayList;
import java.util.List;

public class ColorFragment extends Fragment {
    //listener for callback
    private ColorFragmentListener listener;

    private View root;

    /**
     * Tiles in layout order. select treats index i as the Colors constant whose ordinal is i, so
     * this order must match the enum's order.
     */
    private List<ColorItem> items;

    /**
     * Toggles the tile for color and clears all the others. An unselected target becomes selected
     * and its hex is sent to the listener, while an already selected target is turned off with no
     * callback. Both target branches need a listener, so with none set the target keeps its state
     * while the other tiles are still cleared.
     */
    private void select(Colors color) {
        for (int i = 0; i < items.size(); i++) {
            ColorItem item = items.get(i);
            if (i == color.ordinal()) {
                if (!item.isSelected() && listener != null) {
                    item.setSelected();
                    listener.onColorSelected(color.getHexColor());
                } else if (item.isSelected() && listener != null) {
                    item.setUnselected();
                }
            } else {
                if (item.isSelected()) {
                    item.setUnselected();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.leadtracking_color_fragment, container, false);
        root = v.findViewById(R.id.leadtracking_main_search_fragment_container);

        // The list is built only here, so select and setSelectedPosition fail if called before the
        // view has been created.
        items = new ArrayList<ColorItem>();
        items.add((ColorItem) v.findViewById(R.id.leadtracking_search_first_layout));
        items.add((ColorItem) v.findViewById(R.id.leadtracking_search_second_layout));
        items.add((ColorItem) v.findViewById(R.id.leadtracking_search_third_layout));
        items.add((ColorItem) v.findViewById(R.id.leadtracking_search_fourth_layout));
        items.add((ColorItem) v.findViewById(R.id.leadtracking_search_fith_layout));
        items.add((ColorItem) v.findViewById(R.id.leadtracking_search_last_layout));

        items.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(Colors.FIRST);
            }
        });

        items.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(Colors.SECOND);
            }
        });

        items.get(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(Colors.THIRD);
            }
        });

        items.get(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(Colors.FOURTH);
            }
        });

        items.get(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(Colors.FIRTH);
            }
        });

        items.get(5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(Colors.LAST);
            }
        });

        return v;
    }

    public void setListener(ColorFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the first Colors constant whose hex string equals color to select. An unknown or null
     * string matches nothing and changes no tile. Because select toggles, calling this with the
     * already selected color turns it off.
     */
    public void setSelectedPosition(String color) {
        for(Colors c : Colors.values()) {
            if(c.getHexColor().equals(color)) {
                select(c);
                break;
            }
        }
    }

    public interface ColorFragmentListener {
        public void onColorSelected(String hexColor);
    }
}
