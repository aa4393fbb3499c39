/*
 * Turns calculator items into spreadsheet cell update requests: each NumberItem becomes one
 * request writing its value into the mapper's value column at the item's row, and other item types
 * are skipped.
 */
package com.drasalix.quotecalculator.api.googleapi;

import com.drasalix.quotecalculator.model.items.CalculateItem;
import com.drasalix.quotecalculator.model.items.NumberItem;
import com.drasalix.quotecalculator.model.updates.Rows;
import com.drasalix.quotecalculator.model.updates.UpdateCells;
import com.drasalix.quotecalculator.model.updates.UpdateContainer;
import com.drasalix.quotecalculator.model.updates.UpdateRequest;
import com.drasalix.quotecalculator.model.xml.ColumnMapper;
import com.drasalix.quotecalculator.utils.GoogleUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ItemsConverter {

    private Integer worksheetId;
    private ColumnMapper mapper;

    public ItemsConverter(Integer worksheetId, ColumnMapper mapper) {
        this.worksheetId = worksheetId;
        this.mapper = mapper;
    }

    /**
     * Builds a one-cell update for this worksheet; the number GoogleUtils.toNumber gives for the
     * column is reduced by one to make a zero-based column index.
     */
    private UpdateRequest floatValueToUpdateRequest(Integer rowId, BigDecimal value, String column) {
        UpdateRequest result = new UpdateRequest();
        UpdateCells cells = new UpdateCells();
        UpdateCells.Start start = new UpdateCells.Start();
        start.setSheetId(String.valueOf(worksheetId));
        start.setRowIndex(rowId);
        start.setColumnIndex(GoogleUtils.toNumber(column) - 1);
        cells.setStart(start);
        Rows rows = new Rows();
        List<Rows.EnteredValue> valueList = new ArrayList<>();
        valueList.add(new Rows.EnteredValue(new Rows.NumberValue(value)));
        rows.setValues(valueList);
        cells.setRows(rows);
        result.setUpdateCells(cells);
        return result;
    }

    public UpdateContainer itemToUpdateRequest(List<CalculateItem> items) {
        UpdateContainer container = new UpdateContainer();

        List<UpdateRequest> requests = new ArrayList<>();

        for (CalculateItem item : items) {
            if (item instanceof NumberItem) {
                NumberItem elem = (NumberItem) item;
                // Row ids are shifted down by one to the zero-based row index the request uses, so
                // row 5 is written at index 4; every item targets the same value column.
                requests.add(floatValueToUpdateRequest(item.getRowId() - 1, elem.getValue(), mapper.getValue()));
            }
        }
        container.setRequests(requests);
        return container;
    }
}
