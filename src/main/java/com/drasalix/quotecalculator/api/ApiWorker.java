/*
 * Holds one shared GoogleApi built from the parsed XML settings (document token, sheet id, first
 * row, column map) and passes on its read and update observables.
 */
package com.drasalix.quotecalculator.api;

import com.drasalix.quotecalculator.api.googleapi.GoogleApi;
import com.drasalix.quotecalculator.api.googleapi.ProgressListener;
import com.drasalix.quotecalculator.model.calculator.ItemsContainer;
import com.drasalix.quotecalculator.utils.QCalculatorConstants;
import com.drasalix.quotecalculator.utils.StaticData;

import rx.Observable;

public class ApiWorker {

    private static ApiWorker INSTANCE;

    private final GoogleApi googleApi;
    private final Object parsedData = StaticData.getXmlParsedData();

    private ApiWorker() {
        googleApi = new GoogleApi(StaticData.getXmlParsedData().getGoogle().getDocumentToken(),
                StaticData.getXmlParsedData().getGoogle().getSheetId(),
                StaticData.getXmlParsedData().getGoogle().getFirstRow(),
                StaticData.getXmlParsedData().getColumnMap());
    }

    public static ApiWorker getApiWorker() {
        // The instance is rebuilt when StaticData returns a different parsed-settings object than
        // the one captured at construction; the check is by reference, so an equal but new object
        // still causes a rebuild.
        if (INSTANCE == null || INSTANCE.parsedData != StaticData.getXmlParsedData()) {
            INSTANCE = new ApiWorker();
        }
        return INSTANCE;
    }

    public Observable<ItemsContainer> getSpreadsheetData(boolean calculateRequest, ProgressListener callback) {
        // A failed load is resubscribed up to RX_RETRY_COUNT times, and because the load is
        // deferred each retry repeats the whole request.
        return googleApi.getDataFromIba(calculateRequest, callback).retry(QCalculatorConstants.RX_RETRY_COUNT);
    }

    public Observable<ItemsContainer> updateWorksheet(final ItemsContainer elements) {
        return googleApi.updateWorksheet(elements);
    }
}
