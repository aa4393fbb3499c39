package com.drasalix.quotecalculator.api.googleapi;

import android.util.Log;

import com.peldelin.sdk.android.Statics;
import com.google.c.f;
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

import d.k;

import e.c.d_2;
import e.c_2;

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

    private SheetData getGridProperties() throws Exception {
        k<SheetResponse> sheetResponse = new IBApiService(Statics.BASE_DOMEN)
                .getIBApi()
                .getSheetProperties(String.valueOf(StaticData.getWidgetId()), spreadsheetId).a();
        if (!StringUtils.isBlank(sheetResponse.d().getError())) {
            throw new Exception(sheetResponse.d().getError());
        }

        SheetProperties sheetProperties = sheetResponse.d().getSheetProperties();
        if (!sheetProperties.getProperties().containsKey(worksheetId)) {
            throw new Exception("Not load spreadsheet properties");
        }

        return (SheetData) sheetProperties.getProperties().get(worksheetId);
    }


    public c_2<ItemsContainer> getDataFromIba(final boolean calculateRequest, final ProgressListener listener) {
        return c_2.a(new d_2<c_2<ItemsContainer>>() {
            @Override
            public c_2<ItemsContainer> call() {

                try {
                    SheetData properties = getGridProperties();

                    SequenceLoader.Builder builder = new SequenceLoader.Builder();
                    builder.setMapper(mapper)
                            .setSpreadsheetId(spreadsheetId)
                            .setSpreadsheetTitle(properties.getTitle());
                    builder.setStartPosition(startIndex);
                    builder.setCalculateRequest(calculateRequest);
                    builder.setEndPosition(properties.getRowsCount() + 1);
                    k<ResultObject> spreadsheetResponse = builder.build().load(listener);

                    return !StringUtils.isBlank(spreadsheetResponse.d().getError()) ? c_2.a(new Exception(
                            spreadsheetResponse.d()
                                    .getError())) : c_2.a(spreadsheetResponse.d().getResult());
                } catch (Exception e) {
                    Log.e("prepare", "error");
                    return c_2.a(e);
                }
            }
        });
    }

    public c_2<ItemsContainer> updateWorksheet(final ItemsContainer itemsContainer) {
        return c_2.a(new d_2<c_2<ItemsContainer>>() {
            @Override
            public c_2<ItemsContainer> call() {
                try {
                    Log.e("prepare", ((Thread.currentThread()).getName() + " " + (Thread.currentThread()).getId()));

                    ItemsConverter itemsConverter = new ItemsConverter(Integer.valueOf(worksheetId), mapper);
                    UpdateContainer updateContainer = itemsConverter.itemToUpdateRequest(itemsContainer.getItems());

                    String json = new f().a(updateContainer.getRequests());

                    k<UpdateResponse> updateResponse = new IBApiService(Statics.BASE_DOMEN)
                            .getIBApi()
                            .updateSpreadsheet(String.valueOf(StaticData.getWidgetId()), spreadsheetId, json).a();
                    return !StringUtils.isBlank(updateResponse.d().getError()) ? c_2.a(new Exception(updateResponse.d()
                            .getError())) : c_2.a((Object) null);
                } catch (Exception e) {
                    Log.e("prepare", "error " + e.getMessage());
                    return c_2.a(e);
                }
            }
        });
    }
}
