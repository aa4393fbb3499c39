/*
 * Builds a Transformer for compose() that puts the same pair of schedulers on any Observable.
 */
package com.drasalix.delivery.utils.rx;

import rx.Observable;
import rx.Scheduler;

public class RxUtils {

    //Use to apply schedulers for each request
    public static <T> Observable.Transformer<T, T> applyCustomSchedulers(final Scheduler subscribeHandler, final Scheduler observeHandler) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn picks where upstream work runs; observeOn moves delivery of
                // emissions downstream.
                return observable.subscribeOn(subscribeHandler).observeOn(observeHandler);
            }
        };
    }
}
