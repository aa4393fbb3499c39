package com.drasalix.inventory.model;

/**
 * Body of the spreadsheet reader: the items read from the sheet.
 */
public class ResultObject {
    private ItemsContainer result;

    public ItemsContainer getResult() {
        return result;
    }
}
