/*
 * Converts the worksheet-list response into a SheetProperties holding a map of sheet data keyed by
 * string.
 */
package com.drasalix.inventory.api.ibaapi;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.drasalix.inventory.model.sheets.SheetData;
import com.drasalix.inventory.model.sheets.SheetProperties;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Deserializer from SheetProperties response to SheetProperties model
 */
public class SheetPropertiesDeserializer implements JsonDeserializer<SheetProperties> {
    @Override
    public SheetProperties deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A new default Gson is used, so the deserializers registered in IBApiService do not apply
        // to the nested SheetData values.
        Gson gson = new Gson();
        Map<String, SheetData> sheets;
        // A one-element array is wrapped as a map under key "0"; any other array, and any object,
        // is handed to Gson as a Map<String, SheetData>.
        if (json.isJsonArray()) {
            JsonArray array = (JsonArray) json;
            if(array.size() == 1){
                sheets = new HashMap<>();
                sheets.put("0", gson.fromJson(array.get(0), SheetData.class));
            }else{
                sheets = gson.fromJson(json, new TypeToken<Map<String, SheetData>>(){}.getType());
            }
        }else {
            sheets = gson.fromJson(json, new TypeToken<Map<String, SheetData>>(){}.getType());
        }
        SheetProperties sheetProperties = new SheetProperties();
        sheetProperties.setProperties(sheets);
        return  sheetProperties;
    }
}
