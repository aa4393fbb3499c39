/*
 * Offers the app's database operations as instance methods that delegate to the static SqlAdapter.
 * newInstance keeps one shared instance: the first call initialises SqlAdapter with the context,
 * app id and widget order. Later calls return that instance and ignore their arguments.
 * getInstance returns null until newInstance has run.
 */
package com.drasalix.delivery.database;

import android.content.Context;
import android.database.Cursor;

import com.drasalix.delivery.model.Container;
import com.drasalix.delivery.model.CourierItem;
import com.drasalix.delivery.model.ItemsContainer;
import com.drasalix.delivery.model.SpreadsheetItem;
import com.drasalix.delivery.model.UpdateItem;
import com.drasalix.delivery.model.filters.BaseFilterItem;
import com.drasalix.delivery.utils.ItemUtils;

import java.util.List;

public class EntityManager {

    private static EntityManager entityManager;

    /**
     * Calling the constructor directly re-runs SqlAdapter.init without changing the shared
     * instance.
     */
    public EntityManager(Context context, String appId, int widgetOrder) {

        SqlAdapter.init(context, appId, widgetOrder);
    }

    public static EntityManager newInstance(Context context, String appId, int widgetOrder) {
        if (entityManager == null) {
            entityManager = new EntityManager(context, appId, widgetOrder);
        }
        return entityManager;
    }

    public static EntityManager getInstance() {

        return entityManager;
    }

    public void clearItems() {

        SqlAdapter.clearItems();
    }

    public void saveToDb(Container container) {

        SqlAdapter.saveToDb(container);
    }

    public void saveToDb(ItemsContainer container) {

        SqlAdapter.saveToDb(container);
    }

    /**
     * The steps run in a fixed order: the new item row is written first, then the update records
     * that ItemUtils.toUpdates builds from the new and old item are saved, and last the new item's
     * signature is stored.
     */
    public void saveUpdate(SpreadsheetItem newItem, SpreadsheetItem oldItem) {

        SqlAdapter.saveToDb(newItem);
        SqlAdapter.saveUpdate(ItemUtils.toUpdates(newItem, oldItem));
        SqlAdapter.saveSignature(newItem);
    }

    public List<SpreadsheetItem> getFilteredItems(BaseFilterItem filterRequest) {

        return SqlAdapter.getData(filterRequest);
    }

    public Cursor getFilteredData(BaseFilterItem filterRequest) {

        return SqlAdapter.getFilteredData(filterRequest);
    }

    public Integer getItemsCount() {

        return SqlAdapter.getItemsCount();
    }

    public int getPositionForQuery(BaseFilterItem query, int spRowId) {

        return SqlAdapter.getPositionForQuery(query, spRowId);
    }

    public int getUpdatesCount(BaseFilterItem query) {

        return SqlAdapter.getUpdatesCount(query);
    }

    public List<UpdateItem> getUpdates(BaseFilterItem query) {

        return SqlAdapter.getUpdates(query);
    }

    public boolean containerLoaded(String documentToken) {

        return SqlAdapter.containerLoaded(documentToken);
    }

    public Container getContainer(String documentToken) {

        return SqlAdapter.getContainer(documentToken);
    }

    /**
     * Passes the title and row count to SqlAdapter.updateContainer for the document token; no date
     * value is supplied here.
     */
    public void updateDateChecked(String documentToken, String sheetTitle, Integer rowsCount) {

        SqlAdapter.updateContainer(documentToken, sheetTitle, rowsCount);
    }

    public void updateNewItems(String courier) {

        SqlAdapter.updateNewItems(courier);
    }

    public List<CourierItem> getDistinctCouriers() {

        return SqlAdapter.getDistinctCouriers();
    }
}
