package com.drasalix.inventory.api.ibaapi;

import com.google.c.c.a_2;
import com.google.c.f;
import com.google.c.i;
import com.google.c.j;
import com.google.c.k;
import com.google.c.l;
import com.drasalix.inventory.model.sheets.SheetData;
import com.drasalix.inventory.model.sheets.SheetProperties;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Deserializer from SheetProperties response to SheetProperties model
 */
public class SheetPropertiesDeserializer implements k<SheetProperties> {
    @Override
    public SheetProperties deserialize(l json, Type typeOfT, j context) {
        f gson = new f();
        Map<String, SheetData> sheets;
        if (json.h()) {
            i array = (i) json;
            if(array.a() == 1){
                sheets = new HashMap<>();
                sheets.put("0", gson.a(array.a(0), SheetData.class));
            }else{
                sheets = gson.a(json, new a_2<Map<String, SheetData>>(){}.getType());
            }
        }else {
            sheets = gson.a(json, new a_2<Map<String, SheetData>>(){}.getType());
        }
        SheetProperties sheetProperties = new SheetProperties();
        sheetProperties.setProperties(sheets);
        return  sheetProperties;
    }
}
