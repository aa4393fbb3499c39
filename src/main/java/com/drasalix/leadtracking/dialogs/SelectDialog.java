/*
 * Shows a single-choice list of strings in a dialog and reports the chosen position through a
 * callback. The constructor sets up the window, binds a RecyclerView to the inner Adapter and
 * wires the buttons. The Adapter and the dialog share the selected field: row taps change it and
 * OK reads it. OK hands that position to the listener and closes the dialog, while Cancel closes
 * it with no callback.
 */
package com.drasalix.leadtracking.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.drasalix.leadtracking.R;

import java.util.List;

public class SelectDialog extends Dialog {
    private RecyclerView list;
    private View okButton;
    private View cancelButton;
    private List<String> items;
    private volatile int selected;

    public SelectDialog(Context context, int styleId, List<String> items,
             int selected, final OnItemSelectedListener listener) {
        super(context, styleId);
        this.items = items;
        this.selected = selected;

        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawables visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(com.drasalix.leadtracking.R.layout.leadtracking_select_dialog);
        list = (RecyclerView) findViewById(com.drasalix.leadtracking.R.id.leadtracking_select_dialog_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new Adapter());

        okButton = findViewById(com.drasalix.leadtracking.R.id.leadtracking_select_dialog_ok);
        cancelButton = findViewById(com.drasalix.leadtracking.R.id.leadtracking_select_dialog_cancel);

        // Passes the row highlighted at the moment of the tap, so the constructor's initial
        // selected value is reported if the user never taps a row.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(getSelected());
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public int getSelected() {
        return selected;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View image;
        public final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(
                     com.drasalix.leadtracking.R.id.leadtracking_select_dialog_item_image);
            text = (TextView) itemView.findViewById(
                    com.drasalix.leadtracking.R.id.leadtracking_select_dialog_item_text);
        }
    }

    public class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Rebinding is what moves the highlight. The row whose position equals selected shows its
         * image and uses the highlight text color. Every other row hides the image but keeps its
         * space, since it uses INVISIBLE, and uses the other text color.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.text.setText(items.get(position));
            if (selected == position) {
                holder.image.setVisibility(View.VISIBLE);
                holder.text.setTextColor(Color.parseColor("#00b1dd"));
            } else {
                holder.text.setTextColor(Color.parseColor("#E6000000"));
                holder.image.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at tap time rather than captured at
                    // bind time, so it stays correct after rows move. Both the old and the new
                    // rows are then notified, so the first loses its mark and the second gains it:
                    // moving from 2 to 5 rebinds only rows 2 and 5.
                    int old = selected;
                    selected = holder.getAdapterPosition();

                    notifyItemChanged(old);
                    notifyItemChanged(selected);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(getContext())
                    .inflate(com.drasalix.leadtracking.R.layout.leadtracking_select_dialog_item,
                             parent, false);
            return new ViewHolder(view);
        }
    }
}
