/*
 * Checks both directions of the sheet mapping. ItemsContainerDeserializer turns the reader's
 * per-range cell arrays into SpreadsheetItems and records the format each date was read in.
 * ItemsConverter turns an item back into cell update requests, placing each cell by the column
 * letters in a Mapper. Expected Dates come from local, so both directions are compared in the
 * default time zone.
 */
package com.drasalix.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drasalix.inventory.api.googleapi.ItemsConverter;
import com.drasalix.inventory.api.ibaapi.ItemsContainerDeserializer;
import com.drasalix.inventory.model.ItemsContainer;
import com.drasalix.inventory.model.Mapper;
import com.drasalix.inventory.model.ResultObject;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.utils.DateUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

/**
 * How the sheet's cells become items, and how an item's date goes back to the sheet.
 */
public class SheetRulesTest {

    /**
     * clear() zeroes every field first, seconds and milliseconds included, so the result equals a
     * parsed date exactly; months are zero-based, hence the Calendar constants.
     */
    private static Calendar local(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar;
    }

    @Test
    public void sheetCellsAreReadByTheirRules() {
        // the reader's answer: one entry per range (SKU, name, category, image, quantity, barcode, date)
        String json = "{\"result\":[[[\"A\",\"B\",\"C\",\"D\"]],[[\"a\",\"b\",\"c\",\"d\"]],[[]],[[]],"
                + "[[\"-2.5\",\"5 pcs\",\"\",\"7\"]],[[\"111\"]],[[\"46096.5\",\"03/02/2026 09:30\",\"31.12.2025\",\"soon\"]]]}";
        // The argument 2 is added to each item's list index to give its row id: the fourth item,
        // index 3, gets row 5.
        Gson gson = new GsonBuilder().registerTypeAdapter(ItemsContainer.class, new ItemsContainerDeserializer(2)).create();
        List<SpreadsheetItem> items = gson.fromJson(json, ResultObject.class).getResult().getItems();
        assertEquals(4, items.size());
        assertEquals(Integer.valueOf(5), items.get(3).getRowId());
        // Quantity is parsed leniently: "-2.5" keeps its sign, while "5 pcs" and an empty string
        // both give zero instead of failing.
        assertEquals(Float.valueOf(-2.5f), items.get(0).getQuantity());
        assertEquals(Float.valueOf(0f), items.get(1).getQuantity());
        assertEquals(Float.valueOf(0f), items.get(2).getQuantity());
        assertEquals("111", items.get(0).getBarcode());
        // A barcode missing from a short range comes back as a single space, but the empty
        // category range gives an empty string.
        assertEquals(" ", items.get(1).getBarcode());
        assertEquals("", items.get(1).getCategory());

        // Each item keeps the format its date was recognised in, so it can be written back the
        // same way; serial 46096.5 is noon on 15 March 2026, because the fraction is half a day.
        assertEquals(DateUtils.DateFormats.SERIAL.ordinal(), (int) items.get(0).getDateFormat());
        assertEquals(local(2026, Calendar.MARCH, 15, 12, 0).getTime(), items.get(0).getDate());
        assertEquals(DateUtils.DateFormats.ENGLISH_FULL_YEAR.ordinal(), (int) items.get(1).getDateFormat());
        assertEquals(local(2026, Calendar.MARCH, 2, 9, 30).getTime(), items.get(1).getDate());
        assertEquals(DateUtils.DateFormats.EUR_FULL_YEAR.ordinal(), (int) items.get(2).getDateFormat());
        assertEquals(local(2025, Calendar.DECEMBER, 31, 0, 0).getTime(), items.get(2).getDate());
        // Text matching no format gets the NULL format and a null date rather than an exception.
        assertEquals(DateUtils.DateFormats.NULL.ordinal(), (int) items.get(3).getDateFormat());
        assertNull(items.get(3).getDate());
    }

    @Test
    public void aSerialDateIsWrittenBackAsTheSameNumber() {
        Mapper mapper = new Gson().fromJson("{\"Sku\":\"A\",\"Name\":\"B\",\"Category\":\"C\",\"Image\":\"D\","
                + "\"Quantity\":\"E\",\"Barcode\":\"F\",\"Date\":\"AA\"}", Mapper.class);
        SpreadsheetItem item = new SpreadsheetItem();
        item.setRowId(7);
        item.setName("Rake");
        item.setCategory("Garden");
        item.setSku("GD-2");
        item.setBarcode("9");
        item.setQuantity(4f);
        item.setDate(local(2026, Calendar.MARCH, 15, 18, 0).getTime());
        item.setDateFormat(DateUtils.DateFormats.SERIAL.ordinal());
        List<?> requests = new ItemsConverter(3, mapper).itemToUpdateRequest(java.util.Collections.singletonList(item)).getRequests();
        JsonObject date = new Gson().toJsonTree(requests.get(5)).getAsJsonObject().getAsJsonObject("updateCells");
        // A SERIAL date is written as a number: 18:00 is 0.75 of a day, so 15 March 2026 18:00
        // becomes 46096.75.
        assertEquals(46096.75, date.getAsJsonObject("rows").getAsJsonArray("values").get(0).getAsJsonObject()
                .getAsJsonObject("userEnteredValue").get("numberValue").getAsDouble(), 1e-6);
        // Column "AA" maps to zero-based index 26, row id 7 to zero-based rowIndex 6, and the
        // converter's sheet id 3 is carried as a string.
        assertEquals("{\"columnIndex\":26,\"rowIndex\":6,\"sheetId\":\"3\"}", date.get("start").toString());
    }

    @Test
    public void aCopyOfASparseRowEqualsIt() {
        // Every other field stays null, so cloneEquals must compare null fields without failing.
        SpreadsheetItem item = new SpreadsheetItem();
        item.setRowId(9);
        item.setQuantity(0f);
        assertTrue(new SpreadsheetItem(item).cloneEquals(item));
    }
}
