/*
 * Turns locally stored cell changes into batch update requests, one request per written cell. Each
 * UpdateItem is routed by its column. The delivered time goes to the Mapper's time column as a
 * date; text columns and the status column go to the letter the Mapper gives; other columns
 * produce no request. Letters become 0-based indexes through GoogleUtils.toNumber.
 */
package com.drasalix.delivery.api.googleapi;

import com.drasalix.delivery.database.ColumnType;
import com.drasalix.delivery.database.Columns;
import com.drasalix.delivery.model.DeliveryStatus;
import com.drasalix.delivery.model.Mapper;
import com.drasalix.delivery.model.UpdateItem;
import com.drasalix.delivery.model.updates.Rows;
import com.drasalix.delivery.model.updates.UpdateCells;
import com.drasalix.delivery.model.updates.UpdateContainer;
import com.drasalix.delivery.model.updates.UpdateRequest;
import com.drasalix.delivery.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ItemsConverter {

    private Mapper mapper;
    /**
     * Sheet id written into the start cell of every request.
     */
    private Integer worksheetId;

    public ItemsConverter(Integer worksheetId, Mapper mapper) {
        this.worksheetId = worksheetId;
        this.mapper = mapper;
    }

    public UpdateContainer itemToUpdateRequest(List<UpdateItem> updateItems) {
        UpdateContainer updateContainer = new UpdateContainer();
        List<UpdateRequest> updateRequests = new ArrayList<>();
        for (UpdateItem item : updateItems) {
            if (item.getColumn().equals(Columns.DELIVERED_TIME)) {
                // Item rows are 1-based and request rows 0-based, so row 5 becomes index 4. The
                // value is in seconds, and converting to long before multiplying by 1000 keeps
                // large timestamps from overflowing int: 1,500,000,000 s becomes 1,500,000,000,000
                // ms.
                updateRequests.add(dateValueToUpdateRequest(item.getRowId() - 1,
                        new Date(Long.valueOf(item.getIntegerValue()) * 1000), item.getDateFormat(), mapper.getTime()));
            } else {
                // The TEXT check runs before the status check, so any column typed TEXT takes this
                // branch.
                if (item.getColumn().getColumnType().equals(ColumnType.TEXT)) {
                    updateRequests.add(stringValueToUpdateRequest(item.getRowId() - 1, item.getStringValue(), getColumnName(item)));
                } else if (item.getColumn().equals(Columns.STATUS)) {
                    // The stored integer is a DeliveryStatus ordinal, and the cell gets that
                    // status's value string; an out-of-range ordinal throws
                    // ArrayIndexOutOfBoundsException.
                    DeliveryStatus deliveryStatus = DeliveryStatus.values()[item.getIntegerValue()];
                    updateRequests.add(stringValueToUpdateRequest(item.getRowId() - 1,
                            deliveryStatus.getValue(), getColumnName(item)));
                }
            }
        }
        updateContainer.setRequests(updateRequests);
        return updateContainer;
    }

    /**
     * Maps a column to its sheet letter from the Mapper. A column not listed yields an empty name,
     * which toNumber turns into 0 and so column index -1.
     */
    private String getColumnName(UpdateItem item) {
        return item.getColumn().equals(Columns.PLACE) ? mapper.getPlace() :
                item.getColumn().equals(Columns.CONTACT) ? mapper.getContact() :
                        item.getColumn().equals(Columns.ADDRESS) ? mapper.getAddress() :
                                item.getColumn().equals(Columns.PHONE) ? mapper.getPhone() :
                                        item.getColumn().equals(Columns.COMMENT) ? mapper.getComment() :
                                                item.getColumn().equals(Columns.STATUS) ? mapper.getStatus() : "";
    }

    private UpdateRequest stringValueToUpdateRequest(Integer rowPosition, String value, String columnName) {
        UpdateRequest updateRequest = new UpdateRequest();
        UpdateCells updateCells = new UpdateCells();

        UpdateCells.Start start = new UpdateCells.Start();
        start.setSheetId(String.valueOf(worksheetId));
        start.setRowIndex(rowPosition);
        // Letters become 0-based indexes: "C" gives 3, minus 1 is 2.
        start.setColumnIndex(GoogleUtils.toNumber(columnName) - 1);
        updateCells.setStart(start);

        Rows rows = new Rows();
        List<Rows.EnteredValue> values = new ArrayList<>();
        // Each request writes one cell: one row holding one string value.
        values.add(new Rows.EnteredValue(new Rows.StringValue(value)));
        rows.setValues(values);

        updateCells.setRows(rows);

        updateRequest.setUpdateCells(updateCells);
        return updateRequest;
    }

    private UpdateRequest dateValueToUpdateRequest(Integer rowPosition, Date value, Integer formatCode, String columnName) {
        int columnIndex = GoogleUtils.toNumber(columnName) - 1;
        // formatCode is a DateUtils.DateFormats ordinal.
        DateUtils.DateFormats format = DateUtils.DateFormats.values()[formatCode];
        Rows.UserEnteredValue userEnteredValue;
        if (format.equals(DateUtils.DateFormats.NULL)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format.getDateTemplate(), Locale.getDefault());
            userEnteredValue = new Rows.StringValue(sdf.format(value));
        } else if (format.equals(DateUtils.DateFormats.SERIAL)) {
            // Only SERIAL is written as a number, a spreadsheet serial date. Every other format is
            // written as text from its template in the device's default locale.
            userEnteredValue = new Rows.NumberValue(DateUtils.javaDateToExcelSerial(value));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(format.getDateTemplate(), Locale.getDefault());
            userEnteredValue = new Rows.StringValue(sdf.format(value));
        }

        UpdateRequest updateRequest = new UpdateRequest();
        UpdateCells updateCells = new UpdateCells();

        UpdateCells.Start start = new UpdateCells.Start();
        start.setSheetId(String.valueOf(worksheetId));
        start.setRowIndex(rowPosition);
        start.setColumnIndex(columnIndex);
        updateCells.setStart(start);

        Rows rows = new Rows();
        List<Rows.EnteredValue> values = new ArrayList<>();
        values.add(new Rows.EnteredValue(userEnteredValue));
        rows.setValues(values);

        updateCells.setRows(rows);

        updateRequest.setUpdateCells(updateCells);
        return updateRequest;
    }
}
