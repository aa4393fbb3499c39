/*
 * Compares an edited spreadsheet item with its earlier state and turns each changed field into an
 * UpdateItem carrying the new item's id, the column and the new value. The list follows the fixed
 * order of the checks below and is empty when nothing differs.
 */
package com.drasalix.leadtracking.utils;

import com.drasalix.leadtracking.database.Columns;
import com.drasalix.leadtracking.model.SpreadsheetItem;
import com.drasalix.leadtracking.model.UpdateItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemUtils {

    /**
     * Every equals call is made on newItem's value, so name, contact, phone, email, country,
     * opportunity, forecast and colorHex must be non-null on newItem. Type, source and time are
     * checked for null first, and a null new value there produces no update.
     */
    public static List<UpdateItem> toUpdates(SpreadsheetItem newItem, SpreadsheetItem oldItem) {
        List<UpdateItem> updates = new ArrayList<>();

        if (!newItem.getName().equals(oldItem.getName())) {
            updates.add(new UpdateItem(newItem.getId(), Columns.NAME, newItem.getName()));
        }

        if (!newItem.getContact().equals(oldItem.getContact())) {
            updates.add(new UpdateItem(newItem.getId(), Columns.CONTACT, newItem.getContact()));
        }

        // Type and source are sent by their getName() text, not as the objects themselves.
        if (newItem.getType() != null && !newItem.getType().equals(oldItem.getType())) {
            updates.add(new UpdateItem(newItem.getId(), Columns.TYPE, newItem.getType().getName()));
        }

        if (!newItem.getPhone().equals(oldItem.getPhone())) {
            updates.add(new UpdateItem(newItem.getId(), Columns.PHONE, newItem.getPhone()));
        }

        if (!newItem.getEmail().equals(oldItem.getEmail())) {
            updates.add(new UpdateItem(newItem.getId(), Columns.EMAIL, newItem.getEmail()));
        }

        if (newItem.getSource() != null && !newItem.getSource().equals(oldItem.getSource())) {
            updates.add(new UpdateItem(newItem.getId(), Columns.SOURCE, newItem.getSource().getName()));
        }

        if (!newItem.getCountry().equals(oldItem.getCountry())) {
            updates.add(new UpdateItem(newItem.getId(), Columns.COUNTRY, newItem.getCountry()));
        }

        // Opportunity and forecast are written as Long values obtained through longValue().
        if (!newItem.getOpportunity().equals(oldItem.getOpportunity())) {
            updates.add(new UpdateItem(newItem.getId(), Columns.OPPORTUNITY, Long.valueOf(newItem.getOpportunity().longValue())));
        }

        if (!newItem.getForecast().equals(oldItem.getForecast())) {
            updates.add(new UpdateItem(newItem.getId(), Columns.FORECAST, Long.valueOf(newItem.getForecast().longValue())));
        }

        if (newItem.getTime() != null && !newItem.getTime().equals(oldItem.getTime())) {
            updates.add(new UpdateItem(newItem.getId(), Columns.TIME, newItem.getTime()));
        }

        // A colour change yields two updates, COLOR_HEX then COLOR_INT, so both colour columns
        // change together.
        if (!newItem.getColorHex().equals(oldItem.getColorHex())) {
            updates.add(new UpdateItem(newItem.getId(), Columns.COLOR_HEX, newItem.getColorHex()));
            updates.add(new UpdateItem(newItem.getId(), Columns.COLOR_INT, Long.valueOf(newItem.getColorInt())));
        }

        return updates;
    }
}
