package com.drasalix.delivery.api.ibaapi;

import com.drasalix.delivery.model.IbaResponse;
import com.drasalix.delivery.model.ResultObject;
import com.drasalix.delivery.model.sheets.SheetResponse;
import com.drasalix.delivery.model.updates.UpdateResponse;

import d.b_2;
import d.c.f;
import d.c.s;

import e.c_2;

import java.util.List;

public interface IBApi {

    @f(a = "/gdrive-spreadsheets-worksheets-list")
    b_2<SheetResponse> getSheetProperties(@s(a = "module") String module, @s(a = "spreadsheetId") String spreadsheetId);

    @f(a = "/gdrive-spreadsheets-reader")
    b_2<ResultObject> getAllData(@s(a = "module") String module, @s(a = "spreadsheetId") String spreadsheetId, @s(a = "ranges[]") List<String> ranges, @s(a = "majorDimension") String majorDimension);

    @f(a = "/gdrive-token-refresh")
    c_2<IbaResponse> refreshAccessToken(@s(a = "module") String app_id);

    @f(a = "/gdrive-spreadsheets-update")
    b_2<UpdateResponse> updateSpreadsheet(@s(a = "module") String module, @s(a = "spreadsheetId") String spreadsheetId, @s(a = "requests") String requests);

}
