package com.drasalix.quotecalculator.gson;

import com.google.c.c.a_2;
import com.google.c.f;
import com.google.c.i;
import com.google.c.j;
import com.google.c.k;
import com.google.c.l;
import com.drasalix.quotecalculator.model.sheets.SheetData;
import com.drasalix.quotecalculator.model.sheets.SheetProperties;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * This class allow deserialize {@link SheetProperties} from json.
 */
public class SheetPropertiesDeserializer implements k<SheetProperties> {

    @Override
    public SheetProperties deserialize(l json, Type typeOfT, j context) {
        Map<String, SheetData> result;
        f gson = new f();
        if (json.h() && (((i) json).a() == 1)) {
            result = new HashMap<String, SheetData>();
            result.put("0", gson.a(((i) json).a(0), SheetData.class));
        } else {
            result = gson.a(json, new a_2<Map<String, SheetData>>() {
            }.getType());
        }
        SheetProperties sp = new SheetProperties();
        sp.setProperties(result);
        return sp;
    }
}
