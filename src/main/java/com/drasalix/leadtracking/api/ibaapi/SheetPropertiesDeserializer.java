package com.drasalix.leadtracking.api.ibaapi;

import com.google.c.c.a_2;
import com.google.c.f;
import com.google.c.i;
import com.google.c.j;
import com.google.c.k;
import com.google.c.l;
import com.drasalix.leadtracking.model.sheets.SheetData;
import com.drasalix.leadtracking.model.sheets.SheetProperties;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SheetPropertiesDeserializer implements k<SheetProperties> {

    @Override
    public SheetProperties deserialize ( l json, Type typeOfT, j context )  {
        Map<String, SheetData> map;
        f gson = new f ();
        if ( json.h() && ((i) json).a () == 1 ) {
            map = new HashMap<String, SheetData> ();
            map.put ( "0", gson.a ( ((i) json).a ( 0 ), SheetData.class ) );
        } else {
            map = gson.a ( json,  new a_2<Map<String, SheetData>>() { }.getType ());
        }
        SheetProperties sheetProperties = new SheetProperties ();
        sheetProperties.setProperties ( map );
        return sheetProperties;
    }
}
