package com.drasalix.inventory.api.ibaapi;

import com.google.c.i;
import com.google.c.j;
import com.google.c.k;
import com.google.c.l;
import com.drasalix.inventory.model.ItemsContainer;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.utils.DateUtils;
import com.drasalix.inventory.utils.NumberUtils;
import com.drasalix.inventory.utils.StaticData;
import com.restfb.util.StringUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deserializer for ItemsContainer model
 */
public class ItemsContainerDeserializer implements k<ItemsContainer> {
    private int startPosition;

    public ItemsContainerDeserializer() {
        this(StaticData.getXmlParsedData().getGoogle().getFirstRow());
    }

    public ItemsContainerDeserializer(int startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public ItemsContainer deserialize(l json, Type typeOfT, j context)  {
        ItemsContainer itemsContainer = null;

        if (json != null && json.h()) {
            i arr = (i) json;
            i columnA = getArrayAtPosition(arr, 0);
            i columnB = getArrayAtPosition(arr, 1);
            i columnC = getArrayAtPosition(arr, 2);
            i columnD = getArrayAtPosition(arr, 3);
            i columnE = getArrayAtPosition(arr, 4);
            i columnF = getArrayAtPosition(arr, 5);
            i columnDate = getArrayAtPosition(arr, 6);

            List<Integer> arrSizes = new ArrayList<>();
            arrSizes.add(columnA == null ? 0 : columnA.a());
            arrSizes.add(columnB == null ? 0 : columnB.a());
            arrSizes.add(columnC == null ? 0 : columnC.a());
            arrSizes.add(columnD == null ? 0 : columnD.a());
            arrSizes.add(columnE == null ? 0 : columnE.a());
            arrSizes.add(columnF == null ? 0 : columnF.a());
            arrSizes.add(columnDate == null ? 0 : columnDate.a());

            int maxLength = Collections.max(arrSizes);
            itemsContainer = new ItemsContainer();

            System.gc();
            for (int i = 0; i < maxLength; i++) {
                SpreadsheetItem spItem = new SpreadsheetItem();

                spItem.setRowId(startPosition + i);

                spItem.setSku(columnA != null && i <= columnA.a() - 1
                        ? columnA.a(i).c() : "");

                spItem.setName(columnB != null && i <= columnB.a() - 1
                        ? columnB.a(i).c() : "");

                spItem.setCategory(columnC != null && i <= columnC.a() - 1
                        ? columnC.a(i).c() : "");

                spItem.setBarcode(columnF != null && i <= columnF.a() - 1
                        ? columnF.a(i).c() : " ");

                spItem.setImageUrl(columnD != null && i <= columnD.a() - 1
                        ? columnD.a(i).c() : "");

                String dateUncheckedStr = columnDate != null && i <= columnDate.a() - 1
                        ? columnDate.a(i).c() : null;
                if(dateUncheckedStr != null){
                    BigDecimal parsedDate = NumberUtils.tryParse(dateUncheckedStr);
                    if(parsedDate != null){
                        spItem.setDate(DateUtils.excelDateToJavaDate(parsedDate));
                        spItem.setDateFormat(DateUtils.DateFormats.SERIAL.ordinal());
                    }else{
                        DateUtils.DateFormats dateFormat = DateUtils.determineDateFormat(dateUncheckedStr);
                        if(dateFormat.equals(DateUtils.DateFormats.NULL)){
                            spItem.setDateFormat(DateUtils.DateFormats.NULL.ordinal());
                        }else {
                            spItem.setDate(DateUtils.tryParse(dateUncheckedStr, dateFormat.getDateTemplate()));
                            spItem.setDateFormat(dateFormat.ordinal());
                        }
                    }
                }else {
                    spItem.setDateFormat(DateUtils.DateFormats.NULL.ordinal());
                }


                String quantityStr = columnE != null && i <= columnE.a() - 1
                        ? columnE.a(i).c() : "";

                if (StringUtils.isBlank(quantityStr)) {
                    spItem.setQuantity(0);
                } else if (NumberUtils.FLOATING_POINT_PATTERN.matcher(quantityStr).matches()) {
                    spItem.setQuantity(Float.parseFloat(quantityStr));
                } else {
                    spItem.setQuantity(0);
                }

                itemsContainer.getItems().add(spItem);
            }

            System.gc();
        }

        return itemsContainer;
    }

    public i getArrayAtPosition(i array, int position) {
        try {
            l element = array.a(position);
            if (element.h()) {
                i array2 = (i) element;
                return (i) array2.a(0);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
