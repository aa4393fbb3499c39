package com.drasalix.quotecalculator.utils.rx;

import e.i_2;

public class SimpleSubscriber<T> extends i_2<T> {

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
