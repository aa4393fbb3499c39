/*
 * Retrofit interface for three GET endpoints; each takes a module name and a spreadsheet id as
 * query parameters, and IBApiService builds its implementation.
 */
package com.drasalix.quotecalculator.api.ibaapi;

import com.drasalix.quotecalculator.model.ResultObject;
import com.drasalix.quotecalculator.model.sheets.SheetResponse;
import com.drasalix.quotecalculator.model.updates.UpdateResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IBApi {

    @GET("/gdrive-spreadsheets-worksheets-list")
    Call<SheetResponse> getSheetProperties(@Query("module") String module, @Query("spreadsheetId") String spreadsheetId);

    @GET("/gdrive-spreadsheets-reader")
    Call<ResultObject> getAllData(@Query("module") String module, @Query("spreadsheetId") String spreadsheetId, @Query("ranges[]") List<String> ranges, @Query("majorDimension") String majorDimension);

    /**
     * The requests go in a single query parameter as one string.
     */
    @GET("/gdrive-spreadsheets-update")
    Call<UpdateResponse> updateSpreadsheet(@Query("module") String module, @Query("spreadsheetId") String spreadsheetId, @Query("requests") String requests);
}
