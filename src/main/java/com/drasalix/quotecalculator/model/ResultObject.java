package com.drasalix.quotecalculator.model;

import com.drasalix.quotecalculator.model.calculator.ItemsContainer;

/**
 * This class wraps a calculation result and its error message.
 */
public class ResultObject {
    private ItemsContainer result;
    private String error;

    public String getError() {
        return error;
    }

    public ItemsContainer getResult() {
        return result;
    }

    public void setError(String error) {
        this.error = error;
    }
}
