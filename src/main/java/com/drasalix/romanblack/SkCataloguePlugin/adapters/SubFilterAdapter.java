/*
 * Builds the rows of a list of subfilter values, each row showing a value's name and styled from
 * one of two cell designs in a FilterDesigner.MenuDesign: cellSelected when the value's selected
 * flag is set, cellNormal otherwise. The FilterSubMenuContent passed in is held by reference and
 * read on every getCount and getView call, so changing a value's selected flag and refreshing the
 * list restyles its row on the next bind. Sizes and margins from the design are multiplied by the
 * screen density read once in the constructor, and row heights come from the design only in tablet
 * mode.
 */
package com.drasalix.romanblack.SkCataloguePlugin.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalix.romanblack.SkCataloguePlugin.R;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterDesigner;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterSubMenuContent;

/**
 * This class is the adapter for subfiltres ListView.
 */
public class SubFilterAdapter extends BaseAdapter {

    /**
     * Its content list supplies the count, the item names and the selection flags; getCount,
     * getItem and getView index into it by position, so a position must be below its size.
     */
    private FilterSubMenuContent content;
    private Context context;
    private String lang;
    private int order;
    private LayoutInflater inflater;
    /**
     * Display density factor used to turn every design size into pixels, e.g. a margin of 10 at
     * density 1.5 becomes 15 px.
     */
    private float density;
    private FilterDesigner.MenuDesign menuDesign;
    /**
     * Fixed for the adapter's life; when true each row's height is taken from the cell design,
     * otherwise the row keeps its wrap-content height.
     */
    private boolean isInTabletMode;

    /**
     * Creates the adapter for the given subfiltre values and menu design.
     */
    public SubFilterAdapter(Context context, FilterSubMenuContent content, String lang, FilterDesigner.MenuDesign menuDesign, boolean isInTabletMode) {
        this.context = context;
        this.content = content;
        this.lang = lang;
        this.isInTabletMode = isInTabletMode;
        this.menuDesign = menuDesign;
        density = context.getResources().getDisplayMetrics().density;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Method for getting filtre values of this adapter.
     *
     * @return subfiltres values.
     */
    public FilterSubMenuContent getContent() {
        return content;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return content.content.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        // Returns the value's name, the same text the row shows, not the value object itself.
        return content.content.get(position).name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row;
        // A recycled row is reused when the list offers one, so the styling below overwrites what
        // the row showed before, except where a branch leaves a property untouched.
        if (convertView == null) {
            // Inflated with no parent, so the new row has no layout params yet and the check below
            // creates them.
            row = inflater.inflate(R.layout.skolkovo_filter_submenu_item, null);
        } else {
            row = convertView;
        }
        LinearLayout backgroundLayout = (LinearLayout) row.findViewById(R.id.submenu_item_background);
        TextView textView = (TextView) row.findViewById(R.id.submenu_item_text);
        textView.setText(content.content.get(position).name);
        AbsListView.LayoutParams params;
        // A recycled row already carries the params set on its first bind, so they are edited in
        // place.
        if (row.getLayoutParams() != null) {
            params = (AbsListView.LayoutParams) row.getLayoutParams();
        } else {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(params);
        }

        // The selected flag picks the cell design; both branches apply the same steps, one to
        // cellSelected and one to cellNormal.
        if (content.content.get(position).selected) {
            if (isInTabletMode) {
                // Design height is in density-independent units; e.g. 44 at density 2.0 gives an
                // 88 px row, and the int cast drops any fraction.
                params.height = (int) (menuDesign.cellSelected.height * density);
            }
            backgroundLayout.setBackgroundColor(menuDesign.cellSelected.color);
            textView.setTextSize(menuDesign.cellSelected.titleDesign.fontSize);
            // A numberOfLines of 0 leaves the line count as it was, so a recycled row keeps its
            // earlier setting.
            if (menuDesign.cellSelected.titleDesign.numberOfLines != 0) {
                textView.setLines(menuDesign.cellSelected.titleDesign.numberOfLines);
            }
            textView.setTextColor(menuDesign.cellSelected.titleDesign.textColor);
            
            // Only "bold", "italic" and the empty string set a typeface; any other weight leaves
            // the current one in place.
            if (menuDesign.cellSelected.titleDesign.fontWeight.compareTo("bold") == 0) {
                textView.setTypeface(null, Typeface.BOLD);
            } else if (menuDesign.cellSelected.titleDesign.fontWeight.compareTo("italic") == 0) {
                textView.setTypeface(null, Typeface.ITALIC);
            }else  if(menuDesign.cellSelected.titleDesign.fontWeight.compareTo("")==0 ||menuDesign.cellSelected.titleDesign.fontWeight.length()==0){
                textView.setTypeface(null, Typeface.NORMAL);
            }

            // The cast needs the text view's parent in the row layout to be a LinearLayout; the
            // margins are written into the existing params object.
            LinearLayout.LayoutParams tv_params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            tv_params.setMargins((int) (menuDesign.cellSelected.titleDesign.marginLeft * density),
                    (int) (menuDesign.cellSelected.titleDesign.marginTop * density),
                    (int) (menuDesign.cellSelected.titleDesign.marginRight * density),
                    (int) (menuDesign.cellSelected.titleDesign.marginBottom * density));
            
            // Alignment strings other than "left", "center" and "right" keep the gravity the view
            // already had.
            if (menuDesign.cellSelected.titleDesign.textAlignment.compareTo("left") == 0) {
                textView.setGravity(Gravity.LEFT);
            } else if (menuDesign.cellSelected.titleDesign.textAlignment.compareTo("center") == 0) {
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (menuDesign.cellSelected.titleDesign.textAlignment.compareTo("right") == 0) {
                textView.setGravity(Gravity.RIGHT);
            }
            
            // Cell margins go on the background layout and inset the coloured area within its
            // parent, while the title margins above inset the text inside it.
            LinearLayout.LayoutParams backgroundParams = (LinearLayout.LayoutParams) backgroundLayout.getLayoutParams();
            backgroundParams.setMargins((int) (menuDesign.cellSelected.marginLeft * density),
                    (int) (menuDesign.cellSelected.marginTop * density),
                    (int) (menuDesign.cellSelected.marginRight * density),
                    (int) (menuDesign.cellSelected.marginBottom * density));
            
        } else {
            // Same steps as the selected branch, reading cellNormal instead.
            if (isInTabletMode) {
                params.height = (int) (menuDesign.cellNormal.height * density);
            }
            backgroundLayout.setBackgroundColor(menuDesign.cellNormal.color);
            textView.setTextSize(menuDesign.cellNormal.titleDesign.fontSize);
            if (menuDesign.cellNormal.titleDesign.numberOfLines != 0) {
                textView.setLines(menuDesign.cellNormal.titleDesign.numberOfLines);
            }
            textView.setTextColor(menuDesign.cellNormal.titleDesign.textColor);
            
            if (menuDesign.cellNormal.titleDesign.fontWeight.compareTo("bold") == 0) {
                textView.setTypeface(null, Typeface.BOLD);
            } else if (menuDesign.cellNormal.titleDesign.fontWeight.compareTo("italic") == 0) {
                textView.setTypeface(null, Typeface.ITALIC);
            }else  if(menuDesign.cellNormal.titleDesign.fontWeight.compareTo("")==0 ||menuDesign.cellNormal.titleDesign.fontWeight.length()==0){
                textView.setTypeface(null, Typeface.NORMAL);
            }
            
            LinearLayout.LayoutParams tv_params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            tv_params.setMargins((int) (menuDesign.cellNormal.titleDesign.marginLeft * density),
                    (int) (menuDesign.cellNormal.titleDesign.marginTop * density),
                    (int) (menuDesign.cellNormal.titleDesign.marginRight * density),
                    (int) (menuDesign.cellNormal.titleDesign.marginBottom * density));
            
            if (menuDesign.cellNormal.titleDesign.textAlignment.compareTo("left") == 0) {
                textView.setGravity(Gravity.LEFT);
            } else if (menuDesign.cellNormal.titleDesign.textAlignment.compareTo("center") == 0) {
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (menuDesign.cellNormal.titleDesign.textAlignment.compareTo("right") == 0) {
                textView.setGravity(Gravity.RIGHT);
            }
            
            LinearLayout.LayoutParams backgroundParams = (LinearLayout.LayoutParams) backgroundLayout.getLayoutParams();
            backgroundParams.setMargins((int) (menuDesign.cellNormal.marginLeft * density),
                    (int) (menuDesign.cellNormal.marginTop * density),
                    (int) (menuDesign.cellNormal.marginRight * density),
                    (int) (menuDesign.cellNormal.marginBottom * density));
        }
        return row;
    }
}
