/*
 * RecyclerView view holder that looks up a row's title and value text views once, at construction,
 * so binding can set them without repeating findViewById.
 */
package com.drasalix.quotecalculator.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drasalix.quotecalculator.R;

public class MainViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView value;

    public MainViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.q_calculator_item_title);
        value = (TextView) itemView.findViewById(R.id.q_calculator_item_value);
    }
}
