/*
 * Builds SheetProperties from the worksheet list response, which may come as a JSON array or as an
 * object keyed by sheet. A one-element array is stored under key "0"; anything else is read as a
 * map from string key to SheetData. A plain Gson does the inner parsing, so adapters registered on
 * the service's Gson do not apply to SheetData.
 */
package com.drasalix.leadtracking.api.ibaapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.drasalix.leadtracking.model.sheets.SheetData;
import com.drasalix.leadtracking.model.sheets.SheetProperties;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SheetPropertiesDeserializer implements JsonDeserializer<SheetProperties> {

    @Override
    public SheetProperties deserialize ( JsonElement json, Type typeOfT, JsonDeserializationContext context )  {
        Map<String, SheetData> map;
        Gson gson = new Gson ();
        if ( json.isJsonArray() && ((JsonArray) json).size () == 1 ) {
            map = new HashMap<String, SheetData> ();
            map.put ( "0", gson.fromJson ( ((JsonArray) json).get ( 0 ), SheetData.class ) );
        } else {
            map = gson.fromJson ( json,  new TypeToken<Map<String, SheetData>>() { }.getType ());
        }
        SheetProperties sheetProperties = new SheetProperties ();
        sheetProperties.setProperties ( map );
        return sheetProperties;
    }
}
