/*
 * Reads and writes one sheet of a spreadsheet through the IBApiService backend and keeps a local
 * copy in the EntityManager store. getDataFromIba pulls rows in chunks through SequenceLoader. A
 * Container record tracks the download, so a partial download can resume from the number of items
 * already stored. appendWorksheet, deleteFromWorkSheet and updateWorksheet take locally pending
 * new, deleted or changed items, convert them with ItemsConverter into a batch request serialized
 * by Gson, and post it in one synchronous call. Each public operation is wrapped in
 * Observable.defer, so its work runs at subscription on the subscribing thread, and failures
 * arrive as onError instead of being thrown.
 */
package com.drasalix.leadtracking.api.googleapi;

import android.util.Log;

import com.peldelin.sdk.android.Statics;
import com.google.gson.Gson;
import com.drasalix.leadtracking.api.ibaapi.IBApiService;
import com.drasalix.leadtracking.database.EntityManager;
import com.drasalix.leadtracking.model.Container;
import com.drasalix.leadtracking.model.Mapper;
import com.drasalix.leadtracking.model.SpreadsheetItem;
import com.drasalix.leadtracking.model.UpdateItem;
import com.drasalix.leadtracking.model.appends.AppendContainer;
import com.drasalix.leadtracking.model.deleted.DeleteContainer;
import com.drasalix.leadtracking.model.sheets.SheetData;
import com.drasalix.leadtracking.model.sheets.SheetProperties;
import com.drasalix.leadtracking.model.sheets.SheetResponse;
import com.drasalix.leadtracking.model.updates.UpdateContainer;
import com.drasalix.leadtracking.model.updates.UpdateResponse;
import com.drasalix.leadtracking.utils.StaticData;
import com.restfb.util.StringUtils;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func0;

import java.io.IOException;
import java.util.List;

public class GoogleApi {
    /**
     * Rows per download chunk in containerLoading.
     */
    private static final Integer MAX_PART_ELEMENTS = 5000;

    private final String spreadsheetId;

    private String worksheetId;
    /**
     * Offset added to the start of the first download chunk.
     */
    private int startIndex;

    private Mapper mapper;

    public GoogleApi(String accessToken, String spreadsheetId, String worksheetId, int startIndex, Mapper mapper) {
        updateAccessToken(accessToken);
        this.spreadsheetId = spreadsheetId;
        this.worksheetId = worksheetId;
        this.startIndex = startIndex;
        this.mapper = mapper;
    }

    private Observable<Void> containerLoading(Container container, int startPosition, ProgressListener progressListener) throws IOException {
        // The chunk count is the remaining rows divided by MAX_PART_ELEMENTS + 1, plus one.
        // Example: 12000 rows from position 0 gives 12000 / 5001 = 2, so 3 chunks; 3000 rows gives
        // 1 chunk.
        int partsCount = (container.getRowsCount() - startPosition) / (MAX_PART_ELEMENTS + 1) + 1;

        // A resumed download first reports the share already stored: 3000 of 12000 rows reports
        // 25.
        if (startPosition > 0) {
            progressListener.onProgressUpdate((int) ((float) startPosition / (float) container.getRowsCount() * 100F));
        }

        for (int i = 0; i < partsCount; i++) {
            SequenceLoader.Builder builder = new SequenceLoader.Builder();
            builder.setMapper(mapper).setSpreadsheetId(spreadsheetId).setSpreadsheetTitle(container.getSheetTitle());
            // Only the first chunk adds startIndex; later chunks start at i * MAX_PART_ELEMENTS +
            // startPosition. For 12000 rows from 0, the ranges are startIndex to 5000, 5000 to
            // 10000 and 10000 to 12001; the last chunk ends one past the row count.
            if (i == 0) {
                builder.setStartPosition(startIndex + startPosition);
            } else {
                builder.setStartPosition(i * MAX_PART_ELEMENTS + startPosition);
            }

            if (i == partsCount - 1) {
                builder.setEndPosition(container.getRowsCount() + 1);
            } else {
                builder.setEndPosition((i + 1) * MAX_PART_ELEMENTS + startPosition);
            }

            // A single chunk hands the progress listener to its loader. With several chunks, the
            // loader runs without it, and progress is reported here after each chunk.
            if (partsCount == 1) {
                builder.build().load(progressListener);
            } else {
                builder.build().load();
            }

            if (partsCount != 1) {
                // Example: after the first of three chunks for 12000 rows, (0 + 5000) / 12000 *
                // 100 reports 41.
                int percent = (int) (((float) startPosition + (i + 1) * MAX_PART_ELEMENTS) / (float) container.getRowsCount() * 100F);
                progressListener.onProgressUpdate(percent);
            }
        }

        // Loading has already finished synchronously, so the returned Observable only signals
        // completion.
        return Observable.just((Void) null);
    }

    /**
     * Records a new Container for the configured document, holding the sheet's row count and title
     * with loaded set to 0, saves it to the store and returns it. Throws when the sheet properties
     * cannot be fetched.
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
        IBApiService apiService = new IBApiService(Statics.BASE_DOMEN);
        // Retrofit's execute is synchronous and blocks the thread that subscribed to the calling
        // Observable.
        Response<SheetResponse> response = apiService.getIBApi().getSheetProperties(String.valueOf(StaticData.getWidgetId()),
                spreadsheetId).execute();

        // A non-blank error string in the response body becomes an exception carrying that
        // message.
        if (!StringUtils.isBlank(response.body().getError())) {
            throw new Exception(response.body().getError());
        }

        SheetProperties sheetProperties = response.body().getSheetProperties();
        // The properties map is keyed by worksheet id; an unknown id throws instead of returning
        // null.
        if (!sheetProperties.getProperties().containsKey(worksheetId)) {
            throw new Exception("Not load spreadsheet properties");
        }
        return sheetProperties.getProperties().get(worksheetId);
    }

    public Observable<Void> appendWorksheet() {
        // Deferred so that reading pending items and making the network call happen only when the
        // Observable is subscribed.
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                Log.e("prepare", Thread.currentThread().getName() + " " + Thread.currentThread().getId());

                Observable<Void> result;
                try {
                    ItemsConverter itemsConverter = new ItemsConverter(Integer.valueOf(worksheetId), mapper);

                    List<SpreadsheetItem> items = EntityManager.getInstance().getNews();

                    // With no new items, the Observable completes at once without sending a
                    // request.
                    if (items.size() == 0) {
                        result = Observable.just((Void) null);
                    } else {
                        AppendContainer container = itemsConverter.itemToAppendRequest(items);
                        // Only the request list is serialized; it is sent as the JSON body of the
                        // batch update.
                        String contJson = new Gson().toJson(container.getRequests());

                        IBApiService apiService = new IBApiService(Statics.BASE_DOMEN);
                        Response<UpdateResponse> response = apiService.getIBApi().updateSpreadsheet(String.valueOf(StaticData.getWidgetId()),
                                spreadsheetId, contJson).execute();

                        if (!StringUtils.isBlank(response.body().getError())) {
                            result = Observable.error(new Exception(response.body().getError()));
                        } else {
                            // The store is updated only after the backend reports no error.
                            EntityManager.getInstance().updateNewItems();
                            result = Observable.just((Void) null);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a non-numeric worksheet id in Integer.valueOf,
                    // becomes an error emission rather than a thrown exception.
                    Log.e("prepare", "error " + e.getMessage());
                    result = Observable.error(e);
                }

                return result;
            }
        });
    }

    public Observable<Void> deleteFromWorkSheet() {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                // Same flow as appendWorksheet, but over locally deleted items and their delete
                // requests.
                Log.e("prepare", Thread.currentThread().getName() + " " + Thread.currentThread().getId());

                Observable<Void> result;
                try {
                    ItemsConverter itemsConverter = new ItemsConverter(Integer.valueOf(worksheetId), mapper);

                    List<SpreadsheetItem> items = EntityManager.getInstance().getDeleted();

                    if (items.size() == 0) {
                        result = Observable.just((Void) null);
                    } else {
                        DeleteContainer container = itemsConverter.itemToDeleteRequest(items);
                        String contJson = new Gson().toJson(container.getDeleteRequests());
                        IBApiService apiService = new IBApiService(Statics.BASE_DOMEN);
                        Response<UpdateResponse> response = apiService.getIBApi().updateSpreadsheet(String.valueOf(StaticData.getWidgetId()), spreadsheetId,
                                contJson).execute();

                        if (!StringUtils.isBlank(response.body().getError())) {
                            result = Observable.error(new Exception(response.body().getError()));
                        } else {
                            EntityManager.getInstance().updateNewItems();
                            result = Observable.just((Void) null);
                        }
                    }
                } catch (Exception e) {
                    Log.e("prepare", "error " + e.getMessage());
                    result = Observable.error(e);
                }

                return result;
            }
        });
    }

    public Observable<Void> getDataFromIba(final ProgressListener progressListener) {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                Log.e("prepare", Thread.currentThread().getName() + " " + Thread.currentThread().getId());

                Observable<Void> result;

                try {
                    // The stored Container for the document token picks the path. No container
                    // means a fresh download. Loaded 0 means an unfinished download that resumes
                    // at the stored item count. Any other value means a finished download whose
                    // items are cleared and fetched again from the start.
                    Container container = EntityManager.getInstance().getContainer(
                            StaticData.getXmlParsedData().getGoogle().getDocumentToken()
                    );
                    if (container == null) {
                        Container newContainer = createContainer();
                        result = containerLoading(newContainer, 0, progressListener);
                    } else if (container.getLoaded() == 0) {
                        int startPosition = EntityManager.getInstance().getItemsCount();
                        result = containerLoading(container, startPosition, progressListener);
                    } else {
                        EntityManager.getInstance().clearItems();
                        Container newContainer = createContainer();
                        result = containerLoading(newContainer, 0, progressListener);
                    }
                } catch (Exception e) {
                    Log.e("prepare", "error");
                    result = Observable.error(e);
                }

                return result;
            }
        });
    }

    /**
     * Called by the constructor and by ApiWorker on each token refresh; the body does nothing, so
     * no token is kept in this class.
     */
    public final void updateAccessToken(String accessToken) {
        // Intentionally empty.
    }

    public Observable<Void> updateWorksheet() {
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                Log.e("prepare", Thread.currentThread().getName() + " " + Thread.currentThread().getId());

                Observable<Void> result;

                try {
                    ItemsConverter itemsConverter = new ItemsConverter(Integer.valueOf(worksheetId), mapper);

                    // There is no empty-list check here; the request list is built from whatever
                    // getUpdates returns.
                    List<UpdateItem> items = EntityManager.getInstance().getUpdates();
                    UpdateContainer container = itemsConverter.itemToUpdateRequest(items);

                    String contJson = new Gson().toJson(container.getRequests());
                    IBApiService apiService = new IBApiService(Statics.BASE_DOMEN);
                    Response<UpdateResponse> response = apiService.getIBApi().updateSpreadsheet(String.valueOf(StaticData.getWidgetId()),
                            spreadsheetId, contJson).execute();

                    if (!StringUtils.isBlank(response.body().getError())) {
                        result = Observable.error(new Exception(response.body().getError()));
                    } else {
                        EntityManager.getInstance().updateNewItems();
                        result = Observable.just((Void) null);
                    }
                } catch (Exception e) {
                    Log.e("prepare", "error " + e.getMessage());
                    result = Observable.error(e);
                }
                return result;
            }
        });
    }
}
