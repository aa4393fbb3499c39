package com.drasalix.inventory.database;

import android.content.Context;
import android.database.Cursor;

import com.drasalix.inventory.model.Container;
import com.drasalix.inventory.model.ItemsContainer;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.model.filters.BaseFilterItem;

import java.util.List;

/**
 * Singleton for working with database
 */
public class EntityManager {
    private static EntityManager entityManager;

    public EntityManager(Context context, String appId, int widgetOrder) {
        SqlAdapter.init(context, appId, widgetOrder);
    }

    /**
     * Returns the instance
     *
     * @return EntityManager
     */
    public static EntityManager getInstance() {
        return entityManager;
    }

    /**
     * Initialize database helper
     *
     * @param context      context
     * @param appId        app id
     * @param widgetOrder  widget order
     * @return new EntityManager instance
     */
    public static EntityManager newInstance(Context context, String appId, int widgetOrder) {
        if (entityManager == null) {
            entityManager = new EntityManager(context, appId, widgetOrder);
        }

        return entityManager;
    }

    /**
     * Saves parsed data to db
     *
     * @param itemsContainer spreadsheet items
     */
    public void saveToDb(ItemsContainer itemsContainer) {
        SqlAdapter.saveToDb(itemsContainer);
    }

    public void saveUpdate(SpreadsheetItem spreadsheetItem) {
        SqlAdapter.saveToDb(spreadsheetItem);
        SqlAdapter.saveUpdate(spreadsheetItem);
    }

    public void updateDateChecked(String documentToken, String sheetTitle, Integer rowsCount) {
        SqlAdapter.updateContainer(documentToken, sheetTitle, rowsCount);
    }

    /**
     * Returns the count of items in database
     *
     * @return items count
     */
    public Integer getItemsCount() {
        return SqlAdapter.getItemsCount();
    }

    /**
     * Returns cursor with all from db
     *
     * @return all db data cursor
     */
    public Cursor getAllData() {
        return SqlAdapter.getAllItems();
    }

    public boolean containerLoaded(String documentToken) {
        return SqlAdapter.containerLoaded(documentToken);
    }

    public void saveToDb(Container container) {
        SqlAdapter.saveToDb(container);
    }

    public Container getContainer(String documentToken) {
        return SqlAdapter.getContainer(documentToken);
    }

    public Integer getContainerDateFormat() {
        return SqlAdapter.getContainerDateFormat();
    }

    public Cursor getFilteredData(BaseFilterItem filterItem) {
        return SqlAdapter.getFilteredData(filterItem);
    }

    public void clearItems() {
        SqlAdapter.clearItems();
    }

    public List<SpreadsheetItem> getUpdates() {
        return SqlAdapter.getUpdates();
    }

    public int getUpdatesCount() {
        return SqlAdapter.getUpdatesCount();
    }
}
