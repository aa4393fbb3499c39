/*
 * Exposes sheet loading and sheet updating as Observables from one lazily created instance. Each
 * call wraps the GoogleApi Observable in an RTTransformer built from the widget id and base
 * domain. When that transformer reports a new access token, the token goes to GoogleApi first and
 * then to the caller's listener.
 */
package com.drasalix.delivery.api;

import com.peldelin.sdk.android.Statics;
import com.drasalix.delivery.api.googleapi.GoogleApi;
import com.drasalix.delivery.api.googleapi.ProgressListener;
import com.drasalix.delivery.model.filters.BaseFilterItem;
import com.drasalix.delivery.utils.StaticData;
import com.drasalix.delivery.utils.rx.RTTransformer;

import rx.Observable;

public class ApiWorker {
    private final GoogleApi googleApi;
    private static ApiWorker INSTANCE;

    /**
     * Configuration is read from StaticData once, when the instance is first created, so later
     * changes to the parsed data do not reach this GoogleApi.
     */
    private ApiWorker() {
        googleApi = new GoogleApi(StaticData.getXmlParsedData().getGoogle().getAccessToken(),
                StaticData.getXmlParsedData().getGoogle().getDocumentToken(),
                StaticData.getXmlParsedData().getGoogle().getSheetId(),
                StaticData.getXmlParsedData().getGoogle().getFirstRow(),
                StaticData.getXmlParsedData().getJsonMap());
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ApiWorker getApiWorker() {
        if (INSTANCE == null) {
            INSTANCE = new ApiWorker();
        }
        return INSTANCE;
    }

    public Observable<Void> getSpreadsheetData(final RTTransformer.OnUpdateAccessTokenListener onUpdateAccessTokenListener,
                                        final ProgressListener progressListener) {
        // Nothing runs until the result is subscribed, because GoogleApi defers its work.
        return googleApi.getDataFromIba(progressListener).compose(new RTTransformer(StaticData.getWidgetId(), Statics.BASE_DOMEN,
                new RTTransformer.OnUpdateAccessTokenListener() {
                    @Override
                    public void accessTokenUpdated(String token) {
                        googleApi.updateAccessToken(token);
                        onUpdateAccessTokenListener.accessTokenUpdated(token);
                    }
                }));
    }

    public Observable<Void> updateWorksheet(BaseFilterItem item,
                                     String courier,
                                     final RTTransformer.OnUpdateAccessTokenListener onUpdateAccessTokenListener) {
        return googleApi.updateWorksheet(item, courier).compose(new RTTransformer(StaticData.getWidgetId(),
                Statics.BASE_DOMEN, new RTTransformer.OnUpdateAccessTokenListener() {
            @Override
            public void accessTokenUpdated(String token) {
                googleApi.updateAccessToken(token);
                onUpdateAccessTokenListener.accessTokenUpdated(token);
            }
        }));
    }
}
