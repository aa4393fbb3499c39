/*
 * An RxJava 1 operator, applied with lift, that saves each ItemsContainer through the
 * EntityManager singleton and then passes it on unchanged. Completion and errors pass straight
 * through. Every signal is dropped once the downstream subscriber has unsubscribed.
 */
package com.drasalix.delivery.utils.rx;

import com.drasalix.delivery.database.EntityManager;
import com.drasalix.delivery.model.ItemsContainer;

import rx.Observable;
import rx.Subscriber;

public class DBOperator implements Observable.Operator<ItemsContainer, ItemsContainer> {
    private EntityManager manager = EntityManager.getInstance();

    @Override
    public Subscriber<? super ItemsContainer> call(final Subscriber<? super ItemsContainer> subscriber) {
        return new Subscriber<ItemsContainer>() {
            @Override
            public void onCompleted() {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(e);
                }
            }

            @Override
            public void onNext(ItemsContainer itemsContainer) {
                if (!subscriber.isUnsubscribed()) {
                    // The save runs before emission, so downstream sees an item only after
                    // saveToDb returns. An exception from saveToDb is not caught here.
                    manager.saveToDb(itemsContainer);
                    subscriber.onNext(itemsContainer);
                }
            }
        };
    }
}
