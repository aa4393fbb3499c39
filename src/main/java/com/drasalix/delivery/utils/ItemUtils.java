/*
 * Compares an edited delivery item with its earlier copy and turns each courier-editable field
 * that changed into a sheet update keyed by the order id.
 */
package com.drasalix.delivery.utils;

import com.drasalix.delivery.database.Columns;
import com.drasalix.delivery.model.SpreadsheetItem;
import com.drasalix.delivery.model.UpdateItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemUtils {

    /**
     * @return the sheet updates for what the courier can edit: the comment and the status.
     */
    public static List<UpdateItem> toUpdates(SpreadsheetItem newItem, SpreadsheetItem oldItem) {
        // The list stays empty when neither field changed.
        List<UpdateItem> updates = new ArrayList<>();

        if (!newItem.getComment().equals(oldItem.getComment())) {
            updates.add(new UpdateItem(newItem.getOrderId(), Columns.COMMENT, newItem.getComment()));
        }

        if (!newItem.getStatus().equals(oldItem.getStatus())) {
            // The status is sent to the sheet as its enum ordinal, not its name.
            updates.add(new UpdateItem(newItem.getOrderId(), Columns.STATUS, newItem.getStatus().ordinal()));
        }

        return updates;
    }
}
