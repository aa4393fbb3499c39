/*
 * Keeps all database access in static methods over one shared SQLiteDatabase. The appId and
 * widgetOrder given to init decide which widget's tables every later call touches. Rows are
 * written with replace-on-conflict, so an item is identified by its sheet row and a container by
 * its document token. Edits wait in the updates table until clearUpdates. updateContainer is the
 * one place that writes LOADED as 1.
 */
package com.drasalix.inventory.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drasalix.inventory.model.Container;
import com.drasalix.inventory.model.ItemsContainer;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.model.filters.BaseFilterItem;
import com.drasalix.inventory.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the plugin's SQLite file. Each widget gets its own tables, named
 * TABLE_appId_order: the sheet's items, the edited items waiting for upload, and the container
 * row that tells which sheet is stored and whether it is loaded. init must run first.
 */
public class SqlAdapter {

    private static final String CONTAINER_TABLE = "CONTAINER";
    private static final String ITEMS_TABLE = "ITEMS";
    private static final String UPDATES_TABLE = "UPDATES";
    /**
     * Shared by the items and updates tables, so DBHelper fills and parses rows of either table
     * the same way. SP_ROW_ID is the sheet row and the primary key.
     */
    private static final String ITEM_COLUMNS = "(SP_ROW_ID INTEGER PRIMARY KEY, SKU TEXT, IMAGE TEXT, NAME TEXT,"
            + " CATEGORY TEXT, QUANTITY REAL, BARCODE TEXT, DATE_CHECKED INTEGER, DATE_FORMAT INTEGER)";
    private static SQLiteDatabase db;
    private static String databaseName = "inventory.db";
    private static String appId;
    private static int widgetOrder;

    /**
     * Calling init again with another appId or order points all later calls at that widget's
     * tables; IF NOT EXISTS leaves existing tables and their rows in place.
     */
    public static void init(Context context, String appId, int widgetOrder) {
        SqlAdapter.appId = appId;
        SqlAdapter.widgetOrder = widgetOrder;
        db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + createTableName(ITEMS_TABLE) + ITEM_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + createTableName(UPDATES_TABLE) + ITEM_COLUMNS);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + createTableName(CONTAINER_TABLE)
                + "(DOCUMENT_TOKEN TEXT PRIMARY KEY, SHEET_TITLE TEXT, DATE_FORMAT INTEGER, ROWS_COUNT INTEGER, LOADED INTEGER)");
    }

    private static String createTableName(String tableName) {
        // For example, ITEMS with appId abc and order 2 gives ITEMS_abc_2.
        return String.format("%s_%s_%d", tableName, appId, widgetOrder);
    }

    private static void insert(String table, ContentValues cv) {
        // With CONFLICT_REPLACE, saving the same SP_ROW_ID twice keeps only the latest row, so
        // repeated edits of one item leave a single pending update.
        db.insertWithOnConflict(createTableName(table), "", cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Empties the items and the container; pending updates are kept.
     */
    public static void clearItems() {
        db.execSQL("DELETE FROM " + createTableName(ITEMS_TABLE));
        db.execSQL("DELETE FROM " + createTableName(CONTAINER_TABLE));
    }

    /**
     * Forgets the pending updates, once they are uploaded.
     */
    public static void clearUpdates() {
        db.execSQL("DELETE FROM " + createTableName(UPDATES_TABLE));
    }

    public static void saveToDb(ItemsContainer itemsContainer) {
        // The whole batch is one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of the batch.
        db.beginTransaction();
        try {
            for (SpreadsheetItem item : itemsContainer.getItems()) {
                ContentValues cv = new ContentValues();
                DBHelper.fill(cv, item);
                insert(ITEMS_TABLE, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void saveToDb(SpreadsheetItem item) {
        ContentValues cv = new ContentValues();
        DBHelper.fill(cv, item);
        insert(ITEMS_TABLE, cv);
    }

    public static void saveUpdate(SpreadsheetItem item) {
        ContentValues cv = new ContentValues();
        DBHelper.fill(cv, item);
        insert(UPDATES_TABLE, cv);
    }

    public static void saveToDb(Container container) {
        ContentValues cv = new ContentValues();
        DBHelper.fillContainer(cv, container);
        insert(CONTAINER_TABLE, cv);
    }

    /**
     * Marks the sheet loaded. Its date format, used for new dates, is the first text date format
     * found in the loaded items.
     */
    public static void updateContainer(String documentToken, String sheetTitle, Integer rowsCount) {
        // INSERT OR REPLACE overwrites the container with the same token. When no item has a
        // format above SERIAL, the subquery yields NULL, which getContainerDateFormat later
        // returns as null.
        db.execSQL("INSERT OR REPLACE INTO " + createTableName(CONTAINER_TABLE)
                        + " (DOCUMENT_TOKEN, SHEET_TITLE, DATE_FORMAT, ROWS_COUNT, LOADED) VALUES (?, ?, (SELECT DATE_FORMAT FROM "
                        + createTableName(ITEMS_TABLE) + " WHERE DATE_FORMAT > ? ORDER BY SP_ROW_ID LIMIT 1), ?, 1)",
                new Object[]{documentToken, sheetTitle, DateUtils.DateFormats.SERIAL.ordinal(), rowsCount});
    }

    private static Integer count(String table) {
        // COUNT(*) always returns exactly one row, so moveToFirst finds a row here.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + createTableName(table), null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    public static Integer getItemsCount() {
        return count(ITEMS_TABLE);
    }

    public static int getUpdatesCount() {
        return count(UPDATES_TABLE);
    }

    /**
     * @return all items ordered by sheet row, so that an item's position is its row less the first
     * row.
     */
    public static Cursor getAllItems() {
        // The cursor is returned open and the caller must close it.
        // CursorRecyclerViewAdapter.swapCursor, for example, closes the cursor it replaces.
        return db.rawQuery("SELECT * FROM " + createTableName(ITEMS_TABLE) + " ORDER BY SP_ROW_ID", null);
    }

    public static Cursor getFilteredData(BaseFilterItem item) {
        // The filter text follows WHERE with no space in between, so getFilterString must begin
        // with one.
        return db.rawQuery("SELECT * FROM " + createTableName(ITEMS_TABLE) + " WHERE"
                + item.getFilterString() + " ORDER BY SP_ROW_ID", null);
    }

    public static List<SpreadsheetItem> getUpdates() {
        List<SpreadsheetItem> items = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + createTableName(UPDATES_TABLE) + " ORDER BY SP_ROW_ID", null);
        try {
            while (cursor.moveToNext()) {
                // Each row becomes a SpreadsheetItem through DBHelper, in sheet-row order; an
                // empty table gives an empty list.
                items.add(DBHelper.parse(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * @return the stored container of the sheet, or null.
     */
    public static Container getContainer(String documentToken) {
        Cursor cursor = db.rawQuery("SELECT * FROM " + createTableName(CONTAINER_TABLE)
                + " WHERE DOCUMENT_TOKEN = ?", new String[]{documentToken});
        try {
            // DOCUMENT_TOKEN is the primary key, so at most one row matches.
            return cursor.moveToFirst() ? DBHelper.parseContainer(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public static boolean containerLoaded(String documentToken) {
        Container container = getContainer(documentToken);
        // Any positive LOADED value counts as loaded, and a missing container counts as not
        // loaded.
        return container != null && container.getLoaded() > 0;
    }

    /**
     * @return the date format of the stored sheet, or null when it has none.
     */
    public static Integer getContainerDateFormat() {
        // Reads whichever container row comes first, without filtering by document token.
        Cursor cursor = db.rawQuery("SELECT DATE_FORMAT FROM " + createTableName(CONTAINER_TABLE), null);
        try {
            // A missing row and a NULL format both give null.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : null;
        } finally {
            cursor.close();
        }
    }
}
