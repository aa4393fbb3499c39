/*
 * Fetches one band of spreadsheet rows, column by column, through the IBApi service and saves the
 * result with EntityManager. The Builder collects the Mapper, the row bounds and the spreadsheet
 * id and title. The constructor turns these into seven A1-style ranges once, so a loader always
 * requests the same cells. Both load methods block on a synchronous Retrofit call and throw
 * IOException on network failure.
 */
package com.drasalix.inventory.api.googleapi;

import com.peldelin.sdk.android.Statics;
import com.drasalix.inventory.api.ibaapi.IBApi;
import com.drasalix.inventory.api.ibaapi.IBApiService;
import com.drasalix.inventory.database.EntityManager;
import com.drasalix.inventory.model.Mapper;
import com.drasalix.inventory.model.ResultObject;
import com.drasalix.inventory.utils.StaticData;

import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SequenceLoader {
    /**
     * Reported once the client is created, before the request is sent.
     */
    private static final Integer MIDDLE_PROGRESS_VALUE = 40;
    /**
     * Reported after the data is saved; completion beyond 70 is left to the caller.
     */
    private static final Integer MAX_PROGRESS_VALUE = 70;

    private final Mapper mapper;
    private final int startPosition;
    private final int endPosition;
    private final String spreadsheetId;
    private final String spreadsheetTitle;
    private final List<String> ranges;
    private EntityManager manager;

    private SequenceLoader(Builder builder) {
        this.mapper = builder.getMapper();
        this.startPosition = builder.getStartPosition();
        this.endPosition = builder.getEndPosition();
        this.spreadsheetId = builder.getSpreadsheetId();
        // Must be assigned before createRanges runs, because createRanges reads this field, not a
        // parameter. Swapping these lines would make every range start with "null!".
        this.spreadsheetTitle = builder.getSpreadsheetTitle();
        this.ranges = createRanges(this.mapper, this.startPosition, this.endPosition);
        manager = EntityManager.getInstance();
    }

    /**
     * Builds one range per mapped column, in a fixed order. With title "Stock", SKU column "C" and
     * rows 2 to 50, the first entry is "Stock!C2:C50".
     */
    private List<String> createRanges(Mapper mapper, int startPosition, int endPosition) {
        List<String> ranges = new ArrayList<>();
        ranges.add((spreadsheetTitle + "!" + mapper.getSku() + String.valueOf(startPosition) + ":" + mapper.getSku() + endPosition));
        ranges.add(spreadsheetTitle + "!" + mapper.getName() + String.valueOf(startPosition) + ":" + mapper.getName() + endPosition);
        ranges.add(spreadsheetTitle + "!" + mapper.getCategoryName() + String.valueOf(startPosition) + ":" + mapper.getCategoryName() + endPosition);
        ranges.add(spreadsheetTitle + "!" + mapper.getImage() + String.valueOf(startPosition) + ":" + mapper.getImage() + endPosition);
        ranges.add(spreadsheetTitle + "!" + mapper.getQuantity() + String.valueOf(startPosition) + ":" + mapper.getQuantity() + endPosition);
        ranges.add(spreadsheetTitle + "!" + mapper.getBarcode() + String.valueOf(startPosition) + ":" + mapper.getBarcode() + endPosition);
        ranges.add(spreadsheetTitle + "!" + mapper.getDate() + String.valueOf(startPosition) + ":" + mapper.getDate() + endPosition);
        return ranges;
    }

    public void load() throws IOException {
        // execute() blocks the calling thread until the response arrives. The "COLUMNS" argument
        // is passed alongside the ranges.
        Response<ResultObject> response = new IBApiService(Statics.BASE_DOMEN)
                .getIBApi(startPosition).
                        getAllData(String.valueOf(StaticData.getWidgetId()),
                                spreadsheetId, ranges, "COLUMNS")
                .execute();
        // Retrofit returns a null body for a non-2xx response, so an HTTP error surfaces here as a
        // NullPointerException, not an IOException.
        manager.saveToDb(response.body().getResult());
    }

    /**
     * Same request as load(), but reports progress to the listener. If the call or the save
     * throws, 70 is never sent.
     */
    public void load(ProgressListener progressListener) throws IOException {
        IBApi ibApi = new IBApiService(Statics.BASE_DOMEN).getIBApi(startPosition);
        progressListener.onProgressUpdate(MIDDLE_PROGRESS_VALUE);
        Response<ResultObject> response = ibApi.
                getAllData(String.valueOf(StaticData.getWidgetId()),
                                spreadsheetId, ranges, "COLUMNS")
                .execute();
        manager.saveToDb(response.body().getResult());
        progressListener.onProgressUpdate(MAX_PROGRESS_VALUE);
    }

    /**
     * Performs no validation: unset positions stay 0, and an unset mapper makes build() throw when
     * the ranges are created.
     */
    public static class Builder {
        private Mapper mapper;
        private int startPosition;
        private int endPosition;
        private String spreadsheetId;
        private String spreadsheetTitle;

        /**
         * The ranges are computed here, so every setter must be called before build().
         */
        public SequenceLoader build() {
            return new SequenceLoader(this);
        }

        public int getEndPosition() {
            return endPosition;
        }

        public Mapper getMapper() {
            return mapper;
        }

        public String getSpreadsheetId() {
            return spreadsheetId;
        }

        public String getSpreadsheetTitle() {
            return spreadsheetTitle;
        }

        public int getStartPosition() {
            return startPosition;
        }

        public Builder setEndPosition(int endPosition) {
            this.endPosition = endPosition;
            return this;
        }

        public Builder setMapper(Mapper mapper) {
            this.mapper = mapper;
            return this;
        }

        public Builder setSpreadsheetId(String spreadsheetId) {
            this.spreadsheetId = spreadsheetId;
            return this;
        }

        public Builder setSpreadsheetTitle(String spreadsheetTitle) {
            this.spreadsheetTitle = spreadsheetTitle;
            return this;
        }

        public Builder setStartPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }
    }
}
