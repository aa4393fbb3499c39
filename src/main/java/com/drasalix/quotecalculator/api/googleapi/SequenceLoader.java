/*
 * Loads the title and value columns of one worksheet in a single batched request. The Builder
 * collects the mapper, row range, spreadsheet id, title and calculate flag; construction turns
 * these into two A1-style range strings, and load sends them in column order while reporting
 * progress through the listener.
 */
package com.drasalix.quotecalculator.api.googleapi;

import com.peldelin.sdk.android.Statics;
import com.drasalix.quotecalculator.api.ibaapi.IBApi;
import com.drasalix.quotecalculator.api.ibaapi.IBApiService;
import com.drasalix.quotecalculator.model.ResultObject;
import com.drasalix.quotecalculator.model.xml.ColumnMapper;
import com.drasalix.quotecalculator.utils.StaticData;

import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SequenceLoader {

    /**
     * Progress values reported before and after the request; load reports only these two, leaving
     * the rest of the scale to the caller.
     */
    private static final Integer MIDDLE_PROGRESS_VALUE = 40;
    private static final Integer MAX_PROGRESS_VALUE = 70;

    private final ColumnMapper mapper;
    private final int startPosition;
    private final int endPosition;
    private final String spreadsheetId;
    private final String spreadsheetTitle;

    private final boolean calculateRequest;
    private final List<String> ranges;

    /**
     * Example: title "Sheet1", title column A, value column B and rows 2 to 51 give
     * "Sheet1!A2:A51" then "Sheet1!B2:B51", with the title range first.
     */
    private List<String> createRanges(ColumnMapper mapper, int startRow, int endRow) {
        List<String> ranges = new ArrayList<>();

        ranges.add(spreadsheetTitle + "!" + mapper.getTitle() + String.valueOf(startRow)
                + ":" + mapper.getTitle() + endRow);
        ranges.add(spreadsheetTitle + "!" + mapper.getValue() + String.valueOf(startRow)
                + ":" + mapper.getValue() + endRow);

        return ranges;
    }

    private SequenceLoader(Builder builder) {
        mapper = builder.getMapper();
        startPosition = builder.getStartPosition();
        endPosition = builder.getEndPosition();
        spreadsheetId = builder.getSpreadsheetId();
        spreadsheetTitle = builder.getSpreadsheetTitle();
        calculateRequest = builder.isCalculateRequest();
        // ranges reads the spreadsheetTitle field, so it must be built after that field is
        // assigned or every range would begin with "null".
        ranges = createRanges(mapper, startPosition, endPosition);
    }

    public Response<ResultObject> load(ProgressListener callback) throws IOException {
        IBApi ibApi = new IBApiService(Statics.BASE_DOMEN)
                .getIBApi(startPosition, calculateRequest);
        callback.onProgressUpdate(MIDDLE_PROGRESS_VALUE);
        // execute blocks the calling thread until the response arrives, and an IOException from
        // the call propagates to the caller.
        Response<ResultObject> result = ibApi.getAllData(String.valueOf(StaticData.getWidgetId()), spreadsheetId, ranges, "COLUMNS").execute();
        callback.onProgressUpdate(MAX_PROGRESS_VALUE);
        return result;
    }

    /**
     * No setter checks its input: an unset mapper makes createRanges throw a NullPointerException
     * when build is called.
     */
    public static class Builder {
        private ColumnMapper mapper;
        private int startPosition;
        private int endPosition;
        private String spreadsheetId;
        private String spreadsheetTitle;
        private boolean calculateRequest;

        public SequenceLoader build() {
            return new SequenceLoader(this);
        }

        public ColumnMapper getMapper() {
            return mapper;
        }

        public int getStartPosition() {
            return startPosition;
        }

        public int getEndPosition() {
            return endPosition;
        }

        public String getSpreadsheetTitle() {
            return spreadsheetTitle;
        }

        public String getSpreadsheetId() {
            return spreadsheetId;
        }

        public boolean isCalculateRequest() {
            return calculateRequest;
        }

        /**
         * Returns void, so unlike the other setters it cannot be chained.
         */
        public void setCalculateRequest(boolean calculateRequest) {
            this.calculateRequest = calculateRequest;
        }

        public Builder setMapper(ColumnMapper mapper) {
            this.mapper = mapper;
            return this;
        }

        public Builder setStartPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public Builder setEndPosition(int endPosition) {
            this.endPosition = endPosition;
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

    }
}
