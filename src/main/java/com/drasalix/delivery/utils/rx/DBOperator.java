package com.drasalix.delivery.utils.rx;

import com.drasalix.delivery.database.EntityManager;
import com.drasalix.delivery.model.ItemsContainer;

import e.c_2;
import e.i_2;

public class DBOperator implements c_2.b_2<ItemsContainer, ItemsContainer> {
    private EntityManager manager = EntityManager.getInstance();

    @Override
    public i_2<? super ItemsContainer> call(final i_2<? super ItemsContainer> subscriber) {
        return new i_2<ItemsContainer>() {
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
                    manager.saveToDb(itemsContainer);
                    subscriber.onNext(itemsContainer);
                }
            }
        };
    }
}
