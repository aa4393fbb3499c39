/*
 * Caches the child views of one row of the main list, found once in the constructor, so binding a
 * recycled row does not search the view tree again. The ids must exist in the row layout;
 * findViewById returns null for a missing id, leaving that field null.
 */
package com.drasalix.inventory.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalix.inventory.R;

public class MainViewHolder extends RecyclerView.ViewHolder {

    public final View mainLayout;
    public final ImageView imageView;
    public final TextView name;
    public final TextView quantity;
    public final TextView barcode;
    public final View barcodeImage;
    public final View separator;

    public MainViewHolder(View itemView) {
        super(itemView);
        mainLayout = itemView.findViewById(R.id.inventory_main_list_item_layout);
        imageView = (ImageView) itemView.findViewById(R.id.inventory_main_list_item_image);
        name = (TextView) itemView.findViewById(R.id.inventory_main_list_item_name);
        quantity = (TextView) itemView.findViewById(R.id.inventory_main_list_item_quantity);
        barcode = (TextView) itemView.findViewById(R.id.inventory_main_list_item_barcode);
        barcodeImage = itemView.findViewById(R.id.inventory_main_list_item_barcode_image);
        separator = itemView.findViewById(R.id.inventory_main_list_item_separator);
    }
}
