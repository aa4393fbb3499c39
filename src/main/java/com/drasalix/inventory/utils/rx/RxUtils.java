/*
 * Reusable transformer that sets both schedulers in a single compose call.
 */
package com.drasalix.inventory.utils.rx;

import rx.Observable;
import rx.Scheduler;

public class RxUtils {

    public static <T> Observable.Transformer<T, T> applyCustomSchedulers(final Scheduler subscribeHandler, final Scheduler observeHandler) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> tObservable) {
                // subscribeOn sets where the upstream work runs, and observeOn sets where the
                // downstream callbacks are delivered.
                return tObservable.subscribeOn(subscribeHandler).observeOn(observeHandler);
            }
        };
    }
}
