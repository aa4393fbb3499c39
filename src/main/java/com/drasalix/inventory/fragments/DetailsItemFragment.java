/*
 * Builds one details page for a single item. onCreateView inflates the layout and tints every
 * title and value text with the skin's third colour, taken from the shared parsed plugin data. It
 * then fills the views from the serialized item in its arguments. update can be called again later
 * to refill the same views, but only after onCreateView, because it relies on the inflated view
 * and image fields set there. getMainImage hands the image view to callers.
 */
package com.drasalix.inventory.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drasalix.inventory.R;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.utils.DateUtils;
import com.drasalix.inventory.utils.StaticData;
import com.restfb.util.StringUtils;

import java.text.DecimalFormat;

/**
 * One page of the details pager: the item given in the "item" argument.
 */
public class DetailsItemFragment extends Fragment {

    /**
     * Title and value text ids that all get the skin's text colour; the value ids are the same
     * ones update later fills.
     */
    private static final int[] TEXTS = {R.id.inventory_details_item_name_title, R.id.inventory_details_item_name_value,
            R.id.inventory_details_item_category_title, R.id.inventory_details_item_category_value,
            R.id.inventory_details_item_quantity_title, R.id.inventory_details_item_quantity_value,
            R.id.inventory_details_item_barcode_title, R.id.inventory_details_item_barcode_value,
            R.id.inventory_details_item_date_title, R.id.inventory_details_item_date_value,
            R.id.inventory_details_item_sku_title, R.id.inventory_details_item_sku_value};

    private View view;
    private ImageView mainImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.inventory_details_item, container, false);
        mainImage = (ImageView) view.findViewById(R.id.inventory_details_item_image);
        for (int id : TEXTS) {
            ((TextView) view.findViewById(id)).setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        }
        // The fragment must be created with a SpreadsheetItem stored under the "item" key of its
        // arguments.
        update((SpreadsheetItem) getArguments().getSerializable("item"));
        return view;
    }

    public View getMainImage() {
        return mainImage;
    }

    /**
     * Shows the given values of the item.
     */
    public void update(SpreadsheetItem item) {
        // A blank or missing URL hides the image as GONE, so it takes no space; Glide.with(this)
        // ties the load to this fragment's lifecycle.
        if (!StringUtils.isBlank(item.getImageUrl())) {
            mainImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(item.getImageUrl()).into(mainImage);
        } else {
            mainImage.setVisibility(View.GONE);
        }
        setText(R.id.inventory_details_item_name_value, item.getName());
        setText(R.id.inventory_details_item_category_value, item.getCategory());
        // "#.##" keeps at most two decimals and drops trailing zeros: a quantity of 3.0 shows "3",
        // and 2.456 shows "2.46".
        setText(R.id.inventory_details_item_quantity_value, new DecimalFormat("#.##").format(item.getQuantity()));
        setText(R.id.inventory_details_item_barcode_value, item.getBarcode());
        // When the item has no date, the hint string is shown in place of a value.
        setText(R.id.inventory_details_item_date_value, item.getDate() == null ? getString(R.string.inventory_date_search_hint)
                : DateUtils.toDetailsDate(getActivity(), item.getDate()));
        setText(R.id.inventory_details_item_sku_value, item.getSku());
    }

    /**
     * Every id passed here must be a TextView in the inflated layout.
     */
    private void setText(int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }
}
