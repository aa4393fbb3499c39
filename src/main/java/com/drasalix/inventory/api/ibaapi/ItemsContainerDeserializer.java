package com.drasalix.inventory.api.ibaapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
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
public class ItemsContainerDeserializer implements JsonDeserializer<ItemsContainer> {
    private int startPosition;

    public ItemsContainerDeserializer() {
        this(StaticData.getXmlParsedData().getGoogle().getFirstRow());
    }

    public ItemsContainerDeserializer(int startPosition) {
        this.startPosition = startPosition;
    }

    @Override
    public ItemsContainer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  {
        ItemsContainer itemsContainer = null;

        if (json != null && json.isJsonArray()) {
            JsonArray arr = (JsonArray) json;
            JsonArray columnA = getArrayAtPosition(arr, 0);
            JsonArray columnB = getArrayAtPosition(arr, 1);
            JsonArray columnC = getArrayAtPosition(arr, 2);
            JsonArray columnD = getArrayAtPosition(arr, 3);
            JsonArray columnE = getArrayAtPosition(arr, 4);
            JsonArray columnF = getArrayAtPosition(arr, 5);
            JsonArray columnDate = getArrayAtPosition(arr, 6);

            List<Integer> arrSizes = new ArrayList<>();
            arrSizes.add(columnA == null ? 0 : columnA.size());
            arrSizes.add(columnB == null ? 0 : columnB.size());
            arrSizes.add(columnC == null ? 0 : columnC.size());
            arrSizes.add(columnD == null ? 0 : columnD.size());
            arrSizes.add(columnE == null ? 0 : columnE.size());
            arrSizes.add(columnF == null ? 0 : columnF.size());
            arrSizes.add(columnDate == null ? 0 : columnDate.size());

            int maxLength = Collections.max(arrSizes);
            itemsContainer = new ItemsContainer();

            System.gc();
            for (int i = 0; i < maxLength; i++) {
                SpreadsheetItem spItem = new SpreadsheetItem();

                spItem.setRowId(startPosition + i);

                spItem.setSku(columnA != null && i <= columnA.size() - 1
                        ? columnA.get(i).getAsString() : "");

                spItem.setName(columnB != null && i <= columnB.size() - 1
                        ? columnB.get(i).getAsString() : "");

                spItem.setCategory(columnC != null && i <= columnC.size() - 1
                        ? columnC.get(i).getAsString() : "");

                spItem.setBarcode(columnF != null && i <= columnF.size() - 1
                        ? columnF.get(i).getAsString() : " ");

                spItem.setImageUrl(columnD != null && i <= columnD.size() - 1
                        ? columnD.get(i).getAsString() : "");

                String dateUncheckedStr = columnDate != null && i <= columnDate.size() - 1
                        ? columnDate.get(i).getAsString() : null;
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


                String quantityStr = columnE != null && i <= columnE.size() - 1
                        ? columnE.get(i).getAsString() : "";

                if (StringUtils.isBlank(quantityStr)) {
                    spItem.setQuantity(0f);
                } else if (NumberUtils.FLOATING_POINT_PATTERN.matcher(quantityStr).matches()) {
                    spItem.setQuantity(Float.parseFloat(quantityStr));
                } else {
                    spItem.setQuantity(0f);
                }

                itemsContainer.getItems().add(spItem);
            }

            System.gc();
        }

        return itemsContainer;
    }

    public JsonArray getArrayAtPosition(JsonArray array, int position) {
        try {
            JsonElement element = array.get(position);
            if (element.isJsonArray()) {
                JsonArray array2 = (JsonArray) element;
                return (JsonArray) array2.get(0);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
