/*
 * Turns a sheet reply made of a title array and a value array into an ItemsContainer of
 * CalculateItems. Position i in those arrays maps to row startPosition + i. Only rows present in
 * the type map become items, each created from its mapped type. Number and formula items are set
 * to zero unless the deserializer was built for a calculate request; in that case they take the
 * sheet value, as other types do.
 */
package com.drasalix.quotecalculator.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.drasalix.quotecalculator.model.calculator.ItemsContainer;
import com.drasalix.quotecalculator.model.items.CalculateItem;
import com.drasalix.quotecalculator.model.items.ItemType;
import com.drasalix.quotecalculator.model.xml.TypeMapper;
import com.drasalix.quotecalculator.utils.StaticData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class allow to deserialize {@link ItemsContainer} from sheets format.
 */
public class ItemsContainerDeserializer implements JsonDeserializer<ItemsContainer> {
    private boolean calculateRequest = false;
    private int startPosition;
    private TypeMapper mapper;

    /**
     * Reads the configured first row and treats the reply as a non-calculate one.
     */
    public ItemsContainerDeserializer() {
        this(StaticData.getXmlParsedData().getGoogle().getFirstRow(), false);
    }

    public ItemsContainerDeserializer(int startPosition, boolean calculateRequest) {
        this.startPosition = startPosition;
        this.calculateRequest = calculateRequest;

        // Both constructors read the parsed data, so that data must be loaded before a
        // deserializer is created.
        mapper = StaticData.getXmlParsedData().getTypeMap();
    }

    @Override
    public ItemsContainer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ItemsContainer values = new ItemsContainer();
        List<CalculateItem> items = new ArrayList<CalculateItem>();
        if ((json != null) && (json.isJsonArray())) {
            JsonArray array = (JsonArray) json;
            // Elements 0 and 1 must each be arrays whose first entry holds the row list; for
            // example, [[["A","B"]],[["1","2"]]] gives titles A, B and values 1, 2.
            JsonArray titleArray = (JsonArray) ((JsonArray) array.get(0)).get(0);
            JsonArray valuesArray = (JsonArray) ((JsonArray) array.get(1)).get(0);

            List<Integer> sizes = new ArrayList<Integer>();
            sizes.add(titleArray.size());
            sizes.add(valuesArray.size());

            // The loop covers the longer array, and missing entries in the shorter one read as
            // empty strings.
            Integer maxSize = Collections.max(sizes);

            System.gc();
            for (int i = 0; i < maxSize; i++) {
                // For example, startPosition 5 and i 2 give row 7, which is kept only if the type
                // map has key 7.
                final Integer rowId = startPosition + i;
                if (mapper.getMapper().containsKey(rowId)) {
                    CalculateItem newItem = CalculateItem.newInstance(mapper.getMapper().get(rowId));
                    newItem.setRowId(rowId);
                    String title = (i <= titleArray.size() - 1) ? titleArray.get(i).getAsString() : "";
                    newItem.setTitle(title.toUpperCase());

                    if (newItem.getType().equals(ItemType.FORMULA)
                            || newItem.getType().equals(ItemType.NUMBER)) {
                        // In a non-calculate request, number and formula items are parsed from "0"
                        // whatever the sheet holds.
                        if (!calculateRequest) {
                            newItem.tryParse("0");
                        } else {
                            String value = (i <= valuesArray.size() - 1) ? valuesArray.get(i).getAsString() : "";
                            newItem.tryParse(value);
                        }
                    } else {
                        String value = (i <= valuesArray.size() - 1) ? valuesArray.get(i).getAsString() : "";
                        newItem.tryParse(value);
                    }
                    items.add(newItem);
                }
            }

            System.gc();
        }
        // A null or non-array input yields a container with an empty item list.
        values.setItems(items);

        return values;
    }

}
