package com.drasalix.quotecalculator.gson;

import com.google.c.i;
import com.google.c.j;
import com.google.c.k;
import com.google.c.l;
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
public class ItemsContainerDeserializer implements k<ItemsContainer> {
    private boolean calculateRequest = false;
    private int startPosition;
    private TypeMapper mapper;

    public ItemsContainerDeserializer() {
        this(StaticData.getXmlParsedData().getGoogle().getFirstRow(), false);
    }

    public ItemsContainerDeserializer(int startPosition, boolean calculateRequest) {
        this.startPosition = startPosition;
        this.calculateRequest = calculateRequest;

        mapper = StaticData.getXmlParsedData().getTypeMap();
    }

    @Override
    public ItemsContainer deserialize(l json, Type typeOfT, j context) {
        ItemsContainer values = new ItemsContainer();
        List<CalculateItem> items = new ArrayList<CalculateItem>();
        if ((json != null) && (json.h())) {
            i array = (i) json;
            i titleArray = (i) ((i) array.a(0)).a(0);
            i valuesArray = (i) ((i) array.a(1)).a(0);

            List<Integer> sizes = new ArrayList<Integer>();
            sizes.add(titleArray.a());
            sizes.add(valuesArray.a());

            Integer maxSize = Collections.max(sizes);

            System.gc();
            for (int i = 0; i < maxSize; i++) {
                final Integer rowId = startPosition + i;
                if (mapper.getMapper().containsKey(rowId)) {
                    CalculateItem newItem = CalculateItem.newInstance(mapper.getMapper().get(rowId));
                    newItem.setRowId(rowId);
                    String title = (i <= titleArray.a() - 1) ? titleArray.a(i).c() : "";
                    newItem.setTitle(title.toUpperCase());

                    if (newItem.getType().equals(ItemType.FORMULA)
                            || newItem.getType().equals(ItemType.NUMBER)) {
                        if (!calculateRequest) {
                            newItem.tryParse("0");
                        } else {
                            String value = (i <= valuesArray.a() - 1) ? valuesArray.a(i).c() : "";
                            newItem.tryParse(value);
                        }
                    } else {
                        String value = (i <= valuesArray.a() - 1) ? valuesArray.a(i).c() : "";
                        newItem.tryParse(value);
                    }
                    items.add(newItem);
                }
            }

            System.gc();
        }
        values.setItems(items);

        return values;
    }

}
