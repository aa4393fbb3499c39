/*
 * Syncs one worksheet between the relay server and the local database. getDataFromIba looks at the
 * stored container for the spreadsheet and then starts, resumes or restarts a load, pulling rows
 * in parts through SequenceLoader. updateWorksheet sends the edited items as update requests and
 * empties the local updates table only on success. Both methods are deferred, so no network or
 * database work happens until subscription, and their synchronous Retrofit calls run on whichever
 * thread subscribes. StaticData's parsed XML must be set before construction, because the
 * constructor writes the token there.
 */
package com.drasalix.inventory.api.googleapi;

import android.util.Log;

import com.drasalix.inventory.api.ibaapi.IBApiService;
import com.drasalix.inventory.database.EntityManager;
import com.drasalix.inventory.database.SqlAdapter;
import com.drasalix.inventory.model.Container;
import com.drasalix.inventory.model.Mapper;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.model.sheets.SheetData;
import com.drasalix.inventory.model.sheets.SheetProperties;
import com.drasalix.inventory.model.sheets.SheetResponse;
import com.drasalix.inventory.model.updates.UpdateContainer;
import com.drasalix.inventory.model.updates.UpdateResponse;
import com.drasalix.inventory.utils.StaticData;
import com.google.gson.Gson;
import com.peldelin.sdk.android.Statics;
import com.restfb.util.StringUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;
import rx.Observable;
import rx.functions.Func0;

/**
 * Reads the sheet into SQLite and writes the edited items back, through the relay server.
 */
public class GoogleApi {

    /**
     * The largest number of rows requested in one SequenceLoader part.
     */
    private static final int MAX_PART_ELEMENTS = 5000;
    private final String spreadsheetId;
    private final String worksheetId;
    private final int startIndex;
    private final Mapper mapper;

    public GoogleApi(String accessToken, String documentToken, String sheetId, Integer firstRow, Mapper mapper) {
        updateAccessToken(accessToken);
        this.spreadsheetId = documentToken;
        this.worksheetId = sheetId;
        this.startIndex = firstRow;
        this.mapper = mapper;
    }

    /**
     * The requests carry no token (the relay holds it); the running plugin's settings keep the
     * newest one.
     */
    public final void updateAccessToken(String accessToken) {
        StaticData.getXmlParsedData().getGoogle().setAccessToken(accessToken);
    }

    public Observable<Void> updateWorksheet(final List<SpreadsheetItem> items) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                try {
                    // The worksheet id string is parsed as an integer here, so a non-numeric id
                    // ends this call with an error.
                    UpdateContainer updateContainer = new ItemsConverter(Integer.valueOf(worksheetId), mapper)
                            .itemToUpdateRequest(items);
                    String json = new Gson().toJson(updateContainer.getRequests());
                    Response<UpdateResponse> response = new IBApiService(Statics.BASE_DOMEN).getIBApi()
                            .updateSpreadsheet(String.valueOf(StaticData.getWidgetId()), spreadsheetId, json).execute();
                    // An error text in the body fails the stream and keeps the local updates, so
                    // the same edits can be sent again.
                    if (!StringUtils.isBlank(response.body().getError())) {
                        return Observable.error(new Exception(response.body().getError()));
                    }
                    // The updates are cleared only after the relay reports no error; just(null)
                    // then emits a single null and completes.
                    SqlAdapter.clearUpdates();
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
                    Container container = EntityManager.getInstance().getContainer(spreadsheetId);
                    // There are three cases. With no container, it fetches the sheet's size and
                    // title, stores a new container and loads from the first row. With an
                    // unfinished container, it resumes after the items already stored. With a
                    // loaded container, it runs clearItems and loads everything again.
                    if (container == null) {
                        return containerLoading(createContainer(), 0, progressListener);
                    } else if (container.getLoaded() == 0) {
                        // For example, with 12000 items stored from an interrupted load, fetching
                        // restarts at startIndex + 12000.
                        return containerLoading(container, EntityManager.getInstance().getItemsCount(), progressListener);
                    }
                    EntityManager.getInstance().clearItems();
                    return containerLoading(createContainer(), 0, progressListener);
                } catch (Exception e) {
                    Log.e("prepare", "error " + e.getMessage());
                    return Observable.error(e);
                }
            }
        });
    }

    /** Loads the sheet rows in parts of MAX_PART_ELEMENTS, after the offset rows already loaded. */
    private Observable<Void> containerLoading(Container container, int offset, ProgressListener progressListener)
            throws IOException {
        int first = startIndex + offset;
        int last = container.getRowsCount();
        // For example, startIndex 2, offset 0 and 12001 rows give (12001 - 2) / 5000 + 1 = 3
        // parts. They cover rows 2 to 5001, 5002 to 10001, and 10002 to 12002, the last end being
        // last + 1. Math.max keeps at least one part when first lies far past the row count.
        int parts = Math.max(1, (last - first) / MAX_PART_ELEMENTS + 1);
        for (int i = 0; i < parts; i++) {
            SequenceLoader.Builder builder = new SequenceLoader.Builder()
                    .setMapper(mapper)
                    .setSpreadsheetId(spreadsheetId)
                    .setSpreadsheetTitle(container.getSheetTitle())
                    .setStartPosition(first + i * MAX_PART_ELEMENTS)
                    .setEndPosition(i == parts - 1 ? last + 1 : first + (i + 1) * MAX_PART_ELEMENTS - 1);
            // A single part passes the listener on so the loader reports its own progress. With
            // several parts, a whole percentage is reported after each part, for example 33, 66
            // and 100 for three parts.
            if (parts == 1) {
                builder.build().load(progressListener);
            } else {
                builder.build().load();
                progressListener.onProgressUpdate((i + 1) * 100 / parts);
            }
        }
        return Observable.just(null);
    }

    private Container createContainer() throws Exception {
        SheetData sheetData = getGridProperties();
        Container container = new Container();
        container.setDocumentToken(spreadsheetId);
        container.setRowsCount(sheetData.getRowsCount());
        container.setSheetTitle(sheetData.getTitle());
        // The container is saved with loaded 0 before any rows are fetched, so getDataFromIba
        // later sees an interrupted load as unfinished and resumes it.
        container.setLoaded(0);
        EntityManager.getInstance().saveToDb(container);
        return container;
    }

    private SheetData getGridProperties() throws Exception {
        Response<SheetResponse> response = new IBApiService(Statics.BASE_DOMEN).getIBApi()
                .getSheetProperties(String.valueOf(StaticData.getWidgetId()), spreadsheetId).execute();
        if (!StringUtils.isBlank(response.body().getError())) {
            throw new Exception(response.body().getError());
        }
        SheetProperties sheetProperties = response.body().getSheetProperties();
        // The properties map is keyed by worksheet id; a missing map or entry fails the load
        // before any container is stored.
        if (sheetProperties == null || !sheetProperties.getProperties().containsKey(worksheetId)) {
            throw new Exception("Not load spreadsheet properties");
        }
        return sheetProperties.getProperties().get(worksheetId);
    }
}
