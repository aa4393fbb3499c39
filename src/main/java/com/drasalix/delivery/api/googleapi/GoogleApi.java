package com.drasalix.delivery.api.googleapi;

import android.util.Log;

import com.peldelin.sdk.android.Statics;
import com.google.c.f;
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

import d.k;

import e.c.d_2;
import e.c_2;

import java.io.IOException;

public class GoogleApi {

    private final String spreadsheetId;
    private static final Integer MAX_PART_ELEMENTS = 5000;
    private String worksheetId;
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

    public c_2<Void> updateWorksheet(final BaseFilterItem filterItem, final String phone) {
        c_2<Void> voidObservable = c_2.a(new d_2<c_2<Void>>() {
            @Override
            public c_2<Void> call() {
                try {
                    Log.e("prepare", Thread.currentThread().getName() + " " + Thread.currentThread().getId());
                    ItemsConverter converter = new ItemsConverter(Integer.valueOf(worksheetId), mapper);
                    UpdateContainer updateContainer = converter.itemToUpdateRequest(EntityManager
                            .getInstance().getUpdates(filterItem));
                    f gson = new f();
                    String s = gson.a(updateContainer.getRequests());

                    k<UpdateResponse> updateResponseK = new IBApiService(Statics.BASE_DOMEN).getIBApi().updateSpreadsheet(
                            String.valueOf(StaticData.getWidgetId()), spreadsheetId, s).a();
                    if (!StringUtils.isBlank(updateResponseK.d().getError())) {
                        return c_2.a(new Exception(updateResponseK.d().getError()));
                    }

                    EntityManager.getInstance().updateNewItems(phone);
                    return c_2.a((Void) null);
                } catch (Exception e) {
                    Log.e("prepare", "error " + e.getMessage());
                    return c_2.a(e);
                }
            }
        });
        return voidObservable;
    }

    public c_2<Void> getDataFromIba(final ProgressListener mProgressListener) {
        c_2<Void> voidObservable = c_2.a(new d_2<c_2<Void>>() {
            @Override
            public c_2<Void> call() {
                try {
                    Log.e("prepare", Thread.currentThread().getName() + " " + Thread.currentThread().getId());
                    Container container = EntityManager.getInstance().getContainer(StaticData
                            .getXmlParsedData().getGoogle().getDocumentToken());
                    if (container == null) {
                        container = createContainer();
                        return containerLoading(container, 0, mProgressListener);
                    } else if (container.getLoaded() == 0) {
                        int itemsCount = EntityManager.getInstance().getItemsCount();
                        return containerLoading(container, itemsCount, mProgressListener);
                    } else {
                        EntityManager.getInstance().clearItems();
                        container = createContainer();
                        return containerLoading(container, 0, mProgressListener);
                    }
                } catch (Exception e) {
                    Log.e("prepare", "error");
                    return c_2.a(e);
                }
            }
        });
        return voidObservable;
    }

    // Loads the sheet rows in parts of MAX_PART_ELEMENTS, skipping the first "offset" already loaded rows
    private c_2<Void> containerLoading(Container container, int offset, ProgressListener mProgressListener)
            throws IOException {
        int partElements = ((container.getRowsCount() - offset) / (MAX_PART_ELEMENTS + 1)) + 1;
        if (offset > 0) {
            mProgressListener.onProgressUpdate((int) (((float) offset / container.getRowsCount()) * 100));
        }
        for (int i = 0; i < partElements; i++) {
            SequenceLoader.Builder loader = new SequenceLoader.Builder();
            loader.setMapper(mapper).setSpreadsheetId(spreadsheetId).setSpreadsheetTitle(container.getSheetTitle());
            if (i == 0) {
                loader.setStartPosition(startIndex + offset);
            } else {
                loader.setStartPosition(MAX_PART_ELEMENTS * i + offset);
            }

            if (i == partElements - 1) {
                loader.setEndPosition(container.getRowsCount() + 1);
            } else {
                loader.setEndPosition(MAX_PART_ELEMENTS * (i + 1) + offset);
            }
            if (partElements == 1) {
                loader.build().load(mProgressListener);
            } else {
                loader.build().load();
            }

            if (partElements != 1) {
                mProgressListener.onProgressUpdate((int) (((float) offset + (i + 1) * MAX_PART_ELEMENTS)
                        / container.getRowsCount() * 100));
            }
        }
        return c_2.a((Void) null);
    }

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
        k<SheetResponse> sheetResponseK = new IBApiService(Statics.BASE_DOMEN).getIBApi().
                getSheetProperties(String.valueOf(StaticData.getWidgetId()), spreadsheetId).a();
        if (!StringUtils.isBlank(sheetResponseK.d().getError())) {
            throw new Exception(sheetResponseK.d().getError());
        }
        SheetProperties sheetProperties = sheetResponseK.d().getSheetProperties();
        if (sheetProperties.getProperties().containsKey(worksheetId)) {
            return sheetProperties.getProperties().get(worksheetId);
        }
        throw new Exception("Not load spreadsheet properties");
    }
}
