/*
 * Shows two mutually exclusive lead type buttons, strategic and tactical, painted in skin colors
 * from StaticData. onCreateView only inflates the layout, and onViewCreated binds the views and
 * click handlers, so init and setSelected work only after that. Each tap goes through setSelected,
 * which repaints both buttons and then reports the type to an optional listener. init paints both
 * buttons as unselected without any callback.
 */
package com.drasalix.leadtracking.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasalix.leadtracking.R;
import com.drasalix.leadtracking.model.LeadType;
import com.drasalix.leadtracking.utils.StaticData;

public class LeadTypeFragment extends Fragment {
    private View strategicLayout;
    private TextView strategicText;
    private View tacticalLayout;
    private TextView tacticalText;
    private TextView title;
    private OnTypeSelectedListener listener;

    /**
     * The background is reset from the unselected resource and then restyled: a color5 outline of
     * the dimension's width on a color1 fill, with color3 text on a color1 text background. The
     * cast requires that resource to be a shape drawable. getDimension returns pixels as a float,
     * which is truncated here to an int.
     */
    private void setStrategicDisabled() {
        strategicLayout.setBackgroundResource(R.drawable.leadtracking_edit_type_unselected);
        strategicText.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        strategicText.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        GradientDrawable drawable = (GradientDrawable) strategicLayout.getBackground();
        int strokeWidth = (int) strategicLayout.getResources()
                .getDimension(R.dimen.leadtracking_edit_type_stroke_width);
        drawable.setStroke(strokeWidth, StaticData.getXmlParsedData().getColorSkin().getColor5());
        drawable.setColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
    }

    /**
     * The selected look fills both the button and its text background with color5 and draws the
     * text in color1. No stroke is set here, so the outline comes from the selected drawable
     * resource.
     */
    private void setStrategicSelected() {
        strategicLayout.setBackgroundResource(R.drawable.leadtracking_edit_type_selected);
        strategicText.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor5());
        strategicText.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        GradientDrawable drawable = (GradientDrawable) strategicLayout.getBackground();
        drawable.setColor(StaticData.getXmlParsedData().getColorSkin().getColor5());
    }

    /**
     * Tactical counterpart of setStrategicDisabled, with the same colors and stroke.
     */
    private void setTacticalDisabled() {
        tacticalLayout.setBackgroundResource(R.drawable.leadtracking_edit_type_unselected);
        tacticalText.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        tacticalText.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        GradientDrawable drawable = (GradientDrawable) tacticalLayout.getBackground();
        int strokeWidth = (int) tacticalLayout.getResources()
                .getDimension(R.dimen.leadtracking_edit_type_stroke_width);
        drawable.setStroke(strokeWidth, StaticData.getXmlParsedData().getColorSkin().getColor5());
        drawable.setColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
    }

    /**
     * Tactical counterpart of setStrategicSelected.
     */
    private void setTacticalSelected() {
        tacticalLayout.setBackgroundResource(R.drawable.leadtracking_edit_type_selected);
        tacticalText.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor5());
        tacticalText.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        GradientDrawable drawable = (GradientDrawable) tacticalLayout.getBackground();
        drawable.setColor(StaticData.getXmlParsedData().getColorSkin().getColor5());
    }

    /**
     * Resets both buttons to unselected and colors the title; unlike setSelected, it does not
     * notify the listener.
     */
    public void init() {
        title.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        setStrategicDisabled();
        setTacticalDisabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.leadtracking_edit_type, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        title = (TextView) view.findViewById(R.id.leadtracking_edit_type_title);

        strategicLayout = view.findViewById(R.id.leadtracking_edit_type_strategic_layout);
        strategicText = (TextView) view.findViewById(R.id.leadtracking_edit_type_strategic_text);

        tacticalLayout = view.findViewById(R.id.leadtracking_edit_type_tactical_layout);
        tacticalText = (TextView) view.findViewById(R.id.leadtracking_edit_type_tactical_text);

        strategicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(LeadType.STRATEGIC);
            }
        });

        tacticalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(LeadType.TACTICAL);
            }
        });
    }

    public void setListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Any value other than STRATEGIC, including null, selects tactical and reports TACTICAL. Both
     * buttons are repainted before the listener runs, and a call from code notifies the listener
     * just as a tap does.
     */
    public void setSelected(LeadType type) {
        if (type == LeadType.STRATEGIC) {
            setStrategicSelected();
            setTacticalDisabled();
            if (listener != null) {
                listener.onSelected(LeadType.STRATEGIC);
            }
        } else {
            setStrategicDisabled();
            setTacticalSelected();
            if (listener != null) {
                listener.onSelected(LeadType.TACTICAL);
            }
        }
    }

    public static interface OnTypeSelectedListener {
        public void onSelected(LeadType type);
    }
}
