/*
 * Fetches one block of sheet rows for nine mapped columns in one blocking IB API request and
 * stores the result through EntityManager. The Builder collects the Mapper, spreadsheet id and
 * title, and a start and end row. Construction turns these into A1 ranges, one per column, and
 * load sends them with the COLUMNS dimension. Each loader covers one part of the loading done in
 * GoogleApi.containerLoading.
 */
package com.drasalix.delivery.api.googleapi;

import com.peldelin.sdk.android.Statics;
import com.drasalix.delivery.api.ibaapi.IBApi;
import com.drasalix.delivery.api.ibaapi.IBApiService;
import com.drasalix.delivery.database.EntityManager;
import com.drasalix.delivery.model.Mapper;
import com.drasalix.delivery.model.ResultObject;
import com.drasalix.delivery.utils.StaticData;

import retrofit2.HttpException;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SequenceLoader {

    private final Mapper mapper;
    private final int startPosition;
    private final int endPosition;
    private final List<String> ranges;
    private final String spreadsheetId;
    private final String spreadsheetTitle;
    private EntityManager manager;
    /**
     * Sent before the request in the listener-taking load; MAX_PROGRESS_VALUE is sent after the
     * rows are saved.
     */
    private static final Integer MIDDLE_PROGRESS_VALUE = 40;
    private static final Integer MAX_PROGRESS_VALUE = 70;

    private SequenceLoader(Builder builder) {
        mapper = builder.getMapper();
        startPosition = builder.getStartPosition();
        endPosition = builder.getEndPosition();
        spreadsheetId = builder.getSpreadsheetId();
        spreadsheetTitle = builder.getSpreadsheetTitle();
        // createRanges reads the spreadsheetTitle field, so it must run after that field is
        // assigned; otherwise every range would start with null.
        ranges = createRanges(mapper, startPosition, endPosition);
        manager = EntityManager.getInstance();
    }

    /**
     * Builds one inclusive range per column, in a fixed order: order, place, contact, status,
     * address, phone, time, comment, courier. With title Orders, column B and rows 2 to 5001, the
     * first entry is Orders!B2:B5001.
     */
    private List<String> createRanges(Mapper mapper, int startPosition, int endPosition) {
        List<String> ranges = new ArrayList<>();
        ranges.add(spreadsheetTitle + "!" + mapper.getOrder() + String.valueOf(startPosition) + ":" + mapper.getOrder() + endPosition);
        ranges.add(spreadsheetTitle + "!" + mapper.getPlace() + String.valueOf(startPosition) + ":" + mapper.getPlace() + endPosition);
        ranges.add(spreadsheetTitle + "!" + mapper.getContact() + String.valueOf(startPosition) + ":" + mapper.getContact() + endPosition);
        ranges.add(spreadsheetTitle + "!" + mapper.getStatus() + String.valueOf(startPosition) + ":" + mapper.getStatus() + endPosition);
        ranges.add(spreadsheetTitle + "!" + mapper.getAddress() + String.valueOf(startPosition) + ":" + mapper.getAddress() + endPosition);
        ranges.add(spreadsheetTitle + "!" + mapper.getPhone() + String.valueOf(startPosition) + ":" + mapper.getPhone() + endPosition);
        ranges.add(spreadsheetTitle + "!" + mapper.getTime() + String.valueOf(startPosition) + ":" + mapper.getTime() + endPosition);
        ranges.add(spreadsheetTitle + "!" + mapper.getComment() + String.valueOf(startPosition) + ":" + mapper.getComment() + endPosition);
        ranges.add(spreadsheetTitle + "!" + mapper.getCourier() + String.valueOf(startPosition) + ":" + mapper.getCourier() + endPosition);
        return ranges;
    }

    public void load() throws IOException {
        // The call blocks, a non-2xx response is thrown as Retrofit's HttpException, and only a
        // successful body is saved.
        Response<ResultObject> response = new IBApiService(Statics.BASE_DOMEN).getIBApi(startPosition)
                .getAllData(String.valueOf(StaticData.getWidgetId()), spreadsheetId, ranges, "COLUMNS").execute();
        if (!response.isSuccessful()) {
            throw new HttpException(response);
        }
        manager.saveToDb(response.body().getResult());
    }

    /**
     * Sends the same request as load(), reporting 40 before it and 70 after the rows are saved; a
     * failure throws before the second report.
     */
    public void load(ProgressListener progressListener) throws IOException {
        IBApi api = new IBApiService(Statics.BASE_DOMEN).getIBApi(startPosition);
        progressListener.onProgressUpdate(MIDDLE_PROGRESS_VALUE);
        Response<ResultObject> response = api.getAllData(String.valueOf(StaticData.getWidgetId()), spreadsheetId, ranges, "COLUMNS").execute();
        if (!response.isSuccessful()) {
            throw new HttpException(response);
        }
        manager.saveToDb(response.body().getResult());
        progressListener.onProgressUpdate(MAX_PROGRESS_VALUE);
    }

    /**
     * Holds the loader settings behind chained setters and validates nothing, so unset positions
     * stay 0 and unset strings stay null.
     */
    public static class Builder {
        private Mapper mapper;
        private int startPosition;
        private int endPosition;
        private String spreadsheetId;
        private String spreadsheetTitle;

        /**
         * Each call creates a new loader and recomputes its ranges from the current settings.
         */
        public SequenceLoader build() {
            return new SequenceLoader(this);
        }

        public Mapper getMapper() {
            return mapper;
        }

        public int getStartPosition() {
            return startPosition;
        }

        public int getEndPosition() {
            return endPosition;
        }

        public String getSpreadsheetId() {
            return spreadsheetId;
        }

        public String getSpreadsheetTitle() {
            return spreadsheetTitle;
        }

        public Builder setMapper(Mapper mapper) {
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
