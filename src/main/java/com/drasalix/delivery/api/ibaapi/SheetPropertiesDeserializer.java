/*
 * Parses a worksheet listing into SheetProperties holding a map of SheetData. A one-element array
 * is stored under the key 0; any other input is handed to Gson as a String-to-SheetData map.
 */
package com.drasalix.delivery.api.ibaapi;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.drasalix.delivery.model.sheets.SheetData;
import com.drasalix.delivery.model.sheets.SheetProperties;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SheetPropertiesDeserializer implements JsonDeserializer<SheetProperties> {

    @Override
    public SheetProperties deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A plain Gson instance is used rather than the context, so the adapters registered in
        // IBApiService do not apply to SheetData.
        Gson gson = new Gson();
        Map<String, SheetData> properties;
        if (json.isJsonArray() && ((JsonArray) json).size() == 1) {
            properties = new HashMap<>();
            SheetData firstSheet = gson.fromJson(((JsonArray) json).get(0), SheetData.class);
            properties.put("0", firstSheet);
        } else {
            properties = gson.fromJson(json, new TypeToken<Map<String, SheetData>>() {
                }.getType());
        }

        SheetProperties container = new SheetProperties();
        container.setProperties(properties);
        return container;
    }
}
