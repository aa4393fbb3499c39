package com.drasalix.leadtracking.model;

/**
 * Answer of the relay's reader: the leads read from the requested ranges.
 */
public class ResultObject {
    private ItemsContainer result;

    public ItemsContainer getResult() {
        return result;
    }
}
