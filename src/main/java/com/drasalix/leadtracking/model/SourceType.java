package com.drasalix.leadtracking.model;

import android.content.Context;

import com.drasalix.leadtracking.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This enum represents lead source type.
 */
public enum SourceType {
    REFERRAL("REFERRAL"),
    DIRECT_SALES("DIRECT_SALES"),
    SOLUTION_PARTNER("SOLUTION_PARTNER");

    private String name;

    SourceType(String name) {
        this.name = name;
    }

    /**
     * Returns source type for the given string name.
     * @param name - source type name
     * @return -  source type for the input name or null object if it's not exists
     * */
    public static SourceType getByName(String name) {
        for (SourceType type : SourceType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }

        return null;
    }

    /**
     * Returns localized android string object for the given source type.
     * @param context - ui context
     * @param type - source type
     * @return android string object
     */
    public static String getStringValue(Context context, SourceType type) {
        return type.equals(DIRECT_SALES) ? context.getString(R.string.leadtracking_direct_sales)
                : type.equals(REFERRAL) ? context.getString(R.string.leadtracking_referral) : context.getString(R.string.leadtracking_solution_partner);
    }

    /**
     * Returns source types as list of android string objects.
     * @param context - ui context
     * @return list of android string objects
     */
    public static List<String> toStringArray(Context context) {
        List<String> res = new ArrayList<String>();
        res.add(context.getString(R.string.leadtracking_referral));
        res.add(context.getString(R.string.leadtracking_direct_sales));
        res.add(context.getString(R.string.leadtracking_solution_partner));

        return res;
    }

    /**
     * Returns source type name.
     * @return  - name of the source type
     * */
    public String getName() {
        return name;
    }
}
