package com.drasalix.delivery.model;

/**
 * The reader's answer: one value range per requested column.
 */
public class ResultObject {
    private ItemsContainer result;

    public ItemsContainer getResult() {
        return result;
    }
}
