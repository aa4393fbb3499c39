/*
 * Applied with compose to any Observable. On the matching error it subscribes to a refresh call
 * built from the widget id and base domain given at construction, then resubscribes to the same
 * source. The three fields are fixed once the transformer is built, so one instance can wrap
 * several calls.
 */
package com.drasalix.leadtracking.utils.rx;

import com.drasalix.leadtracking.api.ibaapi.IBApiService;
import com.drasalix.leadtracking.model.IbaResponse;
import com.drasalix.leadtracking.utils.LeadTrackingConstants;
import com.restfb.util.StringUtils;

import rx.Observable;
import rx.functions.Func1;

/**
 * Refreshes the access token when a call fails as unauthorized: it asks the relay for a new
 * token, hands it to the listener, and runs the call once more.
 */
public class RTTransformer<T> implements Observable.Transformer<T, T> {

    private final int widgetId;
    private final String baseDomain;
    private final OnUpdateAccessTokenListener listener;

    public RTTransformer(int widgetId, String baseDomain, OnUpdateAccessTokenListener listener) {
        this.widgetId = widgetId;
        this.baseDomain = baseDomain;
        this.listener = listener;
    }

    @Override
    public Observable<T> call(final Observable<T> source) {
        return source.onErrorResumeNext(new Func1<Throwable, Observable<T>>() {
            @Override
            public Observable<T> call(Throwable error) {
                // Only an error whose message equals UNAUTHORIZED starts a refresh; any other
                // error passes on unchanged.
                if (!LeadTrackingConstants.UNAUTHORIZED.equals(error.getMessage())) {
                    return Observable.error(error);
                }
                // The widget id is sent as text.
                return new IBApiService(baseDomain).getIBApi()
                        .refreshAccessToken(String.valueOf(widgetId))
                        .flatMap(new Func1<IbaResponse, Observable<T>>() {
                            @Override
                            public Observable<T> call(IbaResponse response) {
                                // A non-blank error from the relay ends the chain with an
                                // exception carrying that text.
                                if (!StringUtils.isBlank(response.getError())) {
                                    return Observable.error(new Exception(response.getError()));
                                }
                                // The listener gets the new token before the retry starts.
                                listener.accessTokenUpdated(response.getAccessToken());
                                // The retry subscribes to the bare source, outside this
                                // onErrorResumeNext, so a second unauthorized error passes on
                                // instead of refreshing again.
                                return source;
                            }
                        });
            }
        });
    }

    public interface OnUpdateAccessTokenListener {
        void accessTokenUpdated(String newToken);
    }
}
