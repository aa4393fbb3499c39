package com.drasalix.quotecalculator.model.xml;

/**
 * Sheet column letters of the titles and the values.
 */
public class ColumnMapper {
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
