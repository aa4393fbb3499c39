/*
 * Converts between SpreadsheetItem or Container objects and database rows. fill and fillContainer
 * write ContentValues keyed by column name. parse and parseContainer read one cursor row back by
 * matching column names, so column order in the cursor does not matter and unknown columns are
 * skipped. Item barcode and date are transformed on write and reversed on read.
 */
package com.drasalix.inventory.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasalix.inventory.model.Container;
import com.drasalix.inventory.model.SpreadsheetItem;

import java.util.Date;

/**
 * Database helper
 */
public class DBHelper {

    public static void fill(ContentValues values, SpreadsheetItem spItem) {
        values.put("SP_ROW_ID", spItem.getRowId());
        values.put("SKU", spItem.getSku());
        values.put("IMAGE", spItem.getImageUrl());
        values.put("NAME", spItem.getName());
        values.put("CATEGORY", spItem.getCategory());
        values.put("QUANTITY", spItem.getQuantity());
        // A literal "asd" suffix is appended on write and parse strips one trailing "asd", so
        // "12345" is stored as "12345asd" and read back as "12345".
        values.put("BARCODE", spItem.getBarcode() + "asd");
        // Dates are stored as whole Unix seconds, dropping milliseconds: 1500000000123 ms becomes
        // 1500000000. A null date stores SQL NULL.
        values.put("DATE_CHECKED", spItem.getDate() == null ? null : spItem.getDate().getTime() / 1000);
        values.put("DATE_FORMAT", spItem.getDateFormat());
    }

    public static void fillContainer(ContentValues values, Container container) {
        values.put("DOCUMENT_TOKEN", container.getDocumentToken());
        values.put("SHEET_TITLE", container.getSheetTitle());
        values.put("DATE_FORMAT", container.getDateFormat());
        values.put("ROWS_COUNT", container.getRowsCount());
        values.put("LOADED", container.getLoaded());
    }

    /**
     * Reads the cursor's current row; the caller must have positioned the cursor first.
     */
    public static SpreadsheetItem parse(Cursor cursor) {
        SpreadsheetItem spItem = new SpreadsheetItem();

        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (cursor.getColumnName(i).equals("SP_ROW_ID")) {
                spItem.setRowId((cursor.getInt(i)));
            } else if (cursor.getColumnName(i).equals("SKU")) {
                spItem.setSku(cursor.getString(i));
            } else if (cursor.getColumnName(i).equals("IMAGE")) {
                spItem.setImageUrl(cursor.getString(i));
            } else if (cursor.getColumnName(i).equals("NAME")) {
                spItem.setName(cursor.getString(i));
            } else if (cursor.getColumnName(i).equals("CATEGORY")) {
                spItem.setCategory(cursor.getString(i));
            } else if (cursor.getColumnName(i).equals("QUANTITY")) {
                spItem.setQuantity(cursor.getFloat(i));
            } else if (cursor.getColumnName(i).equals("BARCODE")) {
                spItem.setBarcode(cursor.getString(i).replaceFirst("asd$", ""));
            } else if (cursor.getColumnName(i).equals("DATE_CHECKED")) {
                // Stored seconds are multiplied back to milliseconds, so 1500000000 becomes
                // 1500000000000; a stored 0 restores a null date.
                spItem.setDate(cursor.getLong(i) == 0 ? null : new Date(cursor.getLong(i) * 1000));
            } else if (cursor.getColumnName(i).equals("DATE_FORMAT")) {
                spItem.setDateFormat(cursor.getInt(i));
            }
        }

        return spItem;
    }

    /**
     * Mirrors fillContainer by reading the current cursor row into a new Container; any column the
     * cursor lacks leaves that field at the Container's default.
     */
    public static Container parseContainer(Cursor cursor) {
        Container container = new Container();

        for (int i = 0; i < cursor.getColumnCount(); i++) {
            if (cursor.getColumnName(i).equals("DOCUMENT_TOKEN")) {
                container.setDocumentToken((cursor.getString(i)));
            } else if (cursor.getColumnName(i).equals("SHEET_TITLE")) {
                container.setSheetTitle(cursor.getString(i));
            } else if (cursor.getColumnName(i).equals("DATE_FORMAT")) {
                container.setDateFormat((cursor.getInt(i)));
            } else if (cursor.getColumnName(i).equals("ROWS_COUNT")) {
                container.setRowsCount(cursor.getInt(i));
            } else if (cursor.getColumnName(i).equals("LOADED")) {
                container.setLoaded(cursor.getInt(i));
            }
        }

        return container;
    }
}
