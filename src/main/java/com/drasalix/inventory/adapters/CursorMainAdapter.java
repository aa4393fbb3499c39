/*
 * Binds cursor rows to item cards in a RecyclerView, parsing each row into a SpreadsheetItem as it
 * is bound. Cards slide up from the bottom on first show, staggered by position, until the first
 * animation ends. The image, barcode icon and separator are shown or hidden per row, and a tap
 * opens the item's detail screen with a short gray highlight.
 */
package com.drasalix.inventory.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.bumptech.glide.Glide;
import com.drasalix.inventory.InventoryPlugin;
import com.drasalix.inventory.R;
import com.drasalix.inventory.database.DBHelper;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.utils.InventoryConstants;
import com.drasalix.inventory.utils.StaticData;
import com.drasalix.inventory.viewholders.MainViewHolder;
import com.restfb.util.StringUtils;

import java.text.DecimalFormat;

public class CursorMainAdapter extends CursorRecyclerViewAdapter<MainViewHolder> {

    private InventoryPlugin context;
    private DecimalFormat decimalFormat;
    /**
     * Highest position already animated; only rows below it in the list animate, so scrolling back
     * up does not replay.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set once any enter animation ends; after that no row animates again.
     */
    private boolean animationsLocked = false;

    public CursorMainAdapter(InventoryPlugin context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
        decimalFormat = new DecimalFormat("#.#");
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, Cursor cursor) {
        runEnterAnimation(holder.itemView, cursor.getPosition());
        final SpreadsheetItem currentItem = DBHelper.parse(cursor);

        if (!StringUtils.isBlank(currentItem.getImageUrl())) {
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(holder.imageView.getContext()).
                    load(currentItem.getImageUrl()).into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }


        // A quantity with no fraction, such as 3.0, goes through the "#.#" pattern and shows as
        // "3"; one like 2.5 is printed as is.
        if (currentItem.getQuantity().equals(currentItem.getQuantity().intValue() * 1.0f)) {
            holder.quantity.setText(decimalFormat.format(currentItem.getQuantity()));
        } else {
            holder.quantity.setText(String.valueOf(currentItem.getQuantity()));
        }

        holder.name.setText(currentItem.getName());

        String barcode = String.valueOf(currentItem.getBarcode());

        holder.barcode.setText(barcode);

        // The barcode icon stays INVISIBLE rather than GONE, so the row keeps its layout when the
        // text is blank.
        if(StringUtils.isBlank(barcode)){
            holder.barcodeImage.setVisibility(View.INVISIBLE);
        }else{
            holder.barcodeImage.setVisibility(View.VISIBLE);
        }

        // The last row has no separator below it.
        if (holder.getAdapterPosition() == getItemCount() - 1) {
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }


        //noinspection deprecation
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float[] hsv = new float[3];
                Color.colorToHSV(Color.GRAY, hsv);
                // Alpha 127 makes the gray about half transparent; the highlight is removed 100 ms
                // later.
                int pressedColor = Color.HSVToColor(127, hsv);
                holder.mainLayout.setBackgroundColor(pressedColor);

                context.startDetailActivity(currentItem);

                // Clear the pressed highlight shortly after opening details
                holder.mainLayout.postDelayed(new Runnable() {
                    @Override public void run() {
                        holder.mainLayout.setBackgroundDrawable(null);
                    }
                }, 100);
            }
        });
    }

    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            int height = view.getContext().getResources().getDisplayMetrics().heightPixels;
            // Example: rows 0 to 4 bind in turn; each is above the last animated position, so all
            // five animate, and row 4 starts 4 × 50 = 200 ms later.
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                // Starts one full screen height below its place, then eases up to 0.
                view.setTranslationY(height);
                view.animate().translationY(0)
                        .setStartDelay(position * 50)
                        .setDuration(InventoryConstants.SHORT_ANIMATION_DURATION)
                        .setInterpolator(new DecelerateInterpolator(2.f))
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animationsLocked = true;
                            }
                        })
                        .start();
            }
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inventory_main_list_item, parent, false);
        // Text colors are applied once per holder from the skin settings, not on every bind.
        MainViewHolder holder = new MainViewHolder(view);
        // Update skinned text color
        holder.name.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        holder.barcode.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        holder.quantity.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        return holder;
    }
}
