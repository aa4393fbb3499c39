/*
 * Declares the HTTP endpoints of a remote spreadsheet service as a Retrofit interface: worksheet
 * listing, range reading, token refresh and spreadsheet update. Each request carries a module
 * query parameter; only the token refresh returns an RxJava Observable, which works only through
 * the RxJava call adapter that IBApiService registers.
 */
package com.drasalix.delivery.api.ibaapi;

import com.drasalix.delivery.model.IbaResponse;
import com.drasalix.delivery.model.ResultObject;
import com.drasalix.delivery.model.sheets.SheetResponse;
import com.drasalix.delivery.model.updates.UpdateResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import java.util.List;

public interface IBApi {

    @GET("/gdrive-spreadsheets-worksheets-list")
    Call<SheetResponse> getSheetProperties(@Query("module") String module, @Query("spreadsheetId") String spreadsheetId);

    /**
     * Retrofit repeats ranges[] once per list entry, so a list of two ranges sends two ranges[]
     * parameters.
     */
    @GET("/gdrive-spreadsheets-reader")
    Call<ResultObject> getAllData(@Query("module") String module, @Query("spreadsheetId") String spreadsheetId, @Query("ranges[]") List<String> ranges, @Query("majorDimension") String majorDimension);

    @GET("/gdrive-token-refresh")
    Observable<IbaResponse> refreshAccessToken(@Query("module") String module);

    @GET("/gdrive-spreadsheets-update")
    Call<UpdateResponse> updateSpreadsheet(@Query("module") String module, @Query("spreadsheetId") String spreadsheetId, @Query("requests") String requests);

}
