package com.drasalix.quotecalculator.utils.rx;

import e.c_2;
import e.f_2;

public class RxUtils {

    public static <T> c_2.c_3<T, T> applyCustomSchedulers(final f_2 subscribeHandler, final f_2 observeHandler) {
        return new c_2.c_3<T, T>() {
            @Override
            public c_2<T> call(c_2<T> tObservable) {
                return tObservable.b(subscribeHandler).a(observeHandler);
            }
        };
    }
}
