/*
 * Keeps the details page's signature in two states: locked, where canvas is null and the pad shows
 * the stored PNG bytes, and unlocked, where touches draw lines into a fresh bitmap. The button
 * switches between them through unlockPad and lockPad, and each switch calls the listener without
 * a null check, so setListener must come before the first press. initData loads an item's bytes
 * and shows them locked, and initColorScheme sets the stroke and button colours from the skin.
 */
package com.drasalix.delivery.fragments.details;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalix.delivery.R;
import com.drasalix.delivery.model.SpreadsheetItem;
import com.drasalix.delivery.utils.StaticData;

import java.io.ByteArrayOutputStream;

/**
 * The signature pad of the details page. It shows the stored signature; its button unlocks the
 * pad for drawing and locks the drawn signature again, handing it on as PNG bytes.
 */
public class SignatureHolder {

    private final ImageView pad;
    private final TextView button;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SignatureHolderListener listener;
    /**
     * Last stored or locked PNG bytes; null shows an empty pad.
     */
    private byte[] signature;
    private Bitmap drawing;
    private Canvas canvas;
    /**
     * Set by the first drawn segment; while it is still false, lockPad keeps the old signature.
     */
    private boolean drawn;
    private float lastX;
    private float lastY;

    public SignatureHolder(View root) {
        pad = (ImageView) root.findViewById(R.id.delivery_edit_signature_pad);
        button = (TextView) root.findViewById(R.id.delivery_edit_signature_button);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Three density-independent pixels: at density 2 the stroke is 6 px wide.
        paint.setStrokeWidth(3 * root.getResources().getDisplayMetrics().density);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canvas == null) {
                    unlockPad();
                } else {
                    lockPad();
                }
            }
        });
        pad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canvas == null) {
                    // Returning false while locked leaves the touch unconsumed.
                    return false;
                }
                // A down event only records the start point; every later event draws a segment
                // from the previous point, so a stroke becomes a chain of short lines.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    canvas.drawLine(lastX, lastY, event.getX(), event.getY(), paint);
                    drawn = true;
                    pad.invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            }
        });
    }

    public void setListener(SignatureHolderListener listener) {
        this.listener = listener;
    }

    public void initColorScheme() {
        paint.setColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        button.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor5());
    }

    /**
     * Shows the item's signature on the locked pad.
     */
    public void initData(SpreadsheetItem item) {
        signature = item.getSignature();
        showSignature();
    }

    /**
     * Locks the pad and empties it.
     */
    public void clear() {
        canvas = null;
        drawing = null;
        button.setText(R.string.delivery_signature_sign);
        pad.setImageDrawable(null);
    }

    private void showSignature() {
        clear();
        if (signature != null) {
            pad.setImageBitmap(BitmapFactory.decodeByteArray(signature, 0, signature.length));
        }
    }

    private void unlockPad() {
        // Before layout the pad measures 0, so a 600 by 300 bitmap is used instead.
        int width = pad.getWidth() > 0 ? pad.getWidth() : 600;
        int height = pad.getHeight() > 0 ? pad.getHeight() : 300;
        drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawing.eraseColor(Color.TRANSPARENT);
        canvas = new Canvas(drawing);
        drawn = false;
        pad.setImageBitmap(drawing);
        button.setText(R.string.delivery_signature_lock);
        listener.lockPressed();
    }

    private void lockPad() {
        if (!drawn) {
            showSignature();
            listener.justUnlock();
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 does not change the bytes.
        drawing.compress(Bitmap.CompressFormat.PNG, 100, png);
        signature = png.toByteArray();
        // Showing the new bytes also drops the drawing bitmap and canvas, which locks the pad.
        showSignature();
        listener.unlockPressed(signature);
    }

    public interface SignatureHolderListener {
        /**
         * The pad is locked again with nothing drawn.
         */
        void justUnlock();

        /**
         * The pad is unlocked for drawing.
         */
        void lockPressed();

        /**
         * The drawn signature is locked.
         */
        void unlockPressed(byte[] signature);
    }
}
