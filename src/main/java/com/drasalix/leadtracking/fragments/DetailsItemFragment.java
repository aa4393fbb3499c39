/*
 * Displays one spreadsheet lead entry as a column of labelled rows and hides each row whose value
 * is missing. onCreateView reads the entry from the fragment arguments, prepares a number
 * formatter, binds every row's views, applies the skin colors and then fills the rows through
 * initData. update swaps in another entry and reruns initData on the same views. Phone and email
 * taps are forwarded to an optional ItemStateListener rather than handled here.
 */
package com.drasalix.leadtracking.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasalix.leadtracking.R;
import com.drasalix.leadtracking.model.LeadType;
import com.drasalix.leadtracking.model.SourceType;
import com.drasalix.leadtracking.model.SpreadsheetItem;
import com.drasalix.leadtracking.utils.DateUtils;
import com.drasalix.leadtracking.utils.StaticData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class DetailsItemFragment extends Fragment {

    //models
    private SpreadsheetItem item;
    /**
     * Optional; while it is null, the phone and email actions do nothing.
     */
    private ItemStateListener itemStateListener;

    //views
    private View nameLayout;
    /**
     * Each row has a layout whose visibility is toggled, plus title and value TextViews. The phone
     * and email rows also have an action label.
     */
    private TextView nameTitle;
    private TextView nameValue;

    private View typeLayout;
    private TextView typeTitle;
    private TextView typeValue;

    private View contactLayout;
    private TextView contactTitle;
    private TextView contactValue;

    private View phoneLayout;
    private TextView phoneTitle;
    private TextView phoneValue;
    private TextView phoneCall;

    private View emailLayout;
    private TextView emailTitle;
    private TextView emailValue;
    private TextView emailCall;

    private View sourceLayout;
    private TextView sourceTitle;
    private TextView sourceValue;

    private View countryLayout;
    private TextView countryTitle;
    private TextView countryValue;

    private View opportunityLayout;
    private TextView opportunityTitle;
    private TextView opportunityValue;

    private View forecastLayout;
    private TextView forecastTitle;
    private TextView forecastValue;

    private View dateLayout;
    private TextView dateTitle;
    private TextView dateValue;

    /**
     * US-format number formatter whose grouping separator is a space, used for the opportunity and
     * forecast amounts.
     */
    private DecimalFormat formatter;

    /**
     * Reads the skin from StaticData on every call, so the parsed data must be loaded before the
     * view is created. Titles and values use color3, while the phone and email action labels use
     * color5.
     */
    private void initColorScheme() {
        nameTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        nameValue.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());

        typeTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        typeValue.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());

        contactTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        contactValue.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());

        phoneTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        phoneValue.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        phoneCall.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor5());

        emailTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        emailValue.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        emailCall.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor5());

        sourceValue.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        sourceTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());

        countryTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        countryValue.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());

        opportunityTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        opportunityValue.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());

        forecastTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        forecastValue.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());

        dateTitle.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
        dateValue.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
    }

    /**
     * Needs the views and formatter from onCreateView, so it must not run before the view exists.
     * Text rows are shown only when TextUtils.isEmpty is false, meaning the value is neither null
     * nor empty. The type, source, number and date rows are shown for any non-null value. GONE
     * removes a hidden row from the layout so the remaining rows close up.
     */
    private void initData() {
        if(!TextUtils.isEmpty(item.getName())) {
            nameLayout.setVisibility(View.VISIBLE);
        } else {
            nameLayout.setVisibility(View.GONE);
        }
        // The text is set even when the row is hidden, so a value from an entry shown earlier by
        // update never lingers here.
        nameValue.setText(item.getName());

        // A null type hides the row and leaves typeValue holding whatever text it had before.
        if(item.getType() != null) {
            typeLayout.setVisibility(View.VISIBLE);
        } else {
            typeLayout.setVisibility(View.GONE);
        }
        // STRATEGIC maps to the strategic label, and any other non-null type maps to the tactical
        // one.
        if(item.getType() != null) {
            if(item.getType().equals(LeadType.STRATEGIC)) {
                typeValue.setText(R.string.leadtracking_strategic);
            } else {
                typeValue.setText(R.string.leadtracking_tactical);
            }
        }

        if(!TextUtils.isEmpty(item.getContact())) {
            contactLayout.setVisibility(View.VISIBLE);
        } else {
            contactLayout.setVisibility(View.GONE);
        }
        contactValue.setText(item.getContact());

        if(!TextUtils.isEmpty(item.getPhone())) {
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
        phoneValue.setText(item.getPhone());

        phoneValue.setText(item.getPhone());
        // The handler reads the item field when tapped rather than at bind time, so after update
        // it uses the new entry's phone.
        phoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemStateListener != null) {
                    itemStateListener.callPhone(item.getPhone());
                }
            }
        });

        if(!TextUtils.isEmpty(item.getEmail())) {
            emailLayout.setVisibility(View.VISIBLE);
        } else {
            emailLayout.setVisibility(View.GONE);
        }
        emailValue.setText(item.getEmail());
        // Same pattern as the phone action, passing the current entry's email.
        emailCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemStateListener != null) {
                    itemStateListener.email(item.getEmail());
                }
            }
        });

        if(item.getSource() != null) {
            sourceLayout.setVisibility(View.VISIBLE);
        } else {
            sourceLayout.setVisibility(View.GONE);
        }
        // DIRECT_SALES and REFERRAL get their own labels; every other non-null source shows the
        // solution partner label.
        if(item.getSource() != null) {
            if (item.getSource().equals(SourceType.DIRECT_SALES)) {
                sourceValue.setText(R.string.leadtracking_direct_sales);
            } else if(item.getSource().equals(SourceType.REFERRAL)) {
                sourceValue.setText(R.string.leadtracking_referral);
            } else {
                sourceValue.setText(R.string.leadtracking_solution_partner);
            }
        }

        if(!TextUtils.isEmpty(item.getCountry())) {
            countryLayout.setVisibility(View.VISIBLE);
        } else {
            countryLayout.setVisibility(View.GONE);
        }
        countryValue.setText(item.getCountry());

        if(item.getOpportunity() != null) {
            opportunityLayout.setVisibility(View.VISIBLE);
        } else {
            opportunityLayout.setVisibility(View.GONE);
        }
        // The value is formatted only when present, because the formatter throws on null. For
        // example, 1234567.5 becomes "1 234 567.5" with the space grouping.
        if(item.getOpportunity() != null)
            opportunityValue.setText(formatter.format(item.getOpportunity()));

        if(item.getForecast() != null) {
            forecastLayout.setVisibility(View.VISIBLE);
        } else {
            forecastLayout.setVisibility(View.GONE);
        }
        if(item.getForecast() != null)
            forecastValue.setText(formatter.format(item.getForecast()));

        if(item.getTime() != null) {
            dateLayout.setVisibility(View.VISIBLE);
        } else {
            dateLayout.setVisibility(View.GONE);
        }
        // The date row is filled only when a time exists, so DateUtils only receives non-null
        // values.
        if(item.getTime() != null)
            dateValue.setText(DateUtils.toDetailsDate(getActivity(), item.getTime()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with the activity's inflater rather than the one passed in. The view is not
        // attached to container here, which is the usual pattern for a fragment's root view.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View v = layoutInflater.inflate(R.layout.leadtracking_details_item,
                container, false);
        // The entry must be supplied as a Serializable argument under the key "details_item". With
        // no arguments, getArguments returns null and this line throws.
        item = (SpreadsheetItem) getArguments().getSerializable("details_item");

        // Cast to DecimalFormat so its symbols can be changed. US defaults group by three digits
        // and keep at most three fraction digits.
        formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);

        // getDecimalFormatSymbols returns a copy, so the changed symbols must be set back on the
        // formatter for the space separator to take effect.
        DecimalFormatSymbols otherSymbols = formatter.getDecimalFormatSymbols();
        otherSymbols.setGroupingSeparator(' ');
        formatter.setDecimalFormatSymbols(otherSymbols);

        //views initialization
        nameLayout = v.findViewById(R.id.leadtracking_details_item_name_layout);
        nameTitle = (TextView) v.findViewById(R.id.leadtracking_details_item_name_title);
        nameValue = (TextView) v.findViewById(R.id.leadtracking_details_item_name_value);

        typeLayout = v.findViewById(R.id.leadtracking_details_item_type_layout);
        typeTitle = (TextView) v.findViewById(R.id.leadtracking_details_item_type_title);
        typeValue = (TextView) v.findViewById(R.id.leadtracking_details_item_type_value);

        contactLayout = v.findViewById(R.id.leadtracking_details_item_contact_layout);
        contactTitle = (TextView) v.findViewById(R.id.leadtracking_details_item_contact_title);
        contactValue = (TextView) v.findViewById(R.id.leadtracking_details_item_contact_value);

        phoneLayout = v.findViewById(R.id.leadtracking_details_item_phone_layout);
        phoneTitle = (TextView) v.findViewById(R.id.leadtracking_details_item_phone_title);
        phoneValue = (TextView) v.findViewById(R.id.leadtracking_details_item_phone_value);
        phoneCall = (TextView) v.findViewById(R.id.leadtracking_details_item_phone_call);

        emailLayout = v.findViewById(R.id.leadtracking_details_item_email_layout);
        emailTitle = (TextView) v.findViewById(R.id.leadtracking_details_item_email_title);
        emailValue = (TextView) v.findViewById(R.id.leadtracking_details_item_email_value);
        emailCall = (TextView) v.findViewById(R.id.leadtracking_details_item_email_call);

        sourceLayout = v.findViewById(R.id.leadtracking_details_item_source_layout);
        sourceTitle = (TextView) v.findViewById(R.id.leadtracking_details_item_source_title);
        sourceValue = (TextView) v.findViewById(R.id.leadtracking_details_item_source_value);

        countryLayout = v.findViewById(R.id.leadtracking_details_item_country_layout);
        countryTitle = (TextView) v.findViewById(R.id.leadtracking_details_item_country_title);
        countryValue = (TextView) v.findViewById(R.id.leadtracking_details_item_country_value);

        opportunityLayout = v.findViewById(R.id.leadtracking_details_item_opportunity_layout);
        opportunityTitle = (TextView) v.findViewById(R.id.leadtracking_details_item_opportunity_title);
        opportunityValue = (TextView) v.findViewById(R.id.leadtracking_details_item_opportunity_value);

        forecastLayout = v.findViewById(R.id.leadtracking_details_item_forecast_layout);
        forecastTitle = (TextView) v.findViewById(R.id.leadtracking_details_item_forecast_title);
        forecastValue = (TextView) v.findViewById(R.id.leadtracking_details_item_forecast_value);

        dateLayout = v.findViewById(R.id.leadtracking_details_item_date_layout);
        dateTitle = (TextView) v.findViewById(R.id.leadtracking_details_item_date_title);
        dateValue = (TextView) v.findViewById(R.id.leadtracking_details_item_date_value);

        // Every view field must be found before these two run, because both dereference all of
        // them.
        initColorScheme();
        initData();
        return v;
    }

    /**
     * Can be set before or after the view exists, since the click handlers check the field only
     * when tapped.
     */
    public void setListener(ItemStateListener listener) {
        this.itemStateListener = listener;
    }

    /**
     * Update item data to be showed.
     * @param item spreadsheet item.
     */
    public void update(SpreadsheetItem item) {
        // Reuses the existing views, so the fragment's view must already be created.
        this.item = item;
        initData();
    }
}
