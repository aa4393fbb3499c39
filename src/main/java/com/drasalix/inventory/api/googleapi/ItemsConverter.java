/*
 * Turns SpreadsheetItems into one batch update that holds a separate single-cell UpdateRequest for
 * each field. The column comes from the Mapper's letters, the row from the item's row id, and the
 * sheet from worksheetId. The three private builders produce the same start/rows/values structure
 * and differ only in the value type they wrap. Dates are the only case with branching, chosen by a
 * format ordinal.
 */
package com.drasalix.inventory.api.googleapi;

import com.drasalix.inventory.database.EntityManager;
import com.drasalix.inventory.model.Mapper;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.model.updates.Rows;
import com.drasalix.inventory.model.updates.UpdateCells;
import com.drasalix.inventory.model.updates.UpdateContainer;
import com.drasalix.inventory.model.updates.UpdateRequest;
import com.drasalix.inventory.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ItemsConverter {
    /**
     * Written as a string into the start of every request this converter builds.
     */
    private Integer worksheetId;
    private Mapper mapper;

    public ItemsConverter(Integer worksheetId, Mapper mapper) {
        this.worksheetId = worksheetId;
        this.mapper = mapper;
    }

    /**
     * dateFormat is an ordinal into DateFormats.values(). An out-of-range value throws
     * ArrayIndexOutOfBoundsException, and a null value fails on unboxing. NULL falls back to the
     * container format stored in EntityManager, or to the locale's short date. SERIAL writes a
     * number. Any other format writes text from that format's template.
     */
    private UpdateRequest dateValueToUpdateRequest(Integer rowIndex, Date date, Integer dateFormat, String columnIndex) {
        Rows.UserEnteredValue userEnteredValue;
        // Column letters become a zero-based index: "C" gives 3 - 1 = 2.
        int columnNumber = GoogleUtils.toNumber(columnIndex) - 1;
        DateUtils.DateFormats format = DateUtils.DateFormats.values()[dateFormat];
        if (format.equals(DateUtils.DateFormats.NULL)) {
            if (EntityManager.getInstance().getContainerDateFormat() == null) {
                // No container format is set, so the device locale's short date style is used.
                userEnteredValue = new Rows.StringValue(DateFormat.getDateInstance(DateFormat.SHORT).format(date));
            } else {
                // The container format is also an ordinal into DateFormats.values().
                SimpleDateFormat containerSimpleDateFormat = new SimpleDateFormat(DateUtils.DateFormats.values()[EntityManager.getInstance().getContainerDateFormat()].getDateTemplate(), Locale.getDefault());
                userEnteredValue = new Rows.StringValue(containerSimpleDateFormat.format(date));
            }
        } else if (format.equals(DateUtils.DateFormats.SERIAL)) {
            // Stored as a number, not as text, so the spreadsheet receives the serial value
            // itself.
            userEnteredValue = new Rows.NumberValue(DateUtils.javaDateToExcelSerial(date));
        } else {
            SimpleDateFormat containerSimpleDateFormat = new SimpleDateFormat(format.getDateTemplate(), Locale.getDefault());
            userEnteredValue = new Rows.StringValue(containerSimpleDateFormat.format(date));
        }
        UpdateRequest updateRequest = new UpdateRequest();
        UpdateCells cells = new UpdateCells();
        UpdateCells.Start start = new UpdateCells.Start();
        start.setSheetId(String.valueOf(worksheetId));
        start.setRowIndex(rowIndex);
        start.setColumnIndex(columnNumber);
        cells.setStart(start);
        Rows rows = new Rows();
        List<Rows.EnteredValue> entered = new ArrayList<>();
        Rows.EnteredValue enteredValue = new Rows.EnteredValue(userEnteredValue);
        entered.add(enteredValue);
        rows.setValues(entered);
        cells.setRows(rows);
        updateRequest.setUpdateCells(cells);
        return updateRequest;
    }

    /**
     * Writes the value as a numeric cell; otherwise the same structure as the string builder.
     */
    private UpdateRequest floatValueToUpdateRequest(Integer rowIndex, Double value, String columnIndex) {
        int columnNumber = GoogleUtils.toNumber(columnIndex) - 1;
        Rows.NumberValue numberValue = new Rows.NumberValue(value);
        UpdateRequest updateRequest = new UpdateRequest();
        UpdateCells cells = new UpdateCells();
        UpdateCells.Start start = new UpdateCells.Start();
        start.setSheetId(String.valueOf(worksheetId));
        start.setRowIndex(rowIndex);
        start.setColumnIndex(columnNumber);
        cells.setStart(start);
        Rows rows = new Rows();
        List<Rows.EnteredValue> entered = new ArrayList<>();
        Rows.EnteredValue enteredValue = new Rows.EnteredValue(numberValue);
        entered.add(enteredValue);
        rows.setValues(entered);
        cells.setRows(rows);
        updateRequest.setUpdateCells(cells);
        return updateRequest;
    }

    /**
     * Writes the value as a text cell at the mapped column of the given zero-based row.
     */
    private UpdateRequest stringValueToUpdateRequest(Integer rowIndex, String value, String columnIndex) {
        int columnNumber = GoogleUtils.toNumber(columnIndex) - 1;
        Rows.StringValue stringValue = new Rows.StringValue(value);
        UpdateRequest updateRequest = new UpdateRequest();
        UpdateCells cells = new UpdateCells();
        UpdateCells.Start start = new UpdateCells.Start();
        start.setSheetId(String.valueOf(worksheetId));
        start.setRowIndex(rowIndex);
        start.setColumnIndex(columnNumber);
        cells.setStart(start);
        Rows rows = new Rows();
        List<Rows.EnteredValue> entered = new ArrayList<>();
        Rows.EnteredValue enteredValue = new Rows.EnteredValue(stringValue);
        entered.add(enteredValue);
        rows.setValues(entered);
        cells.setRows(rows);
        updateRequest.setUpdateCells(cells);
        return updateRequest;
    }

    /**
     * Adds six requests per item in a fixed order: name, category, SKU, barcode, quantity and
     * date. An empty list yields a container with an empty request list.
     */
    public UpdateContainer itemToUpdateRequest(List<SpreadsheetItem> items) {
        UpdateContainer updateContainer = new UpdateContainer();

        List<UpdateRequest> requests = new ArrayList<>();

        SpreadsheetItem item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);

            // getRowId() is 1-based and the request row index is zero-based: row 5 becomes index
            // 4.
            requests.add(stringValueToUpdateRequest(item.getRowId() - 1, item.getName(), mapper.getName()));
            requests.add(stringValueToUpdateRequest(item.getRowId() - 1, item.getCategory(), mapper.getCategoryName()));
            requests.add(stringValueToUpdateRequest(item.getRowId() - 1, item.getSku(), mapper.getSku()));
            requests.add(stringValueToUpdateRequest(item.getRowId() - 1, item.getBarcode(), mapper.getBarcode()));
            // Quantity passes through float, so float precision applies: 0.1 is sent as
            // 0.10000000149011612.
            requests.add(floatValueToUpdateRequest(item.getRowId() - 1, Double.valueOf(item.getQuantity().floatValue()), mapper.getQuantity()));
            // Each item's own dateFormat decides how its date cell is written.
            requests.add(dateValueToUpdateRequest(item.getRowId() - 1, item.getDate(), item.getDateFormat(), mapper.getDate()));
        }
        updateContainer.setRequests(requests);

        return updateContainer;
    }
}
