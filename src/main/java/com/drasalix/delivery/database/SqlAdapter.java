/*
 * Keeps a local SQLite copy of spreadsheet delivery rows, their pending column updates, captured
 * signatures and a record of the loaded sheet, all through static methods over one shared database
 * handle. Each table name gets the app id and widget order given to init as a suffix, so several
 * widgets can keep separate tables in one database file. Callers must call init first, which sets
 * that shared state and builds the tables when the items table is missing. Reads narrow the items
 * table with a BaseFilterItem clause, and updateNewItems copies stored updates onto item rows.
 */
package com.drasalix.delivery.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drasalix.delivery.model.Container;
import com.drasalix.delivery.model.CourierItem;
import com.drasalix.delivery.model.ItemsContainer;
import com.drasalix.delivery.model.SpreadsheetItem;
import com.drasalix.delivery.model.UpdateItem;
import com.drasalix.delivery.model.filters.BaseFilterItem;
import com.drasalix.delivery.model.filters.NowFilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static state, so every caller in the process shares the same handle and the same
 * table suffix; calling init with another app id or order switches all later queries to that
 * widget's tables.
 */
public class SqlAdapter {

    private static final String CONTAINER_TABLE = "CONTAINER";
    private static final String ITEMS_TABLE = "ITEMS";
    private static final String UPDATES_TABLE = "UPDATES";
    private static final String SIGNATURES_TABLE = "SIGNATURES";
    /**
     * Opened lazily by init or dropTables and never closed here; the query methods assume it is
     * already set.
     */
    private static SQLiteDatabase db = null;
    /**
     * Used only to open the database, in init and dropTables.
     */
    private static Context context;
    private static String databaseName = "inventory.db";
    /**
     * Together with widgetOrder, forms the suffix createTableName adds to each table name; both
     * are set only by init.
     */
    private static String appId;
    private static int widgetOrder;

    /**
     * Rebuilds empty items and container tables; the updates and signatures tables are not
     * dropped, so pending updates and signatures survive this reset.
     */
    public static void clearItems() {
        dropTables();
        createTableItems();
        createTableContainer();
    }

    /**
     * Check loaded sheet or not
     *
     * @param documentToken
     * @return
     */
    public static boolean containerLoaded(String documentToken) {
        Cursor result = null;
        boolean exist = false;
        try {
            // Reads the LOADED flag of the container row whose token matches; the CAST makes the
            // bound argument compare as text.
            result = db.rawQuery("SELECT LOADED FROM " + createTableName(CONTAINER_TABLE) + " WHERE DOCUMENT_TOKEN = CAST ( ? as TEXT)", new String[]{documentToken});

            if (result != null && result.getCount() != 0) {
                result.moveToNext();
            }
            // Any positive LOADED value counts as loaded. With no matching row the cursor is still
            // before the first row, so this read throws and the method returns false.
            exist = result.getInt(0) > 0;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (result != null) {
                result.close();
            }
        }

        return exist;
    }

    /**
     * Create table with sheets information
     */
    private static void createTableContainer() {
        // DOCUMENT_TOKEN is the key, so saveToDb with CONFLICT_REPLACE replaces a row with the
        // same token; the numbered comments give each column's index in a SELECT * cursor.
        String create =
                String.format("CREATE TABLE %s ", createTableName(CONTAINER_TABLE))
                        + "("
                        + "  DOCUMENT_TOKEN TEXT PRIMARY KEY,"
                        + //0
                        "  SHEET_TITLE TEXT,"
                        + //1
                        "  ROWS_COUNT INTEGER,"
                        + //2
                        "  LOADED INTEGER"
                        + //3
                        " )";

        db.execSQL(create);
    }

    /**
     * Create table with items information
     */
    private static void createTableItems() {
        // ORDER_ID is the key, so saveToDb calls with CONFLICT_REPLACE overwrite an existing
        // order's row instead of adding a second one. DELIVERED_TIME and SP_ROW_ID form the sort
        // order used by getFilteredData and getPositionForQuery.
        String create =
                String.format("CREATE TABLE %s ", createTableName(ITEMS_TABLE))
                        + "("
                        + "  ORDER_ID TEXT PRIMARY KEY,"
                        + //0
                        "  SP_ROW_ID INTEGER,"
                        + //1
                        "  PLACE TEXT,"
                        + //2
                        "  CONTACT TEXT,"
                        + //3
                        "  ADDRESS TEXT,"
                        + //4
                        "  ADDRESS_LOWER TEXT,"
                        + //5
                        "  PHONE TEXT,"
                        + //6
                        "  COMMENT TEXT,"
                        + //7
                        "  COMMENT_LOWER TEXT,"
                        + //8
                        "  COURIER TEXT,"
                        + //9
                        "  COURIER_LOWER TEXT,"// 10
                        + "  DELIVERED_TIME INTEGER,"// 11
                        + "  STATUS INTEGER,"// 12
                        + "  DATE_FORMAT INTEGER" + // 13
                        " )";

        db.execSQL(create);
    }

    /**
     * Create completed table name for specific sheetWidget
     *
     * @param tableName Initial table name
     * @return String Table name for database
     */
    private static String createTableName(String tableName) {
        // Appends the app id and widget order to the base name; for example ITEMS with app id abc
        // and order 2 gives ITEMS_abc_2. The result goes unquoted into SQL, so appId must form a
        // valid table name.
        return String.format("%s_%s_%d", tableName, appId, widgetOrder);
    }

    /**
     * Create table with signature information
     */
    private static void createTableSignatures() {
        // One signature blob per order; the ORDER_ID key lets saveSignature replace an earlier
        // signature for the same order.
        String create =
                String.format("CREATE TABLE %s ", createTableName(SIGNATURES_TABLE))
                        + "("
                        + "  ORDER_ID TEXT PRIMARY KEY,"
                        +//0
                        "  SIGNATURE BLOB"
                        + //1
                        " )";

        db.execSQL(create);
    }

    /**
     * Create table to store updates information
     */
    private static void createTableUpdates() {
        // The composite key on ORDER_ID and COLUMN_NUMBER keeps one pending value per order and
        // column, so a newer update for the same cell replaces the older one. VALUE_TEXT has no
        // declared type, so SQLite stores whatever type is bound.
        String create =
                String.format("CREATE TABLE %s ", createTableName(UPDATES_TABLE))
                        + "("
                        + "  ORDER_ID TEXT,"
                        + //0
                        "  COLUMN_NUMBER TEXT,"
                        + //1
                        "  VALUE_INTEGER INTEGER,"
                        + //2
                        "  VALUE_TEXT,"
                        + //3
                        "  PRIMARY KEY( ORDER_ID, COLUMN_NUMBER)"
                        + ")";

        db.execSQL(create);
    }

    /**
     * Create all tables
     */
    private static void createTables() {
        // Drops items and container first so their CREATE statements do not meet existing tables.
        dropTables();
        createTableItems();
        createTableContainer();
        createTableUpdates();
        createTableSignatures();
    }

    /**
     * Drop items and container tables
     */
    public static void dropTables() {
        // Opens the database if init has not, which needs context to be set already.
        if (db == null) {
            db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
        }

        // IF EXISTS keeps the drops quiet when the tables are absent; any other SQL error is
        // swallowed.
        try {
            db.execSQL(String.format("DROP TABLE IF EXISTS %s", createTableName(ITEMS_TABLE)));
            db.execSQL(String.format("DROP TABLE IF EXISTS %s", createTableName(CONTAINER_TABLE)));
        } catch (Exception e) { /* nop */ }
    }

    /**
     * Check whether table exists
     *
     * @param tableName
     * @return boolean shows is table exist
     */
    private static boolean existTable(String tableName) {
        // sqlite_master lists the tables in the file; a non-zero row count means the suffixed
        // table exists. Callers pass the base name, and the cursor is closed on both paths.
        Cursor result = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?", new String[]{
                createTableName(tableName)
        });
        if (result != null) {
            if (result.getCount() > 0) {
                result.close();
                return true;
            }
            result.close();
        }
        return false;
    }

    /**
     * Get all updates for all items in database
     *
     * @return List<UpdateItem>
     */
    private static List<UpdateItem> getAllUpdates() {

        String updates = "SELECT * FROM " + createTableName(UPDATES_TABLE);

        // The inner join keeps only updates whose ORDER_ID still has an item row and exposes that
        // row's SP_ROW_ID, COURIER and DATE_FORMAT under those aliases for DBHelper.parseUpdate.
        String query = "SELECT core.*, items.SP_ROW_ID AS SP_ROW_ID, items.COURIER AS COURIER, items.DATE_FORMAT AS DATE_FORMAT FROM ("
                + updates + ") core INNER JOIN "
                + createTableName(ITEMS_TABLE) + " items"
                + " ON core.ORDER_ID = items.ORDER_ID";

        List<UpdateItem> items = new ArrayList<UpdateItem>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);

            // moveToFirst returns false on an empty result, so an empty table gives an empty list.
            // If a row fails to parse, the catch ends the loop and the rows read so far are
            // returned.
            if (cursor.moveToFirst()) {
                do {
                    items.add(DBHelper.parseUpdate(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    /**
     * Get spreadsheet information from SQLite DB
     *
     * @return Container
     */
    public static Container getContainer(String documentToken) {
        Cursor cursor = null;
        Container container = null;
        try {
            // Reads every container row without filtering. Because the loop overwrites container
            // each time, the last row wins, and null comes back when the table is empty or the
            // query fails.
            cursor = db.rawQuery("SELECT * FROM " + createTableName(CONTAINER_TABLE), null);

            if (cursor.moveToFirst()) {
                do {
                    container = DBHelper.parseContainer(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return container;
    }

    /**
     * Get all items by some filter
     *
     * @param item
     * @return List<SpreadsheetItem>
     */
    public static List<SpreadsheetItem> getData(BaseFilterItem item) {
        // The filter's clause is pasted after WHERE, so getFilterString must return a complete SQL
        // condition on ITEMS columns. No ORDER BY is applied, so row order is whatever SQLite
        // returns.
        String query = "SELECT * FROM " + createTableName(ITEMS_TABLE)
                + " WHERE " + item.getFilterString();

        List<SpreadsheetItem> items = new ArrayList<SpreadsheetItem>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    items.add(DBHelper.parse(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    /**
     * Get all couriers from database
     *
     * @return List<CourierItem>
     */
    public static List<CourierItem> getDistinctCouriers() {

        NowFilterItem filter = new NowFilterItem();

        // Counts, per non-empty courier, only the rows that also pass the NowFilterItem clause.
        String core =
                "SELECT DISTINCT COURIER, COUNT(*) CNT FROM " + createTableName(ITEMS_TABLE)
                        + " WHERE COURIER != '' AND " + filter.getFilterString()
                        + " GROUP BY COURIER";

        // Starting from every non-empty courier in the items table and left-joining those counts
        // makes couriers with no passing rows appear with CNT 0. For instance, a courier with
        // three rows of which one passes gets 1, and one with none passing gets 0. DISTINCT
        // collapses the per-item rows to one per courier, sorted by name.
        String query =
                "SELECT DISTINCT first.COURIER, CASE WHEN second.CNT IS NULL THEN 0 ELSE second.CNT END CNT FROM "
                        + createTableName(ITEMS_TABLE) + " first LEFT JOIN ("
                        + core + " ) second ON first.COURIER = second.COURIER "
                        + "WHERE first.COURIER IS NOT NULL AND first.COURIER != '' ORDER BY first.COURIER";

        Cursor cursor = null;
        List<CourierItem> items = new ArrayList<CourierItem>();

        try {
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    items.add(DBHelper.parseCourier(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    /**
     * Get items according filter item
     *
     * @param item
     * @return Cursor
     */
    public static Cursor getFilteredData(BaseFilterItem item) {
        String items = "SELECT * FROM " + createTableName(ITEMS_TABLE)
                + " WHERE " + item.getFilterString();

        // Left-joins the signatures so items without one still appear, with a null SIGNATURE. The
        // WHERE and ORDER BY match getPositionForQuery, and each ORDER_ID has at most one
        // signature row, so an index found there points at the same row in this cursor.
        String query = "SELECT core.*, sign.SIGNATURE AS SIGNATURE FROM ("
                + items + ") core LEFT JOIN " + createTableName(SIGNATURES_TABLE)
                + " sign"
                + " ON core.ORDER_ID = sign.ORDER_ID"
                + " ORDER BY core.DELIVERED_TIME, SP_ROW_ID";

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The cursor is returned open, and the caller must close it; it is null when the query
        // throws.
        return cursor;
    }

    /**
     * @return count of items in database
     */
    public static Integer getItemsCount() {
        // COUNT always yields one row, which moveToNext below positions on. If the query fails,
        // for example because the table is missing, 0 is returned.
        String query =
                "SELECT COUNT (*) FROM " + createTableName(ITEMS_TABLE);

        Cursor result = null;
        Integer rowCount = 0;
        try {
            result = db.rawQuery(query, null);
            if (result != null && result.getCount() != 0) {
                result.moveToNext();
            }
            rowCount = result.getInt(0);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (result != null) {
                result.close();
            }
        }

        return rowCount;
    }

    /**
     * Return position for item according filter.
     * Compares SP_ROW_ID of row and input.
     *
     * @param item
     * @param rowId
     * @return index of item in cursor
     */
    public static int getPositionForQuery(BaseFilterItem item, int rowId) {
        // Uses the same filter and the same DELIVERED_TIME, SP_ROW_ID order as getFilteredData, so
        // the index found here lines up with that cursor.
        String query = "SELECT SP_ROW_ID FROM " + createTableName(ITEMS_TABLE)
                + " WHERE " + item.getFilterString();
        query += " ORDER BY DELIVERED_TIME, SP_ROW_ID ";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            // Walks rows in order and returns the zero-based index of the first whose SP_ROW_ID
            // equals rowId; for rowId 7 over rows 3, 7, 9 it returns 1. A missing rowId or an
            // error also gives 0, the same as a match on the first row.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                int currentId = cursor.getInt(0);
                if (currentId == rowId) {
                    return i;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Gets the updates list.
     *
     * @param item Filter with update statuses
     *
     * @return the updates list with updates statuses
     */
    public static List<UpdateItem> getUpdates(BaseFilterItem item) {

        String updates = "SELECT * FROM " + createTableName(UPDATES_TABLE);

        // Same join as getAllUpdates, but the items side is narrowed by the filter first, so only
        // updates for items passing it are returned.
        String query = "SELECT core.*, items.SP_ROW_ID AS SP_ROW_ID, items.COURIER AS COURIER, items.DATE_FORMAT AS DATE_FORMAT FROM ("
                       + updates + ") core INNER JOIN ( SELECT * FROM "
                       + createTableName(ITEMS_TABLE) + " WHERE " + item.getFilterString()
                       + ") items ON core.ORDER_ID = items.ORDER_ID";

        List<UpdateItem> items = new ArrayList<UpdateItem>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    items.add(DBHelper.parseUpdate(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

    /**
     * @param item Filter with updates statuses
     *
     * @return count of updates for filtered items
     */
    public static Integer getUpdatesCount(BaseFilterItem item) {
        Cursor result = null;
        Integer rowCount = 0;
        try {
            // Counts update rows, not items: an order with pending updates for two columns adds 2
            // to the total. A failed query leaves the result at 0.
            String query =
                    "SELECT COUNT (*) FROM " + createTableName(UPDATES_TABLE)
                            + " upd INNER JOIN ( SELECT * FROM "
                            + createTableName(ITEMS_TABLE)
                            + " WHERE " + item.getFilterString()
                            + ") items ON upd.ORDER_ID = items.ORDER_ID ";

            result = db.rawQuery(query, null);
            if (result != null && result.getCount() != 0) {
                result.moveToNext();
            }
            rowCount = result.getInt(0);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (result != null) {
                result.close();
            }
        }

        return rowCount;
    }

    /**
     * Init sql adapter
     *
     * @param _context
     * @param _appId
     * @param _order
     */
    public static void init(Context _context, String _appId, int _order) {
        // All three must be set before any other method runs, since every table name and the lazy
        // open depend on them.
        context = _context;
        appId = _appId;
        widgetOrder = _order;

        // The handle is opened only once; a later init with another context keeps the first handle
        // but switches the table suffix.
        if (db == null) {
            db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
        }

        // The items table stands for the whole set. When it is missing, createTables drops and
        // rebuilds items and container and creates updates and signatures.
        if (!existTable(ITEMS_TABLE)) {
            createTables();
        }

    }

    /**
     * Insert row to table with signatures
     *
     * @param value
     */
    public static void saveSignature(SpreadsheetItem value) {
        // Creates the signatures table on demand when it does not exist under the current suffix.
        if (!existTable(SIGNATURES_TABLE)) {
            createTableSignatures();
        }

        try {
            ContentValues cv = new ContentValues(1);

            try {
                db.beginTransaction();

                // This inner catch absorbs a failed fill or insert, so setTransactionSuccessful
                // still runs and the transaction commits. endTransaction in finally closes it
                // either way.
                try {
                    DBHelper.fillSignature(cv, value);
                    db.insertWithOnConflict(createTableName(SIGNATURES_TABLE), "", cv, SQLiteDatabase.CONFLICT_REPLACE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                db.setTransactionSuccessful();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save spreadsheet information
     *
     * @param container
     */
    public static void saveToDb(Container container) {
        try {
            ContentValues cv = new ContentValues(1);

            try {
                db.beginTransaction();

                try {
                    DBHelper.fillContainer(cv, container);

                    // CONFLICT_REPLACE swaps out any existing row with the same DOCUMENT_TOKEN.
                    db.insertWithOnConflict(createTableName(CONTAINER_TABLE), "", cv, SQLiteDatabase.CONFLICT_REPLACE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                db.setTransactionSuccessful();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes all items in one transaction. An item whose fill or insert throws is skipped, and the
     * rest still commit. A row whose ORDER_ID is already stored is replaced whole.
     */
    public static void saveToDb(ItemsContainer item) {
        try {
            ContentValues cv = new ContentValues(item.getItems().size());

            try {
                db.beginTransaction();

                for (SpreadsheetItem i : item.getItems()) {
                    try {
                        DBHelper.fill(cv, i);

                        db.insertWithOnConflict(createTableName(ITEMS_TABLE), "", cv, SQLiteDatabase.CONFLICT_REPLACE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                db.setTransactionSuccessful();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-item form of the method above, run in its own transaction with the same
     * replace-on-conflict rule.
     */
    public static void saveToDb(SpreadsheetItem i) {
        try {
            ContentValues cv = new ContentValues(1);

            try {
                db.beginTransaction();

                try {
                    DBHelper.fill(cv, i);
                    db.insertWithOnConflict(createTableName(ITEMS_TABLE), "", cv, SQLiteDatabase.CONFLICT_REPLACE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                db.setTransactionSuccessful();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores each update, replacing any earlier one for the same order and column under the
     * table's composite key. An entry that throws is skipped, and the others still commit.
     */
    public static void saveUpdate(List<UpdateItem> value) {
        if (!existTable(UPDATES_TABLE)) {
            createTableUpdates();
        }

        try {
            ContentValues cv = new ContentValues(value.size());

            try {
                db.beginTransaction();

                for (UpdateItem i : value) {
                    try {
                        DBHelper.fillUpdate(cv, i);
                        db.insertWithOnConflict(createTableName(UPDATES_TABLE), "", cv, SQLiteDatabase.CONFLICT_REPLACE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                db.setTransactionSuccessful();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateContainer(String documentToken, String sheetTitle, Integer loaded) {
        // Empties the table first so the inserted values form the only container row.
        db.execSQL("DELETE FROM " + createTableName(CONTAINER_TABLE));

        // Positional VALUES follow the column order DOCUMENT_TOKEN, SHEET_TITLE, ROWS_COUNT,
        // LOADED, with ROWS_COUNT fixed at 1.
        String query = "INSERT INTO " + createTableName(CONTAINER_TABLE) + " VALUES "
                + "(?"
                + ", ?"
                + ", 1"
                + ", ? )";

        db.execSQL(query, new Object[]{documentToken, sheetTitle, loaded});
    }

    /**
     * Update information in database when update for current device arrive
     */
    public static void updateNewItems(String tabletCourier) {

        // Read before the transaction opens; each update is then applied to the item row with the
        // same ORDER_ID.
        List<UpdateItem> updates = getAllUpdates();

        try {
            db.beginTransaction();

            // Each update runs in its own try, so one that fails is skipped without undoing the
            // ones already applied in this transaction.
            for (UpdateItem u : updates) {
                try {
                    StringBuilder query = new StringBuilder("UPDATE ");
                    query.append(createTableName(ITEMS_TABLE));
                    query.append(" SET ");
                    // The target column name comes from the update's column descriptor and goes
                    // straight into the SQL.
                    query.append(u.getColumn().getColumnName());
                    query.append(" = ");

                    Object[] args;
                    // Text values are bound as an argument, while integer values are written into
                    // the SQL text. As a result, args has two entries in one branch and one in the
                    // other, matching the placeholders.
                    if (u.getColumn().getColumnType() == ColumnType.TEXT) {
                        query.append("?");
                        args = new Object[]{u.getStringValue(), u.getOrderId()};
                    } else {
                        query.append(u.getIntegerValue());
                        args = new Object[]{u.getOrderId()};
                    }

                    query.append(" WHERE ORDER_ID = ?");
                    db.execSQL(query.toString(), args);

                    // Only updates whose item courier equals tabletCourier are deleted after being
                    // applied; the others stay stored and are applied again on the next call.
                    // tabletCourier must not be null, or this check throws after the item update
                    // and the delete is skipped.
                    if (tabletCourier.equals(u.getCourier())) {
                        db.execSQL("DELETE FROM " + createTableName(UPDATES_TABLE)
                                + " WHERE ORDER_ID = ?", new Object[]{u.getOrderId()});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reached even when single updates failed, so every update that did succeed is
            // committed.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
