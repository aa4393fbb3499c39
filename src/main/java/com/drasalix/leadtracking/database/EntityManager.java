/*
 * Holds one process-wide SqlAdapter behind a lazily created singleton and forwards each query and
 * write to it, giving callers one entry point for cached leads, sheet containers and pending
 * updates. newInstance must run before getInstance returns anything but null, and only the first
 * call's context, app id and widget order take effect. saveUpdate is the one method that does more
 * than delegate: it stores the edited item and, for low enough row ids, also queues its changes as
 * updates.
 */
package com.drasalix.leadtracking.database;

import android.content.Context;
import android.database.Cursor;

import com.drasalix.leadtracking.model.Container;
import com.drasalix.leadtracking.model.ItemsContainer;
import com.drasalix.leadtracking.model.SpreadsheetItem;
import com.drasalix.leadtracking.model.UpdateItem;
import com.drasalix.leadtracking.model.filters.BaseFilterItem;
import com.drasalix.leadtracking.utils.ItemUtils;
import com.drasalix.leadtracking.utils.LeadTrackingConstants;

import java.util.List;

public class EntityManager {

    private SqlAdapter sqlAdapter;
    private static EntityManager entityManager;

    public static EntityManager getInstance () {
        return entityManager;
    }

    /**
     * Later calls return the existing instance and ignore their arguments.
     */
    public static EntityManager newInstance ( Context context, String appId, int widgetOrder ) {
        if ( entityManager == null ) {
            entityManager = new EntityManager ( context, appId, widgetOrder );
        }
        return entityManager;
    }

    /**
     * The constructor is public, so building one directly creates a separate SqlAdapter that the
     * singleton does not share.
     */
    public EntityManager ( Context context, String appId, int widgetOrder ) {
        this.sqlAdapter = new SqlAdapter ( context, appId, widgetOrder );
    }

    public Cursor getFilteredData ( BaseFilterItem filterCondition ) {
        return sqlAdapter.getFilteredData ( filterCondition );
    }

    public List<SpreadsheetItem> getAllData () {
        return sqlAdapter.getAllData ();
    }

    public List<SpreadsheetItem> getNews () {
        return sqlAdapter.getNews ();
    }

    public List<SpreadsheetItem> getDeleted () {
        return sqlAdapter.getDeleted ();
    }

    public List<SpreadsheetItem> getFilteredItems ( BaseFilterItem filterCondition ) {
        return sqlAdapter.getData ( filterCondition );
    }

    public Integer getItemsCount () {
        return sqlAdapter.getItemsCount ();
    }

    public int getNewsCount () {
        return sqlAdapter.getNewsCount ();
    }

    public int getDeletedCount () {
        return sqlAdapter.getDeletedCount ();
    }

    public void removeItem ( SpreadsheetItem item ) {
        sqlAdapter.removeItem ( item );
    }

    /**
     * Forwards to updateContainer with the sheet's token, title and row count.
     */
    public void updateDateChecked ( String documentToken, String sheetTitle, Integer rowsCount ) {
        sqlAdapter.updateContainer ( documentToken, sheetTitle, rowsCount );
    }

    public void updateNewItems () {
        sqlAdapter.updateNewItems ();
    }

    public void clearItems () {
        sqlAdapter.clearItems ();
    }

    public void saveToDb ( ItemsContainer container ) {
        sqlAdapter.saveToDb ( container );
    }

    public void saveToDb ( Container container ) {
        sqlAdapter.saveToDb ( container );
    }

    public Container getContainer ( String documentToken ) {
        return sqlAdapter.getContainer ( documentToken );
    }

    public int getPositionForQuery ( BaseFilterItem filterCondition, int rowId ) {
        return sqlAdapter.getPositionForQuery ( filterCondition, rowId );
    }

    public boolean containerLoaded ( String documentToken ) {
        return sqlAdapter.containerLoaded ( documentToken );
    }

    /**
     * The item is saved whatever its row id; the update list built by ItemUtils.toUpdates from
     * item and loadedItem is stored only after that save and only for rows below MIN_ADDED_VALUE.
     */
    public void saveUpdate ( SpreadsheetItem item, SpreadsheetItem loadedItem ) {
        sqlAdapter.saveToDb ( item );
        // rows at or above 1000000 are not synced back as updates
        if ( item.getRowId () < LeadTrackingConstants.MIN_ADDED_VALUE ) {
            sqlAdapter.saveUpdate ( ItemUtils.toUpdates ( item, loadedItem ) );
        }
    }

    public List<UpdateItem> getUpdates () {
        return sqlAdapter.getAllUpdates ();
    }

    public int getUpdatesCount () {
        return sqlAdapter.getUpdatesCount ();
    }

}
