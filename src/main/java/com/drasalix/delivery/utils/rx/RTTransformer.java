/*
 * Acts as an Rx transformer built from the module number, the relay domain and a token listener.
 * Successful emissions pass through untouched. Only the error path changes, and whether a refresh
 * happens depends solely on the text of the error message.
 */
package com.drasalix.delivery.utils.rx;

import com.drasalix.delivery.api.ibaapi.IBApiService;
import com.drasalix.delivery.model.IbaResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * Refresh-token transformer: when a request fails as unauthorized, asks the relay for a new
 * access token, hands it to the listener and runs the request once more.
 */
public class RTTransformer implements Observable.Transformer<Void, Void> {

    private static final String UNAUTHORIZED = "Unauthorized";

    private final int module;
    private final String baseDomain;
    private final OnUpdateAccessTokenListener listener;

    public RTTransformer(int module, String baseDomain, OnUpdateAccessTokenListener listener) {
        this.module = module;
        this.baseDomain = baseDomain;
        this.listener = listener;
    }

    @Override
    public Observable<Void> call(final Observable<Void> request) {
        return request.onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
            @Override
            public Observable<Void> call(Throwable error) {
                // A null message counts as not unauthorized, so that error is passed on without a
                // refresh.
                if (error.getMessage() == null || !error.getMessage().contains(UNAUTHORIZED)) {
                    return Observable.error(error);
                }
                // The module number goes to the relay as a string. If the refresh itself fails,
                // the stream ends with that error and the original request is not run again.
                return new IBApiService(baseDomain).getIBApi().refreshAccessToken(String.valueOf(module))
                        .flatMap(new Func1<IbaResponse, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(IbaResponse response) {
                                listener.accessTokenUpdated(response.getAccessToken());
                                // This returns the untransformed request, so a second unauthorized
                                // failure is not caught again. Because the same Observable is
                                // resubscribed, the new token applies only if the request reads it
                                // when subscribed.
                                return request;
                            }
                        });
            }
        });
    }

    public interface OnUpdateAccessTokenListener {
        void accessTokenUpdated(String token);
    }
}
