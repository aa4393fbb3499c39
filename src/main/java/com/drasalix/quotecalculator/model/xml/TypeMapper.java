/*
 * Holds a map from integer keys to ItemType values, set and read back through a plain getter and
 * setter.
 */
package com.drasalix.quotecalculator.model.xml;

import com.drasalix.quotecalculator.model.items.ItemType;

import java.util.Map;

public class TypeMapper {

    private Map<Integer, ItemType> mapper;

    public Map<Integer, ItemType> getMapper() {
        return mapper;
    }

    public void setMapper(Map<Integer, ItemType> mapper) {
        this.mapper = mapper;
    }
}
