/*
 * Lazily created singleton that builds one GoogleApi from the parsed XML configuration and exposes
 * its four spreadsheet operations as Observables. Each operation is composed with an RTTransformer
 * bound to the widget id and base domain. When the transformer reports a new access token, the
 * worker hands the token to the GoogleApi and then to the caller's listener.
 */
package com.drasalix.leadtracking.api;

import com.peldelin.sdk.android.Statics;
import com.drasalix.leadtracking.api.googleapi.GoogleApi;
import com.drasalix.leadtracking.api.googleapi.ProgressListener;
import com.drasalix.leadtracking.utils.StaticData;
import com.drasalix.leadtracking.utils.rx.RTTransformer;

import rx.Observable;

public class ApiWorker {

    private static ApiWorker INSTANCE;

    /**
     * Built from StaticData when the worker is constructed, so the parsed XML must already be
     * available the first time getApiWorker is called. The document token is passed as the
     * spreadsheet id, and the sheet id as the worksheet id.
     */
    private final GoogleApi googleApi = new GoogleApi(
            StaticData.getXmlParsedData().getGoogle().getAccessToken(),
            StaticData.getXmlParsedData().getGoogle().getDocumentToken(),
            StaticData.getXmlParsedData().getGoogle().getSheetId(),
            StaticData.getXmlParsedData().getGoogle().getFirstRow(),
            StaticData.getXmlParsedData().getJsonMap()
    );

    private ApiWorker() {

    }

    public static ApiWorker getApiWorker() {
        // Creates the instance on the first call; later calls return the same worker and so share
        // the same GoogleApi.
        if (INSTANCE == null) {
            INSTANCE = new ApiWorker();
        }
        return INSTANCE;
    }

    public Observable<Void> appendWorksheet(final RTTransformer.OnUpdateAccessTokenListener listener) {
        return googleApi.appendWorksheet().compose(new RTTransformer(
                StaticData.getWidgetId(), Statics.BASE_DOMEN, new RTTransformer.OnUpdateAccessTokenListener() {

            @Override
            public void accessTokenUpdated(String newToken) {
                // The GoogleApi receives the token before the caller's listener runs.
                googleApi.updateAccessToken(newToken);
                listener.accessTokenUpdated(newToken);
            }
        }));
    }

    public Observable<Void> deleteWorksheet(final RTTransformer.OnUpdateAccessTokenListener listener) {
        return googleApi.deleteFromWorkSheet().compose(new RTTransformer(
                StaticData.getWidgetId(), Statics.BASE_DOMEN, new RTTransformer.OnUpdateAccessTokenListener() {

            @Override
            public void accessTokenUpdated(String newToken) {
                // Same relay as in appendWorksheet: GoogleApi first, then the caller's listener.
                googleApi.updateAccessToken(newToken);
                listener.accessTokenUpdated(newToken);
            }
        }));
    }

    public Observable<Void> getSpreadsheetData(final RTTransformer.OnUpdateAccessTokenListener listener, final ProgressListener progressListener) {
        return googleApi.getDataFromIba(progressListener).compose(new RTTransformer(
                StaticData.getWidgetId(), Statics.BASE_DOMEN, new RTTransformer.OnUpdateAccessTokenListener() {

            @Override
            public void accessTokenUpdated(String newToken) {
                googleApi.updateAccessToken(newToken);
                listener.accessTokenUpdated(newToken);
            }
        }));
    }

    public Observable<Void> updateWorksheet(final RTTransformer.OnUpdateAccessTokenListener listener) {
        return googleApi.updateWorksheet().compose(new RTTransformer(
                StaticData.getWidgetId(), Statics.BASE_DOMEN, new RTTransformer.OnUpdateAccessTokenListener() {

            @Override
            public void accessTokenUpdated(String newToken) {
                googleApi.updateAccessToken(newToken);
                listener.accessTokenUpdated(newToken);
            }
        }));
    }
}
