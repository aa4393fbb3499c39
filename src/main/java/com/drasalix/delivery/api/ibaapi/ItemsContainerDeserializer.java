/*
 * Turns a range-read response into an ItemsContainer of SpreadsheetItem rows. The response is an
 * array of value ranges, one per column, and getArrayAtPosition pulls each column's cell list out
 * of it. deserialize then walks row indexes up to the longest column, fills each item from the
 * cells at that index and numbers it from startPosition. Status text and delivered-time text
 * become a DeliveryStatus, a date and a recorded date format.
 */
package com.drasalix.delivery.api.ibaapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.drasalix.delivery.model.DeliveryStatus;
import com.drasalix.delivery.model.ItemsContainer;
import com.drasalix.delivery.model.SpreadsheetItem;
import com.drasalix.delivery.utils.DateUtils;
import com.drasalix.delivery.utils.NumberUtils;
import com.drasalix.delivery.utils.StaticData;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemsContainerDeserializer implements JsonDeserializer<ItemsContainer> {

    /**
     * Row id of the first item; the item at index i gets startPosition + i, so startPosition 2
     * gives index 3 the row id 5.
     */
    private int startPosition;

    public ItemsContainerDeserializer() {

        // Reads the first row from StaticData's parsed configuration at construction time, so that
        // configuration has to be in place first.
        this(StaticData.getXmlParsedData().getGoogle().getFirstRow().intValue());
    }

    public ItemsContainerDeserializer(int startPosition) {

        this.startPosition = startPosition;
    }

    @Override
    public ItemsContainer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ItemsContainer result = null;
        // A null or non-array input yields null, not an empty container.
        if (json != null && json.isJsonArray()) {
            JsonArray valueRanges = (JsonArray) json;

            // value ranges come in the order of the requested spreadsheet columns
            JsonArray placeArray = getArrayAtPosition(valueRanges, 1);
            JsonArray contactArray = getArrayAtPosition(valueRanges, 2);
            JsonArray statusArray = getArrayAtPosition(valueRanges, 3);
            JsonArray addressArray = getArrayAtPosition(valueRanges, 4);
            JsonArray phoneArray = getArrayAtPosition(valueRanges, 5);
            JsonArray deliveredTimeArray = getArrayAtPosition(valueRanges, 6);
            JsonArray commentArray = getArrayAtPosition(valueRanges, 7);
            JsonArray orderArray = getArrayAtPosition(valueRanges, 0);
            JsonArray courierArray = getArrayAtPosition(valueRanges, 8);

            List<Integer> sizes = new ArrayList<>();

            sizes.add(orderArray == null ? 0 : orderArray.size());
            sizes.add(placeArray == null ? 0 : placeArray.size());
            sizes.add(contactArray == null ? 0 : contactArray.size());
            sizes.add(statusArray == null ? 0 : statusArray.size());
            sizes.add(addressArray == null ? 0 : addressArray.size());
            sizes.add(phoneArray == null ? 0 : phoneArray.size());
            sizes.add(deliveredTimeArray == null ? 0 : deliveredTimeArray.size());
            sizes.add(commentArray == null ? 0 : commentArray.size());
            sizes.add(courierArray == null ? 0 : courierArray.size());

            // The list always has nine entries. If every column is missing or empty, the max is 0
            // and the container stays empty. With 10 orders and 8 phones, 10 items are built and
            // the last two get an empty phone.
            int maxCount = Collections.max(sizes);

            result = new ItemsContainer();

            System.gc();
            for (int i = 0; i < maxCount; i++) {
                SpreadsheetItem item = new SpreadsheetItem();
                item.setRowId(startPosition + i);
                item.setOrderId((orderArray != null && i <= orderArray.size() - 1) ? orderArray.get(i).getAsString() : "");
                item.setPlace((placeArray != null && i <= placeArray.size() - 1) ? placeArray.get(i).getAsString() : "");
                item.setContact((contactArray != null && i <= contactArray.size() - 1) ? contactArray.get(i).getAsString() : "");
                // Cells past the end of a shorter column fall back to an empty string, except the
                // address, which falls back to a single space.
                item.setAddress((addressArray != null && i <= addressArray.size() - 1) ? addressArray.get(i).getAsString() : " ");
                item.setPhone((phoneArray != null && i <= phoneArray.size() - 1) ? phoneArray.get(i).getAsString() : "");
                item.setComment((commentArray != null && i <= commentArray.size() - 1) ? commentArray.get(i).getAsString() : "");
                item.setCourier((courierArray != null && i <= courierArray.size() - 1) ? courierArray.get(i).getAsString() : "");

                String status = (statusArray != null && i <= statusArray.size() - 1) ? statusArray.get(i).getAsString() : null;

                // Only exact matches of the FAILED or DELIVERED values change the status; a
                // missing cell (null) or any other text leaves the item IN_TRANSIT.
                if (DeliveryStatus.FAILED.getValue().equals(status)) {
                    item.setStatus(DeliveryStatus.FAILED);
                } else if (DeliveryStatus.DELIVERED.getValue().equals(status)) {
                    item.setStatus(DeliveryStatus.DELIVERED);
                } else {
                    item.setStatus(DeliveryStatus.IN_TRANSIT);
                }

                String deliveredTime = (deliveredTimeArray != null && i <= deliveredTimeArray.size() - 1) ? deliveredTimeArray.get(i).getAsString() : null;
                if (deliveredTime != null) {
                    // A numeric cell such as 45000.5 is treated as a spreadsheet serial date,
                    // converted by DateUtils and recorded with the SERIAL format.
                    BigDecimal timeNumber = NumberUtils.tryParse(deliveredTime);
                    if (timeNumber != null) {
                        item.setTime(DateUtils.excelDateToJavaDate(timeNumber));
                        item.setDateFormat(DateUtils.DateFormats.SERIAL.ordinal());
                    } else {
                        // Text is lowercased only to detect its format; the original text is then
                        // parsed with that format's template. An unrecognised format leaves the
                        // time unset.
                        DateUtils.DateFormats dateFormat = DateUtils.determineDateFormat(deliveredTime.toLowerCase());
                        if (dateFormat.equals(DateUtils.DateFormats.NULL)) {
                            item.setDateFormat(DateUtils.DateFormats.NULL.ordinal());
                        } else {
                            item.setTime(DateUtils.tryParse(deliveredTime, dateFormat.getDateTemplate()));
                            item.setDateFormat(dateFormat.ordinal());
                        }
                    }


                } else {
                    // A missing time cell also marks the format NULL and leaves the time unset.
                    item.setDateFormat(DateUtils.DateFormats.NULL.ordinal());
                }
                result.getItems().add(item);
            }
            System.gc();
        }
        return result;
    }

    /**
     * Takes the element at position and returns its first entry as the column's cell array.
     * Returns null when that element is not an array. Also returns null, after printing the stack
     * trace, when the position is out of range, the element is empty or its first entry is not an
     * array.
     */
    public JsonArray getArrayAtPosition(JsonArray array, int position) {
        JsonArray res = null;
        try {
            JsonElement arr = array.get(position);
            res = arr.isJsonArray() ? (JsonArray) (((JsonArray) arr).get(0)) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }
}
