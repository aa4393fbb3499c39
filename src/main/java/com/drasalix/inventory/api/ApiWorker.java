/*
 * Holds one shared GoogleApi, built from the Google settings and JSON map in StaticData, and
 * exposes its spreadsheet read and write streams. Each stream is passed through RTTransformer.
 * When that transformer reports a new access token, the token is stored in GoogleApi before the
 * caller's listener is told.
 */
package com.drasalix.inventory.api;

import com.peldelin.sdk.android.Statics;
import com.drasalix.inventory.api.googleapi.GoogleApi;
import com.drasalix.inventory.api.googleapi.ProgressListener;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.utils.StaticData;
import com.drasalix.inventory.utils.rx.RTTransformer;

import rx.Observable;

import java.util.List;

public class ApiWorker {
    /**
     * Created lazily by getApiWorker; null until the first call.
     */
    private static ApiWorker INSTANCE;
    private final GoogleApi googleApi;

    /**
     * Reads StaticData only once, so settings that change later never reach this GoogleApi
     * instance.
     */
    private ApiWorker() {
        googleApi = new GoogleApi(StaticData.getXmlParsedData().getGoogle().getAccessToken(),
                StaticData.getXmlParsedData().getGoogle().getDocumentToken(),
                StaticData.getXmlParsedData().getGoogle().getSheetId(),
                StaticData.getXmlParsedData().getGoogle().getFirstRow(),
                StaticData.getXmlParsedData().getJsonMap());
    }

    public static ApiWorker getApiWorker() {
        // Has no locking, so it relies on callers reaching it from one thread.
        if (INSTANCE == null) {
            INSTANCE = new ApiWorker();
        }
        return INSTANCE;
    }

    public Observable<Void> getSpreadsheetData(final RTTransformer.OnUpdateAccessTokenListener listener, ProgressListener progressListener) {
        return googleApi.getDataFromIba(progressListener)
                .compose(new RTTransformer(StaticData.getWidgetId(), Statics.BASE_DOMEN, new RTTransformer.OnUpdateAccessTokenListener() {
                    @Override
                    public void accessTokenUpdated(String newAccessToken) {
                        // GoogleApi receives the new token before the caller's listener runs, so
                        // any request the listener starts uses the fresh token.
                        googleApi.updateAccessToken(newAccessToken);
                        // A null listener passed by the caller only fails here, at the moment a
                        // token refresh happens.
                        listener.accessTokenUpdated(newAccessToken);
                    }
                }));
    }

    public Observable<Void> updateWorksheet(List<SpreadsheetItem> items, final RTTransformer.OnUpdateAccessTokenListener listener){
        return googleApi.updateWorksheet(items)
                .compose(new RTTransformer(StaticData.getWidgetId(), Statics.BASE_DOMEN, new RTTransformer.OnUpdateAccessTokenListener() {
                    @Override
                    public void accessTokenUpdated(String newAccessToken) {
                        googleApi.updateAccessToken(newAccessToken);
                        listener.accessTokenUpdated(newAccessToken);
                    }
                }));
    }
}
