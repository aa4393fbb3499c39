package com.drasalix.quotecalculator.gson;

import com.google.c.j;
import com.google.c.k;
import com.google.c.l;
import com.drasalix.quotecalculator.model.items.ItemType;

import java.lang.reflect.Type;

/**
 * This class resolves {@link ItemType} from its json value, falling back to STRING.
 */
public class ItemTypeDeserializer implements k<ItemType> {
    @Override
    public ItemType deserialize(l json, Type typeOfT, j context) {
        String label = json.c();
        for (ItemType value : ItemType.values()) {
            if (value.getJsonValue().equals(label)) {
                return value;
            }
        }
        return ItemType.STRING;
    }
}
