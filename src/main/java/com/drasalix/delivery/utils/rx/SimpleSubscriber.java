/*
 * A Subscriber whose callbacks all do nothing, so subclasses override only the signals they need.
 */
package com.drasalix.delivery.utils.rx;

import rx.Subscriber;

public class SimpleSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(T t) {

    }
}
