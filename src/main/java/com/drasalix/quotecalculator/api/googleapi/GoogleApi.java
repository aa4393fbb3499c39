/*
 * Reads and writes spreadsheet data through the IBApi service, wrapping each blocking call in a
 * deferred Observable so no network work happens until subscription. A read first fetches sheet
 * properties to learn the worksheet title and row count, then builds a SequenceLoader that covers
 * rows from the configured start index to one past the row count. A write converts number items
 * into cell update requests, serialises them to JSON with Gson and sends them in one call. Errors
 * reported in a response body become Observable errors, just like thrown exceptions.
 */
package com.drasalix.quotecalculator.api.googleapi;

import android.util.Log;

import com.peldelin.sdk.android.Statics;
import com.google.gson.Gson;
import com.drasalix.quotecalculator.api.ibaapi.IBApiService;
import com.drasalix.quotecalculator.model.ResultObject;
import com.drasalix.quotecalculator.model.calculator.ItemsContainer;
import com.drasalix.quotecalculator.model.sheets.SheetData;
import com.drasalix.quotecalculator.model.sheets.SheetProperties;
import com.drasalix.quotecalculator.model.sheets.SheetResponse;
import com.drasalix.quotecalculator.model.updates.UpdateContainer;
import com.drasalix.quotecalculator.model.updates.UpdateResponse;
import com.drasalix.quotecalculator.model.xml.ColumnMapper;
import com.drasalix.quotecalculator.utils.StaticData;
import com.restfb.util.StringUtils;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func0;

public class GoogleApi {

    private final String spreadsheetId;
    private String worksheetId;
    private int startIndex;
    private ColumnMapper mapper;

    public GoogleApi(String spreadsheetId, String worksheetId, int startIndex, ColumnMapper mapper) {
        this.spreadsheetId = spreadsheetId;
        this.worksheetId = worksheetId;
        this.startIndex = startIndex;
        this.mapper = mapper;
    }

    /**
     * Looks up this worksheet's grid data by worksheetId in the properties returned for the whole
     * spreadsheet; a non-blank error in the body, or an id missing from the map, ends in an
     * exception that getDataFromIba turns into an error emission.
     */
    private SheetData getGridProperties() throws Exception {
        Response<SheetResponse> sheetResponse = new IBApiService(Statics.BASE_DOMEN)
                .getIBApi()
                .getSheetProperties(String.valueOf(StaticData.getWidgetId()), spreadsheetId).execute();
        if (!StringUtils.isBlank(sheetResponse.body().getError())) {
            throw new Exception(sheetResponse.body().getError());
        }

        SheetProperties sheetProperties = sheetResponse.body().getSheetProperties();
        if (!sheetProperties.getProperties().containsKey(worksheetId)) {
            throw new Exception("Not load spreadsheet properties");
        }

        return sheetProperties.getProperties().get(worksheetId);
    }


    public Observable<ItemsContainer> getDataFromIba(final boolean calculateRequest, final ProgressListener listener) {
        // Deferring keeps the blocking execute calls out of assembly time and lets the retry in
        // ApiWorker run them again on each resubscription.
        return Observable.defer(new Func0<Observable<ItemsContainer>>() {
            @Override
            public Observable<ItemsContainer> call() {

                try {
                    SheetData properties = getGridProperties();

                    SequenceLoader.Builder builder = new SequenceLoader.Builder();
                    builder.setMapper(mapper)
                            .setSpreadsheetId(spreadsheetId)
                            .setSpreadsheetTitle(properties.getTitle());
                    builder.setStartPosition(startIndex);
                    builder.setCalculateRequest(calculateRequest);
                    // The end row is rowsCount + 1, so 50 rows give an end position of 51 in the
                    // range strings.
                    builder.setEndPosition(properties.getRowsCount() + 1);
                    Response<ResultObject> spreadsheetResponse = builder.build().load(listener);

                    return !StringUtils.isBlank(spreadsheetResponse.body().getError()) ? Observable.<ItemsContainer>error(new Exception(
                            spreadsheetResponse.body()
                                    .getError())) : Observable.just(spreadsheetResponse.body().getResult());
                } catch (Exception e) {
                    Log.e("prepare", "error");
                    return Observable.error(e);
                }
            }
        });
    }

    public Observable<ItemsContainer> updateWorksheet(final ItemsContainer itemsContainer) {
        return Observable.defer(new Func0<Observable<ItemsContainer>>() {
            @Override
            public Observable<ItemsContainer> call() {
                try {
                    Log.e("prepare", ((Thread.currentThread()).getName() + " " + (Thread.currentThread()).getId()));

                    // worksheetId is parsed as an integer here, so a non-numeric id throws
                    // NumberFormatException, which the catch turns into an error emission.
                    ItemsConverter itemsConverter = new ItemsConverter(Integer.valueOf(worksheetId), mapper);
                    UpdateContainer updateContainer = itemsConverter.itemToUpdateRequest(itemsContainer.getItems());

                    String json = new Gson().toJson(updateContainer.getRequests());

                    Response<UpdateResponse> updateResponse = new IBApiService(Statics.BASE_DOMEN)
                            .getIBApi()
                            .updateSpreadsheet(String.valueOf(StaticData.getWidgetId()), spreadsheetId, json).execute();
                    // On success the observable emits a single null instead of the updated items,
                    // so subscribers must not dereference the value.
                    return !StringUtils.isBlank(updateResponse.body().getError()) ? Observable.<ItemsContainer>error(new Exception(updateResponse.body()
                            .getError())) : Observable.just((ItemsContainer) null);
                } catch (Exception e) {
                    Log.e("prepare", "error " + e.getMessage());
                    return Observable.error(e);
                }
            }
        });
    }
}
