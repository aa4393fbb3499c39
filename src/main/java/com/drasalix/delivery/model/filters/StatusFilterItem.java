/*
 * Matches the status column against one DeliveryStatus by its ordinal.
 */
package com.drasalix.delivery.model.filters;

import com.drasalix.delivery.database.Columns;
import com.drasalix.delivery.model.DeliveryStatus;

public class StatusFilterItem extends BaseFilterItem
{
    private DeliveryStatus value;

    public StatusFilterItem(DeliveryStatus value) 
    {
        super(Columns.STATUS);
        this.value = value;
    }

    @Override
    public String getFilterString() 
    {
        // Uses the ordinal, not getValue, so DELIVERED gives " column = CAST(2 AS INTEGER)".
        return " " + getColumn().getColumnName()
                + " = CAST(" + value.ordinal() + " AS INTEGER)";
    }
}
