/*
 * Keeps lead spreadsheet data in a private SQLite database, using three tables per appId and
 * widget order: item rows, a container record for the sheet, and pending per-column updates. The
 * constructor opens the database and creates the tables when the items table is missing, and each
 * query names its table through createTableName, so instances with different appId or widgetOrder
 * never touch each other's data. Saves run insert-or-replace inside a transaction, reads turn
 * cursor rows into model objects through DBHelper, and updateNewItems copies queued updates into
 * item rows and then deletes them. removeItem either deletes a row outright or sets DELETED = 1,
 * which most item reads filter out.
 */
package com.drasalix.leadtracking.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drasalix.leadtracking.model.Container;
import com.drasalix.leadtracking.model.ItemsContainer;
import com.drasalix.leadtracking.model.SpreadsheetItem;
import com.drasalix.leadtracking.model.UpdateItem;
import com.drasalix.leadtracking.model.filters.BaseFilterItem;
import com.drasalix.leadtracking.utils.LeadTrackingConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter serves one widget: every table name it touches carries the appId and widgetOrder
 * given to the constructor.
 */
public class SqlAdapter
{
    // table names
    private static final String CONTAINER_TABLE = "CONTAINER";

    private static final String ITEMS_TABLE = "ITEMS";

    private static final String UPDATES_TABLE = "UPDATES";

    private Context context;

    /**
     * The handle is opened in the constructor and reused by every method; it is never closed here.
     */
    private SQLiteDatabase db = null;

    private String databaseName = "leadtracking.db";

    /**
     * Part of every table name, so it must be set before any table is created or queried.
     */
    private String appId = null;

    private int widgetOrder;

    /**
     * The constructor prepares the tables, so every public method can assume they exist once
     * construction returns.
     */
    public SqlAdapter( Context context, String appId, int widgetOrder )
    {
        this.context = context;
        this.appId = appId;
        this.widgetOrder = widgetOrder;

        // db is always null on a fresh instance, so this opens the shared database file, creating
        // it on first use.
        if( db == null )
        {
            db = context.openOrCreateDatabase( databaseName, Context.MODE_PRIVATE, null );
        }

        // Only the items table is checked; if it is missing, createTables drops and rebuilds the
        // items and container tables and creates the updates table.
        if( !existTable( ITEMS_TABLE ) )
        {
            createTables();
        }
    }

    private void createTableContainer()
    {
        // DOCUMENT_TOKEN is the primary key, so replace-on-conflict inserts keep one row per
        // document token.
        String query = String.format( "CREATE TABLE %s ", createTableName( CONTAINER_TABLE ) )
                + "(  DOCUMENT_TOKEN TEXT PRIMARY KEY,"
                + "  SHEET_TITLE TEXT,"
                + "  ROWS_COUNT INTEGER,"
                + "  LOADED INTEGER"
                + " )";
        db.execSQL( query );
    }

    private void createTableItems()
    {
        // ID is the primary key that saveToDb replaces on and that updates refer to through
        // ORDER_ID; DELETED holds 0 or 1 for the soft-delete flag.
        String query = String.format( "CREATE TABLE %s ", createTableName( ITEMS_TABLE ) )
                + "(  ID TEXT PRIMARY KEY,"
                + "  NAME TEXT,"
                + "  NAME_LOWER TEXT,"
                + "  SP_ROW_ID INTEGER,"
                + "  LEAD_TYPE INTEGER,"
                + "  CONTACT TEXT,"
                + "  PHONE TEXT,"
                + "  EMAIL TEXT,"
                + "  SOURCE_TYPE INTEGER,"
                + "  COUNTRY TEXT,"
                + "  OPPORTUNITY FLOAT,"
                + "  FORECAST FLOAT,"
                + "  COLOR INTEGER,"
                + "  COLOR_HEX STRING,"
                + "  DATE INTEGER,"
                + "  DATE_FORMAT INTEGER,"
                + "  DELETED INTEGER"
                + " )";
        db.execSQL( query );
    }

    private String createTableName( String tableTemplate )
    {
        // Builds the per-widget name, for example ITEMS with appId abc and widgetOrder 2 gives
        // ITEMS_abc_2.
        return String.format( "%s_%s_%d", tableTemplate, appId, widgetOrder );
    }

    private void createTableUpdates()
    {
        // The composite key of ORDER_ID and COLUMN_NUMBER keeps at most one pending value per item
        // column, so a newer update to the same cell replaces the older one.
        String query = String.format( "CREATE TABLE %s ", createTableName( UPDATES_TABLE ) )
                + "(  ORDER_ID TEXT,"
                + "  COLUMN_NUMBER TEXT,"
                + "  VALUE_INTEGER INTEGER,"
                + "  VALUE_TEXT TEXT,"
                + "  VALUE_DATE INTEGER,"
                + "  PRIMARY KEY( ORDER_ID, COLUMN_NUMBER)"
                + ")";
        db.execSQL( query );
    }

    private void createTables()
    {
        // Dropping first lets creation run even when a leftover items or container table is
        // present.
        dropTables();
        createTableItems();
        createTableContainer();
        createTableUpdates();
    }

    private void dropTables()
    {
        // Reopens the database if the handle is null, so dropping never works on a null
        // connection.
        if( db == null )
        {
            db = context.openOrCreateDatabase( databaseName, Context.MODE_PRIVATE, null );
        }

        // Only the items and container tables are dropped here; an exception is logged and
        // swallowed, so creation still follows.
        try
        {
            db.execSQL( String.format( "DROP TABLE IF EXISTS %s", createTableName( ITEMS_TABLE ) ) );
            db.execSQL( String.format( "DROP TABLE IF EXISTS %s", createTableName( CONTAINER_TABLE ) ) );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    private boolean existTable( String tableName )
    {
        // Looks the per-widget name up in sqlite_master with a bound parameter, so the table name
        // needs no quoting.
        Cursor cursor = db.rawQuery( "SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?", new String[]
                {
                        createTableName( tableName )
                } );
        if( cursor != null )
        {
            if( cursor.getCount() > 0 )
            {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Wipes all cached items and the container record while leaving pending updates in place.
     */
    public void clearItems()
    {
        dropTables();
        createTableItems();
        createTableContainer();
    }

    /**
     * Returns true only when the container row for this token has LOADED above zero.
     */
    public boolean containerLoaded( String documentToken )
    {
        Cursor cursor = null;
        try
        {
            String sql = "SELECT LOADED FROM " + createTableName( CONTAINER_TABLE )
                    + " WHERE DOCUMENT_TOKEN = CAST ( ? as TEXT)";
            // The token is bound as a parameter and the SQL casts it to TEXT to match the column
            // type.
            cursor = db.rawQuery( sql, new String[]{ documentToken } );

            if( cursor != null && cursor.getCount() != 0 )
            {
                cursor.moveToNext();
            }
            // When no row matches, the cursor is still before the first row, getInt throws, and
            // the catch returns false.
            return cursor.getInt( 0 ) > 0;
        }
        catch( Throwable t )
        {
            t.printStackTrace();
            return false;
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }
    }

    public List<SpreadsheetItem> getAllData()
    {
        Cursor cursor = null;
        // Returns rows not marked deleted, ordered by spreadsheet row id so they follow sheet
        // order.
        String sql = "SELECT * FROM " + createTableName( ITEMS_TABLE ) + " WHERE DELETED = 0 ORDER BY SP_ROW_ID ASC";
        List<SpreadsheetItem> localItems = new ArrayList<SpreadsheetItem>();

        try
        {
            cursor = db.rawQuery( sql, null );

            if( cursor.moveToFirst() )
            {
                do
                {
                    SpreadsheetItem item = DBHelper.parse( cursor );
                    localItems.add( item );
                }
                while( cursor.moveToNext() );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }

        return localItems;
    }

    public List<UpdateItem> getAllUpdates()
    {
        Cursor cursor = null;

        String baseQuery = "SELECT * FROM " + createTableName( UPDATES_TABLE );
        // The inner join attaches each update's SP_ROW_ID and DATE_FORMAT from its item and drops
        // updates whose ORDER_ID matches no item row.
        String query = "SELECT core.*, items.SP_ROW_ID AS SP_ROW_ID, items.DATE_FORMAT AS DATE_FORMAT FROM ("
                + baseQuery + ") core INNER JOIN " + createTableName( ITEMS_TABLE )
                + " items ON core.ORDER_ID = items.ID";
        List<UpdateItem> updateItems = new ArrayList<UpdateItem>();

        try
        {
            cursor = db.rawQuery( query, null );

            if( cursor.moveToFirst() )
            {
                do
                {
                    UpdateItem item = DBHelper.parseUpdate( cursor );
                    updateItems.add( item );
                }
                while( cursor.moveToNext() );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }

        return updateItems;
    }

    /**
     * Walks every container row and keeps the last one parsed; with no rows, or on an error, it
     * returns null.
     */
    public Container getContainer( String documentToken )
    {
        Cursor cursor = null;
        String query = "SELECT * FROM " + createTableName( CONTAINER_TABLE );

        Container result = null;
        try
        {
            cursor = db.rawQuery( query, null );
            if( cursor.moveToFirst() )
            {
                do
                {
                    result = DBHelper.parseContainer( cursor );
                }
                while( cursor.moveToNext() );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }
        return result;
    }

    public List<SpreadsheetItem> getData( BaseFilterItem filterItem )
    {
        Cursor cursor = null;
        // The filter's string is inserted into the WHERE clause as raw SQL and joined with the
        // deleted check, so it must be a complete boolean expression.
        String sql = "SELECT * FROM " + createTableName( ITEMS_TABLE ) + " WHERE " + filterItem.getFilterString() + " AND DELETED = 0";
        List<SpreadsheetItem> localItems = new ArrayList<SpreadsheetItem>();

        try
        {
            cursor = db.rawQuery( sql, null );

            if( cursor.moveToFirst() )
            {
                do
                {
                    SpreadsheetItem item = DBHelper.parse( cursor );
                    localItems.add( item );
                }
                while( cursor.moveToNext() );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }

        return localItems;
    }

    public List<SpreadsheetItem> getDeleted()
    {
        Cursor cursor = null;
        // Newest deletions are not tracked; rows come back in descending spreadsheet row order.
        String query = "SELECT * FROM " + createTableName( ITEMS_TABLE ) + " WHERE DELETED = 1 ORDER BY SP_ROW_ID DESC";
        List<SpreadsheetItem> localItems = new ArrayList<SpreadsheetItem>();

        try
        {
            cursor = db.rawQuery( query, null );

            if( cursor.moveToFirst() )
            {
                do
                {
                    SpreadsheetItem item = DBHelper.parse( cursor );
                    localItems.add( item );
                }
                while( cursor.moveToNext() );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }

        return localItems;
    }

    public int getDeletedCount()
    {
        Cursor cursor = null;
        int res = 0;
        try
        {
            // COUNT always yields one row, so moving to it and reading column 0 gives the count;
            // any error gives 0.
            String query = "SELECT COUNT (*) FROM " + createTableName( ITEMS_TABLE ) + " WHERE DELETED = 1";
            cursor = db.rawQuery( query, null );

            if( cursor != null && cursor.getCount() != 0 )
            {
                cursor.moveToNext();
            }
            res = cursor.getInt( 0 );
        }
        catch( Throwable t )
        {
            t.printStackTrace();
            res = 0;
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }
        return res;
    }

    public Cursor getFilteredData( BaseFilterItem filterItem )
    {
        return null;
    }

    public Integer getItemsCount()
    {
        Cursor cursor = null;
        int result = 0;
        try
        {
            // This count includes rows marked deleted, unlike the item lists.
            String query = "SELECT COUNT (*) FROM " + createTableName( ITEMS_TABLE );
            cursor = db.rawQuery( query, null );

            if( cursor != null && cursor.getCount() != 0 )
            {
                cursor.moveToNext();
            }
            result = cursor.getInt( 0 );
        }
        catch( Throwable t )
        {
            t.printStackTrace();
            result = 0;
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }
        return result;
    }

    public List<SpreadsheetItem> getNews()
    {
        Cursor cursor = null;
        // Locally added rows are told apart by a row id above MIN_ADDED_VALUE; deleted ones are
        // included.
        String sql = "SELECT * FROM " + createTableName( ITEMS_TABLE ) + " WHERE SP_ROW_ID > "
                + LeadTrackingConstants.MIN_ADDED_VALUE + "  ORDER BY SP_ROW_ID ASC";
        List<SpreadsheetItem> localItems = new ArrayList<SpreadsheetItem>();

        try
        {
            cursor = db.rawQuery( sql, null );

            if( cursor.moveToFirst() )
            {
                do
                {
                    SpreadsheetItem item = DBHelper.parse( cursor );
                    localItems.add( item );
                }
                while( cursor.moveToNext() );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }

        return localItems;
    }

    public int getNewsCount()
    {
        Cursor cursor = null;
        int res = 0;
        try
        {
            String query = "SELECT COUNT (*) FROM " + createTableName( ITEMS_TABLE ) + " WHERE SP_ROW_ID > "
                    + LeadTrackingConstants.MIN_ADDED_VALUE;
            cursor = db.rawQuery( query, null );

            if( cursor != null && cursor.getCount() != 0 )
            {
                cursor.moveToNext();
            }
            res = cursor.getInt( 0 );
        }
        catch( Throwable t )
        {
            t.printStackTrace();
            res = 0;
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Returns the zero-based index of rowId among the filtered rows sorted by SP_ROW_ID, for
     * example rows 3, 7, 9 and rowId 9 give 2.
     */
    public int getPositionForQuery( BaseFilterItem filterItem, int rowId )
    {

        Cursor cursor = null;
        String query = "SELECT SP_ROW_ID FROM " + createTableName( ITEMS_TABLE ) + " WHERE "
                + filterItem.getFilterString() + " ORDER BY SP_ROW_ID ";

        try
        {
            cursor = db.rawQuery( query, null );

            // The cursor starts before the first row, so each moveToNext lines it up with index i.
            for( int i = 0; i < cursor.getCount(); i++ )
            {
                cursor.moveToNext();
                if( cursor.getInt( 0 ) == rowId )
                {
                    return i;
                }
            }
        }
        catch( Throwable t )
        {
            t.printStackTrace();
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }
        // When rowId is not in the result, or the query fails, the position falls back to 0.
        return 0;
    }

    public List<UpdateItem> getUpdates()
    {
        Cursor cursor = null;

        // Unlike getAllUpdates this reads the raw updates table, so it has no SP_ROW_ID or
        // DATE_FORMAT columns and keeps updates whose item is missing.
        String query = "SELECT * FROM " + createTableName( UPDATES_TABLE );
        List<UpdateItem> updateItems = new ArrayList<UpdateItem>();

        try
        {
            cursor = db.rawQuery( query, null );

            if( cursor.moveToFirst() )
            {
                do
                {
                    UpdateItem item = DBHelper.parseUpdate( cursor );
                    updateItems.add( item );
                }
                while( cursor.moveToNext() );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }

        return updateItems;
    }

    public Integer getUpdatesCount()
    {
        Cursor cursor = null;
        int result = 0;
        try
        {
            // Counts only updates that have a matching item, the same set getAllUpdates returns
            // and updateNewItems applies.
            String query = "SELECT COUNT (*) FROM " + createTableName( UPDATES_TABLE ) + " upd INNER JOIN ( SELECT * FROM " + createTableName( ITEMS_TABLE ) + ") items ON upd.ORDER_ID = items.ID ";
            cursor = db.rawQuery( query, null );

            if( cursor != null && cursor.getCount() != 0 )
            {
                cursor.moveToNext();
            }

            result = cursor.getInt( 0 );
        }
        catch( Throwable t )
        {
            t.printStackTrace();
            result = 0;
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }
        }
        return result;
    }

    public void removeItem( SpreadsheetItem item )
    {
        // Pending updates for the item are removed first, so no queued column change remains for a
        // row that is gone or hidden.
        db.execSQL( "DELETE FROM " + createTableName( UPDATES_TABLE ) + " WHERE ORDER_ID = ?", new Object[]{ item.getId() } );
        // rows added locally have ids above 1000000 and are removed outright, synced rows are only marked
        if( item.getRowId() > LeadTrackingConstants.MIN_ADDED_VALUE )
        {
            db.execSQL( "DELETE FROM " + createTableName( ITEMS_TABLE ) + " WHERE ID = ?", new Object[]{ item.getId() } );
        }
        else
        {
            db.execSQL( "UPDATE " + createTableName( ITEMS_TABLE ) + " SET DELETED = 1" + " WHERE ID = ?", new Object[]{ item.getId() } );
        }
    }

    /**
     * Stores the container with replace on conflict, so a save for an existing document token
     * overwrites its row.
     */
    public void saveToDb( Container container )
    {
        try
        {
            ContentValues cv = new ContentValues( 1 ); // initial number of
            // params
            try
            {
                db.beginTransaction();
                try
                {
                    DBHelper.fillContainer( cv, container );
                    db.insertWithOnConflict( createTableName( CONTAINER_TABLE ), "", cv,
                            SQLiteDatabase.CONFLICT_REPLACE );
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
                // Marked successful even if the insert failed, since that error is caught above;
                // the transaction then commits whatever was written.
                db.setTransactionSuccessful();
            }
            catch( Throwable t )
            {
                t.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes all rows in one transaction, so they are committed together instead of one commit per
     * row.
     */
    public void saveToDb( ItemsContainer itemsContainer )
    {
        try
        {

            ContentValues cv = new ContentValues( itemsContainer.getItems().size() ); // initial
            // number
            // of params
            try
            {
                db.beginTransaction();
                for( SpreadsheetItem row : itemsContainer.getItems() )
                {
                    // A failure on one row is logged and skipped; the loop continues and the rest
                    // of the rows still commit.
                    try
                    {
                        DBHelper.fill( cv, row );
                        db.insertWithOnConflict( createTableName( ITEMS_TABLE ), "", cv,
                                SQLiteDatabase.CONFLICT_REPLACE );
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }
                }
                db.setTransactionSuccessful();
            }
            catch( Throwable t )
            {
                t.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or replaces one item by its ID, using the same transaction pattern as the list save.
     */
    public void saveToDb( SpreadsheetItem spreadsheetItem )
    {
        try
        {
            ContentValues cv = new ContentValues( 1 ); // initial number of
            // params
            try
            {
                db.beginTransaction();
                try
                {
                    DBHelper.fill( cv, spreadsheetItem );
                    db.insertWithOnConflict( createTableName( ITEMS_TABLE ), "", cv, SQLiteDatabase.CONFLICT_REPLACE );
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
                db.setTransactionSuccessful();
            }
            catch( Throwable t )
            {
                t.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    public void saveUpdate( List<UpdateItem> updateItems )
    {
        // The updates table is created here on demand before inserting.
        if( !existTable( UPDATES_TABLE ) )
        {
            createTableUpdates();
        }
        try
        {
            ContentValues cv = new ContentValues( updateItems.size() );
            try
            {
                db.beginTransaction();
                for( UpdateItem item : updateItems )
                {
                    try
                    {
                        // Each update replaces any pending value with the same ORDER_ID and
                        // COLUMN_NUMBER.
                        DBHelper.fillUpdate( cv, item );
                        db.insertWithOnConflict( createTableName( UPDATES_TABLE ), "", cv,
                                SQLiteDatabase.CONFLICT_REPLACE );
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }
                }
                db.setTransactionSuccessful();
            }
            catch( Throwable t )
            {
                t.printStackTrace();
            }
            finally
            {
                db.endTransaction();
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    public void updateContainer( String documentToken, String sheetTitle, Integer remoteMaxPosition )
    {
        // The table is emptied first so it holds only this one container row afterwards.
        db.execSQL( "DELETE FROM " + createTableName( CONTAINER_TABLE ) );
        // The literal 1 fills LOADED, so containerLoaded returns true for this token after the
        // call.
        String query = "INSERT INTO " + createTableName( CONTAINER_TABLE ) + " VALUES (?, ?, ?, 1 )";
        db.execSQL( query, new Object[]{ documentToken, sheetTitle, remoteMaxPosition } );
    }

    /**
     * Applies each pending column update to its item row inside one transaction and removes the
     * applied updates from the queue.
     */
    public void updateNewItems()
    {
        // The list is loaded before the loop, so the deletes inside the loop do not change what is
        // iterated; only updates with a matching item are included.
        List<UpdateItem> updateItems = getAllUpdates();
        try
        {
            db.beginTransaction();
            for( UpdateItem item : updateItems )
            {
                try
                {
                    List<Object> args = new ArrayList<Object>();
                    StringBuilder sql = new StringBuilder();
                    sql.append( "UPDATE " );
                    sql.append( createTableName( ITEMS_TABLE ) );
                    sql.append( " SET " );
                    // The column name comes from the update's column and is written into the SQL
                    // text, while text values are passed as bound arguments.
                    sql.append( item.getColumn().getColumnName() );
                    sql.append( " = " );

                    if( item.getColumn().getColumnType() == ColumnType.TEXT )
                    {
                        sql.append( "?" );
                        args.add( item.getStringValue() );
                    }
                    else if( item.getColumn().getColumnType() == ColumnType.NUMBER )
                    {
                        // Numeric values go into the SQL text directly instead of as an argument.
                        sql.append( item.getIntegerValue() );
                    }
                    else if( item.getColumn().getColumnType() == ColumnType.DATE )
                    {
                        // dates are stored in seconds
                        sql.append( item.getDate().getTime() / 1000 );
                    }
                    else
                    {
                        sql.append( item.getIntegerValue() );
                    }
                    // The item is chosen by the update's ORDER_ID, which matches the items table's
                    // ID key.
                    sql.append( " WHERE ID = ?" );
                    args.add( item.getOrderId() );

                    db.execSQL( sql.toString(), args.toArray() );
                    // Removes every pending update for this item, not only this column; later list
                    // entries for the same item still run because the list is already loaded.
                    db.execSQL( "DELETE FROM " + createTableName( UPDATES_TABLE ) + " WHERE ORDER_ID = ?",
                            new Object[]{ item.getOrderId() } );
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }

            }
            // Reached even when single updates failed, since each failure is caught inside the
            // loop, so the successful ones commit.
            db.setTransactionSuccessful();
        }
        catch( Throwable t )
        {
            t.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
    }

}
