package com.drasalix.delivery.api.ibaapi;

import com.google.c.c.a_2;
import com.google.c.f;
import com.google.c.i;
import com.google.c.j;
import com.google.c.k;
import com.google.c.l;
import com.drasalix.delivery.model.sheets.SheetData;
import com.drasalix.delivery.model.sheets.SheetProperties;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SheetPropertiesDeserializer implements k<SheetProperties> {

    @Override
    public SheetProperties deserialize(l json, Type typeOfT, j context) {
        f gson = new f();
        Map<String, SheetData> properties;
        if (json.h() && ((i) json).a() == 1) {
            properties = new HashMap<>();
            SheetData firstSheet = gson.a(((i) json).a(0), SheetData.class);
            properties.put("0", firstSheet);
        } else {
            properties = gson.a(json, new a_2<Map<String, SheetData>>() {
                }.getType());
        }

        SheetProperties container = new SheetProperties();
        container.setProperties(properties);
        return container;
    }
}
