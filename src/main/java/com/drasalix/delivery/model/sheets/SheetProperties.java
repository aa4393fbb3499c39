/*
 * Holds one map from string keys to SheetData, read and replaced whole through getter and setter.
 */
package com.drasalix.delivery.model.sheets;

import java.util.Map;

public class SheetProperties {
    private Map<String, SheetData> properties;

    public Map<String, SheetData> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, SheetData> properties) {
        this.properties = properties;
    }
}
