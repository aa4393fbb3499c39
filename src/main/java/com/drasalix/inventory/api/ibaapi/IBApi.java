package com.drasalix.inventory.api.ibaapi;

import com.drasalix.inventory.model.IbaResponse;
import com.drasalix.inventory.model.ResultObject;
import com.drasalix.inventory.model.sheets.SheetResponse;
import com.drasalix.inventory.model.updates.UpdateResponse;

import d.b_2;
import d.c.f;
import d.c.s;

import e.c_2;

import java.util.List;

/**
 * Iba Api interface
 */
public interface IBApi {
    @f(a = "/gdrive-token-refresh")
    c_2<IbaResponse> refreshAccessToken(@s(a = "module") String module);

    @f(a = "/gdrive-spreadsheets-worksheets-list")
    b_2<SheetResponse> getSheetProperties(@s(a = "module") String module,
                                          @s(a = "spreadsheetId") String spreadsheetId);

    @f(a = "/gdrive-spreadsheets-reader")
    b_2<ResultObject> getAllData(@s(a = "module") String module,
                                 @s(a = "spreadsheetId") String spreadsheetId,
                                 @s(a = "ranges[]") List<String> sheetTitle,
                                 @s(a = "majorDimension") String majorDimension);

    @f(a = "/gdrive-spreadsheets-update")
    b_2<UpdateResponse> updateSpreadsheet(@s(a = "module") String module,
                                          @s(a = "spreadsheetId") String spreadsheetId,
                                          @s(a = "requests") String requests);
}
