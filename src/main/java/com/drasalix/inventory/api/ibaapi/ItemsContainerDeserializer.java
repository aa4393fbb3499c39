/*
 * Turns a spreadsheet reader response into an ItemsContainer of SpreadsheetItem rows. The JSON is
 * expected to be an array of ranges, one per column in the fixed order SKU, name, category, image,
 * quantity, barcode, date, each wrapping an array whose first element holds the cells. deserialize
 * pulls each column out through getArrayAtPosition and walks rows up to the longest column. It
 * fills gaps with defaults and converts date and quantity text into typed values.
 */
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
    /**
     * Spreadsheet row number given to the first cell of each column; later rows count up from it,
     * and unless passed in it comes from the XML settings in StaticData.
     */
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

        // Anything other than an array, including null, yields a null container rather than an
        // empty one.
        if (json != null && json.isJsonArray()) {
            JsonArray arr = (JsonArray) json;
            JsonArray skuColumn = getArrayAtPosition(arr, 0);
            JsonArray nameColumn = getArrayAtPosition(arr, 1);
            JsonArray categoryColumn = getArrayAtPosition(arr, 2);
            JsonArray imageColumn = getArrayAtPosition(arr, 3);
            JsonArray quantityColumn = getArrayAtPosition(arr, 4);
            JsonArray barcodeColumn = getArrayAtPosition(arr, 5);
            JsonArray dateColumn = getArrayAtPosition(arr, 6);

            List<Integer> arrSizes = new ArrayList<>();
            arrSizes.add(skuColumn == null ? 0 : skuColumn.size());
            arrSizes.add(nameColumn == null ? 0 : nameColumn.size());
            arrSizes.add(categoryColumn == null ? 0 : categoryColumn.size());
            arrSizes.add(imageColumn == null ? 0 : imageColumn.size());
            arrSizes.add(quantityColumn == null ? 0 : quantityColumn.size());
            arrSizes.add(barcodeColumn == null ? 0 : barcodeColumn.size());
            arrSizes.add(dateColumn == null ? 0 : dateColumn.size());

            // Columns can differ in length; the row count follows the longest, so 10 SKUs and 7
            // names give 10 items whose last 3 names are empty strings.
            int maxLength = Collections.max(arrSizes);
            itemsContainer = new ItemsContainer();

            System.gc();
            for (int i = 0; i < maxLength; i++) {
                SpreadsheetItem spItem = new SpreadsheetItem();

                // With startPosition 2, the item at index 3 gets row id 5.
                spItem.setRowId(startPosition + i);

                spItem.setSku(skuColumn != null && i <= skuColumn.size() - 1
                        ? skuColumn.get(i).getAsString() : "");

                spItem.setName(nameColumn != null && i <= nameColumn.size() - 1
                        ? nameColumn.get(i).getAsString() : "");

                spItem.setCategory(categoryColumn != null && i <= categoryColumn.size() - 1
                        ? categoryColumn.get(i).getAsString() : "");

                // A missing barcode becomes a single space, unlike the empty string used for the
                // other text columns.
                spItem.setBarcode(barcodeColumn != null && i <= barcodeColumn.size() - 1
                        ? barcodeColumn.get(i).getAsString() : " ");

                spItem.setImageUrl(imageColumn != null && i <= imageColumn.size() - 1
                        ? imageColumn.get(i).getAsString() : "");

                String dateUncheckedStr = dateColumn != null && i <= dateColumn.size() - 1
                        ? dateColumn.get(i).getAsString() : null;
                // A date cell is first tried as a number, which is treated as a spreadsheet serial
                // date and tagged SERIAL; otherwise DateUtils guesses a text format and parses
                // with that format's template. Cells with no recognised format, and missing cells,
                // keep a null date and are tagged NULL.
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


                String quantityStr = quantityColumn != null && i <= quantityColumn.size() - 1
                        ? quantityColumn.get(i).getAsString() : "";

                // Blank or non-numeric quantities such as "n/a" become 0; only text matching
                // FLOATING_POINT_PATTERN is parsed, so "2.5" gives 2.5.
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

    /**
     * Returns element 0 of array[position], the cell list of that range. A non-array range yields
     * null. Any exception, such as an index past the end or a first element that is not an array,
     * is printed and also yields null, which deserialize treats as an empty column.
     */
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
