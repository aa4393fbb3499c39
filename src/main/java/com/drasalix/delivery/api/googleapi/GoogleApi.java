/*
 * Loads a spreadsheet's rows into the local database through the IB API and sends locally changed
 * rows back. Both public methods wrap blocking Retrofit calls in Observable.defer, so the work
 * runs on the subscribing thread at each subscription and any exception becomes onError. Loading
 * first checks the stored Container for the document and fetches sheet properties when it must
 * create one. It then splits the rows into parts that SequenceLoader fetches and saves.
 */
package com.drasalix.delivery.api.googleapi;

import android.util.Log;

import com.peldelin.sdk.android.Statics;
import com.google.gson.Gson;
import com.drasalix.delivery.api.ibaapi.IBApiService;
import com.drasalix.delivery.database.EntityManager;
import com.drasalix.delivery.model.Container;
import com.drasalix.delivery.model.Mapper;
import com.drasalix.delivery.model.filters.BaseFilterItem;
import com.drasalix.delivery.model.sheets.SheetData;
import com.drasalix.delivery.model.sheets.SheetProperties;
import com.drasalix.delivery.model.sheets.SheetResponse;
import com.drasalix.delivery.model.updates.UpdateContainer;
import com.drasalix.delivery.model.updates.UpdateResponse;
import com.drasalix.delivery.utils.StaticData;
import com.restfb.util.StringUtils;

import retrofit2.Response;

import rx.functions.Func0;
import rx.Observable;

import java.io.IOException;

public class GoogleApi {

    private final String spreadsheetId;
    private static final Integer MAX_PART_ELEMENTS = 5000;
    private String worksheetId;
    /**
     * First sheet row to read; only the first part in containerLoading uses it.
     */
    private int startIndex;
    private Mapper mapper;

    public GoogleApi(String accessToken, String documentToken,
                     String sheetId, int startIndex, Mapper mapper) {
        updateAccessToken(accessToken);
        this.spreadsheetId = documentToken;
        this.worksheetId = sheetId;
        this.startIndex = startIndex;
        this.mapper = mapper;
    }

    public final void updateAccessToken(String accessToken) {

    }

    public Observable<Void> updateWorksheet(final BaseFilterItem filterItem, final String courier) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                try {
                    Log.e("prepare", Thread.currentThread().getName() + " " + Thread.currentThread().getId());
                    // The worksheet id is parsed as an integer here; a non-numeric id throws, and
                    // the catch below turns that into an error.
                    ItemsConverter converter = new ItemsConverter(Integer.valueOf(worksheetId), mapper);
                    UpdateContainer updateContainer = converter.itemToUpdateRequest(EntityManager
                            .getInstance().getUpdates(filterItem));
                    Gson gson = new Gson();
                    String requests = gson.toJson(updateContainer.getRequests());

                    // The request list is sent as one JSON string, and the call blocks until the
                    // response arrives.
                    Response<UpdateResponse> updateResponse = new IBApiService(Statics.BASE_DOMEN).getIBApi().updateSpreadsheet(
                            String.valueOf(StaticData.getWidgetId()), spreadsheetId, requests).execute();
                    // A non-blank error text fails the Observable before updateNewItems is called.
                    if (!StringUtils.isBlank(updateResponse.body().getError())) {
                        return Observable.error(new Exception(updateResponse.body().getError()));
                    }

                    EntityManager.getInstance().updateNewItems(courier);
                    return Observable.just(null);
                } catch (Exception e) {
                    Log.e("prepare", "error " + e.getMessage());
                    return Observable.error(e);
                }
            }
        });
    }

    public Observable<Void> getDataFromIba(final ProgressListener progressListener) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                try {
                    Log.e("prepare", Thread.currentThread().getName() + " " + Thread.currentThread().getId());
                    Container container = EntityManager.getInstance().getContainer(StaticData
                            .getXmlParsedData().getGoogle().getDocumentToken());
                    // There are three cases. With no stored container, a fresh load starts at
                    // offset 0. A container whose loaded value is 0 resumes after the items
                    // already stored. Otherwise stored items are cleared and a new container is
                    // loaded from 0.
                    if (container == null) {
                        container = createContainer();
                        return containerLoading(container, 0, progressListener);
                    } else if (container.getLoaded() == 0) {
                        int itemsCount = EntityManager.getInstance().getItemsCount();
                        return containerLoading(container, itemsCount, progressListener);
                    } else {
                        EntityManager.getInstance().clearItems();
                        container = createContainer();
                        return containerLoading(container, 0, progressListener);
                    }
                } catch (Exception e) {
                    Log.e("prepare", "error");
                    return Observable.error(e);
                }
            }
        });
    }

    // Loads the sheet rows in parts of MAX_PART_ELEMENTS, skipping the first "offset" already loaded rows
    private Observable<Void> containerLoading(Container container, int offset, ProgressListener progressListener)
            throws IOException {
        // Dividing by MAX_PART_ELEMENTS + 1 lets exactly 5000 remaining rows fit in one part,
        // since 5000 / 5001 + 1 = 1. 5001 rows give 2 parts, and 12000 rows give 12000 / 5001 + 1
        // = 3.
        int partsCount = ((container.getRowsCount() - offset) / (MAX_PART_ELEMENTS + 1)) + 1;
        if (offset > 0) {
            // Reports the share already stored before any request; an offset of 3000 out of 12000
            // rows reports 25.
            progressListener.onProgressUpdate((int) (((float) offset / container.getRowsCount()) * 100));
        }
        for (int i = 0; i < partsCount; i++) {
            SequenceLoader.Builder builder = new SequenceLoader.Builder();
            builder.setMapper(mapper).setSpreadsheetId(spreadsheetId).setSpreadsheetTitle(container.getSheetTitle());
            // With offset 0 and 12000 rows, the parts span startIndex to 5000, 5000 to 10000 and
            // 10000 to 12001. The last part always ends at rowsCount + 1.
            if (i == 0) {
                builder.setStartPosition(startIndex + offset);
            } else {
                builder.setStartPosition(MAX_PART_ELEMENTS * i + offset);
            }

            if (i == partsCount - 1) {
                builder.setEndPosition(container.getRowsCount() + 1);
            } else {
                builder.setEndPosition(MAX_PART_ELEMENTS * (i + 1) + offset);
            }
            // A single part lets SequenceLoader report 40 and 70 itself; with several parts,
            // progress is reported here instead.
            if (partsCount == 1) {
                builder.build().load(progressListener);
            } else {
                builder.build().load();
            }

            if (partsCount != 1) {
                // After each part the loaded share is reported: for 12000 rows, 5000 gives 41 and
                // then 10000 gives 83.
                progressListener.onProgressUpdate((int) (((float) offset + (i + 1) * MAX_PART_ELEMENTS)
                        / container.getRowsCount() * 100));
            }
        }
        // Returns only after every part is fetched and saved; a failing part throws and skips the
        // remaining parts.
        return Observable.just(null);
    }

    /**
     * Stores a new container with the configured worksheet's row count and title and loaded set to
     * 0, which getDataFromIba treats as a load to resume.
     */
    private Container createContainer() throws Exception {
        SheetData sheetData = getGridProperties();
        if (sheetData == null) {
            throw new Exception("Not load spreadsheet properties");
        }
        Container container = new Container();
        container.setDocumentToken(StaticData.getXmlParsedData().getGoogle().getDocumentToken());
        container.setRowsCount(sheetData.getRowsCount());
        container.setSheetTitle(sheetData.getTitle());
        container.setLoaded(0);
        EntityManager.getInstance().saveToDb(container);
        return container;
    }

    private SheetData getGridProperties() throws Exception {
        // Blocking request for the properties of every sheet; an error text in the body is thrown
        // as an exception.
        Response<SheetResponse> sheetResponse = new IBApiService(Statics.BASE_DOMEN).getIBApi().
                getSheetProperties(String.valueOf(StaticData.getWidgetId()), spreadsheetId).execute();
        if (!StringUtils.isBlank(sheetResponse.body().getError())) {
            throw new Exception(sheetResponse.body().getError());
        }
        SheetProperties sheetProperties = sheetResponse.body().getSheetProperties();
        // Properties are keyed by worksheet id, and an id missing from the map throws.
        if (sheetProperties.getProperties().containsKey(worksheetId)) {
            return sheetProperties.getProperties().get(worksheetId);
        }
        throw new Exception("Not load spreadsheet properties");
    }
}
