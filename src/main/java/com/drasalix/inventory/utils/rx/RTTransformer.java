/*
 * Rx transformer for requests that emit nothing: an error whose message equals
 * InventoryConstants.UNAUTHORIZED triggers a single token refresh keyed by the widget id. After a
 * successful refresh the listener is called first, and only then is the request resubscribed, so
 * anything the listener updates is in place when the request runs again. The retry subscribes to
 * the untransformed request, so a second unauthorized failure reaches the subscriber as an error.
 * Refresh failures and all other errors also pass through as errors.
 */
package com.drasalix.inventory.utils.rx;

import com.drasalix.inventory.api.ibaapi.IBApiService;
import com.drasalix.inventory.model.IbaResponse;
import com.drasalix.inventory.utils.InventoryConstants;
import com.restfb.util.StringUtils;

import rx.Observable;
import rx.functions.Func1;

/**
 * Refresh-token transformer: when the relay answers that the sheet's access token is no longer
 * valid, it asks the relay for a new one, hands it to the listener and runs the request again.
 */
public class RTTransformer implements Observable.Transformer<Void, Void> {

    private final int widgetId;
    private final String baseDomain;
    private final OnUpdateAccessTokenListener listener;

    public RTTransformer(int widgetId, String baseDomain, OnUpdateAccessTokenListener listener) {
        this.widgetId = widgetId;
        this.baseDomain = baseDomain;
        this.listener = listener;
    }

    @Override
    public Observable<Void> call(final Observable<Void> request) {
        return request.onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
            @Override
            public Observable<Void> call(Throwable throwable) {
                // The match is on the exact message text; any other error is re-emitted unchanged.
                if (!InventoryConstants.UNAUTHORIZED.equals(throwable.getMessage())) {
                    return Observable.error(throwable);
                }
                // A new API service is built from baseDomain for each refresh, and the widget id
                // is sent as a string; errors from the refresh call itself end the stream.
                return new IBApiService(baseDomain).getIBApi().refreshAccessToken(String.valueOf(widgetId))
                        .flatMap(new Func1<IbaResponse, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(IbaResponse response) {
                                // A non-blank error field becomes the stream's error, carrying the
                                // relay's text as its message.
                                if (!StringUtils.isBlank(response.getError())) {
                                    return Observable.error(new Exception(response.getError()));
                                }
                                listener.accessTokenUpdated(response.getAccessToken());
                                // Returning the original request rather than a transformed one is
                                // what limits this to one refresh per subscription.
                                return request;
                            }
                        });
            }
        });
    }

    /**
     * The listener is called without a null check, so it must be set whenever a refresh can
     * happen.
     */
    public interface OnUpdateAccessTokenListener {
        void accessTokenUpdated(String newAccessToken);
    }
}
