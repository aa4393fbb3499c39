/*
 * Maps a JSON string to the ItemType whose getJsonValue equals it exactly, checking the values in
 * declaration order.
 */
package com.drasalix.quotecalculator.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.drasalix.quotecalculator.model.items.ItemType;

import java.lang.reflect.Type;

/**
 * This class resolves {@link ItemType} from its json value, falling back to STRING.
 */
public class ItemTypeDeserializer implements JsonDeserializer<ItemType> {
    @Override
    public ItemType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String label = json.getAsString();
        for (ItemType value : ItemType.values()) {
            if (value.getJsonValue().equals(label)) {
                return value;
            }
        }
        // Any label that matches no value, including one that differs only in case, becomes
        // STRING.
        return ItemType.STRING;
    }
}
