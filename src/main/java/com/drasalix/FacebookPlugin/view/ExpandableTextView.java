/*
 * Shows long text cut to its first 300 characters, then an ellipsis and the "more" string, and
 * switches between the cut and the full text on each click. setText keeps the full text and resets
 * to the cut form; show builds what is displayed from that kept text.
 */
package com.drasalix.FacebookPlugin.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.drasalix.FacebookPlugin.R;

/**
 * Text that shows its beginning only when long, and all of it after a click.
 */
public class ExpandableTextView extends TextView {

    private static final int TRIM_LENGTH = 300;
    private CharSequence fullText;
    private BufferType bufferType;
    private boolean trim;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips trim and redraws from fullText, so a second click cuts the text
                // again.
                trim = !trim;
                show();
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        fullText = text;
        bufferType = type;
        trim = true;
        show();
    }

    private void show() {
        CharSequence shown = fullText;
        if (trim && fullText != null && fullText.length() > TRIM_LENGTH) {
            shown = new SpannableStringBuilder(fullText, 0, TRIM_LENGTH).append("… ")
                    .append(getContext().getString(R.string.facebook_plugin_more));
        }
        // Calls super directly, because this class's own setText would store the shortened text as
        // fullText.
        super.setText(shown, bufferType);
    }
}
