/*
 * Maps delivery model objects to and from Android database rows by column name. The fill methods
 * copy fields into ContentValues, and the parse methods read a Cursor's current row back into new
 * objects. Both sides share the same encodings: times in seconds, status as the DeliveryStatus
 * ordinal and update columns as Columns ids.
 */
package com.drasalix.delivery.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasalix.delivery.model.Container;
import com.drasalix.delivery.model.CourierItem;
import com.drasalix.delivery.model.DeliveryStatus;
import com.drasalix.delivery.model.SpreadsheetItem;
import com.drasalix.delivery.model.UpdateItem;

import java.util.Date;

@SuppressWarnings("HardCodedStringLiteral")
public class DBHelper {

    /**
     * The signature is not written here; fillSignature stores it with the order id separately.
     */
    public static void fill(ContentValues values, SpreadsheetItem item) {
        values.put("ORDER_ID", item.getOrderId());
        values.put("SP_ROW_ID", item.getRowId());
        values.put("PLACE", item.getPlace());
        values.put("CONTACT", item.getContact());
        values.put("ADDRESS", item.getAddress());
        // Lowercase copies are stored next to ADDRESS, COMMENT and COURIER, so Main Street becomes
        // main street; a null source gives an empty string.
        values.put("ADDRESS_LOWER", item.getAddress() != null ? item.getAddress().toLowerCase() : "");
        values.put("PHONE", item.getPhone());
        values.put("COMMENT", item.getComment());
        values.put("COMMENT_LOWER", item.getComment() != null ? item.getComment().toLowerCase() : "");
        values.put("COURIER", item.getCourier());
        values.put("COURIER_LOWER", item.getCourier() != null ? item.getCourier().toLowerCase() : "");
        // Milliseconds are cut to whole seconds, so 1700000000123 becomes 1700000000; a null time
        // is stored as null.
        values.put("DELIVERED_TIME", item.getTime() != null ? item.getTime().getTime() / 1000 : null);
        // Stored as the ordinal, so the order of the DeliveryStatus constants must stay fixed for
        // parse to read it back.
        values.put("STATUS", item.getStatus().ordinal());
        values.put("DATE_FORMAT", item.getDateFormat());
    }

    public static void fillContainer(ContentValues values, Container container) {
        values.put("DOCUMENT_TOKEN", container.getDocumentToken());
        values.put("SHEET_TITLE", container.getSheetTitle());
        values.put("ROWS_COUNT", container.getRowsCount());
        values.put("LOADED", container.getLoaded());
    }

    public static void fillUpdate(ContentValues values, UpdateItem update) {
        values.put("ORDER_ID", update.getOrderId());
        // Saved as the column id, which parseUpdate turns back into the constant.
        values.put("COLUMN_NUMBER", update.getColumn().getColumnId());
        values.put("VALUE_INTEGER", update.getIntegerValue());
        values.put("VALUE_TEXT", update.getStringValue());
    }

    /**
     * Pairs the signature blob with the order id, kept apart from the item row that fill writes.
     */
    public static void fillSignature(ContentValues values, SpreadsheetItem item) {
        values.put("ORDER_ID", item.getOrderId());
        values.put("SIGNATURE", item.getSignature());
    }

    public static SpreadsheetItem parse(Cursor cursor) {
        SpreadsheetItem item = new SpreadsheetItem();
        // Columns are matched by name and unmatched ones are skipped, so the cursor may carry any
        // subset of columns or extra ones.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // Checked outside the else-if chain that starts at ORDER_ID; the effect is the same
            // because column names are distinct.
            if (cursor.getColumnName(i).equals("SP_ROW_ID")) {
                item.setRowId(cursor.getInt(i));
            }
            if (cursor.getColumnName(i).equals("ORDER_ID")) {
                item.setOrderId(cursor.getString(i));
            } else
            if (cursor.getColumnName(i).equals("PLACE")) {
                item.setPlace(cursor.getString(i));
            } else
            if (cursor.getColumnName(i).equals("CONTACT")) {
                item.setContact(cursor.getString(i));
            } else
            if (cursor.getColumnName(i).equals("ADDRESS")) {
                item.setAddress(cursor.getString(i));
            } else
            if (cursor.getColumnName(i).equals("PHONE")) {
                item.setPhone(cursor.getString(i));
            } else
            if (cursor.getColumnName(i).equals("COMMENT")) {
                item.setComment(cursor.getString(i));
            } else
            if (cursor.getColumnName(i).equals("COURIER")) {
                item.setCourier(cursor.getString(i));
            } else
            if (cursor.getColumnName(i).equals("DELIVERED_TIME")) {
                // A stored 0 reads back as no time; otherwise seconds are scaled back to
                // milliseconds, so any sub-second part dropped by fill stays lost.
                item.setTime(cursor.getLong(i) == 0 ? null : new Date(cursor.getLong(i) * 1000));
            } else
            if (cursor.getColumnName(i).equals("STATUS")) {
                // An ordinal outside DeliveryStatus.values() throws
                // ArrayIndexOutOfBoundsException.
                item.setStatus(DeliveryStatus.values()[cursor.getInt(i)]);
            } else
            if (cursor.getColumnName(i).equals("SIGNATURE")) {
                item.setSignature(cursor.getBlob(i));
            } else
            if (cursor.getColumnName(i).equals("DATE_FORMAT")) {
                item.setDateFormat(cursor.getInt(i));
            }
        }
        return item;
    }

    public static Container parseContainer(Cursor cursor) {
        Container container = new Container();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (cursor.getColumnName(i).equals("DOCUMENT_TOKEN")) {
                container.setDocumentToken(cursor.getString(i));
            } else if (cursor.getColumnName(i).equals("SHEET_TITLE")) {
                container.setSheetTitle(cursor.getString(i));
            } else if (cursor.getColumnName(i).equals("ROWS_COUNT")) {
                container.setRowsCount(cursor.getInt(i));
            } else if (cursor.getColumnName(i).equals("LOADED")) {
                container.setLoaded(cursor.getInt(i));
            }
        }
        return container;
    }

    /**
     * Reads a pending update. COLUMN_NUMBER goes through Columns.values(), which works because ids
     * match ordinals; an id above 10 throws.
     */
    public static UpdateItem parseUpdate(Cursor cursor) {
        UpdateItem item = new UpdateItem();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (cursor.getColumnName(i).equals("SP_ROW_ID")) {
                item.setRowId(cursor.getInt(i));
            } else if (cursor.getColumnName(i).equals("ORDER_ID")) {
                item.setOrderId(cursor.getString(i));
            } else if (cursor.getColumnName(i).equals("COLUMN_NUMBER")) {
                item.setColumn(Columns.values()[cursor.getInt(i)]);
            } else if (cursor.getColumnName(i).equals("VALUE_INTEGER")) {
                item.setIntegerValue(cursor.getInt(i));
            } else if (cursor.getColumnName(i).equals("VALUE_TEXT")) {
                item.setStringValue(cursor.getString(i));
            } else if (cursor.getColumnName(i).equals("DATE_FORMAT")) {
                item.setDateFormat(cursor.getInt(i));
            } else if (cursor.getColumnName(i).equals("COURIER")) {
                item.setCourier(cursor.getString(i));
            }
        }
        return item;
    }

    /**
     * Builds a courier entry from the COURIER column and an order count read from a column named
     * CNT.
     */
    public static CourierItem parseCourier(Cursor cursor) {
        CourierItem item = new CourierItem();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (cursor.getColumnName(i).equals("COURIER")) {
                item.setCourier(cursor.getString(i));
            } else if (cursor.getColumnName(i).equals("CNT")) {
                item.setOrderCount(cursor.getInt(i));
            }
        }
        return item;
    }
}
