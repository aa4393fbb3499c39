/*
 * Builds SheetProperties from either a JSON array or a JSON object of SheetData entries. Each
 * entry is parsed by a plain new Gson instance, so custom adapters registered on other Gson
 * instances do not apply to it.
 */
package com.drasalix.quotecalculator.gson;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.drasalix.quotecalculator.model.sheets.SheetData;
import com.drasalix.quotecalculator.model.sheets.SheetProperties;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * This class allow deserialize {@link SheetProperties} from json.
 */
public class SheetPropertiesDeserializer implements JsonDeserializer<SheetProperties> {

    @Override
    public SheetProperties deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Map<String, SheetData> result;
        Gson gson = new Gson();
        if (json.isJsonArray()) {
            result = new HashMap<String, SheetData>();
            // In array form, keys are index strings; for example, the second element gets key "1".
            for (int i = 0; i < ((JsonArray) json).size(); i++) {
                result.put(String.valueOf(i), gson.fromJson(((JsonArray) json).get(i), SheetData.class));
            }
        } else {
            // In object form, the object's own keys are kept.
            result = gson.fromJson(json, new TypeToken<Map<String, SheetData>>() {
            }.getType());
        }
        SheetProperties sp = new SheetProperties();
        sp.setProperties(result);
        return sp;
    }
}
