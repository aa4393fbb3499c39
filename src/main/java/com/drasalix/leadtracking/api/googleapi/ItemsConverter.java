package com.drasalix.leadtracking.api.googleapi;

import com.drasalix.leadtracking.database.ColumnType;
import com.drasalix.leadtracking.database.Columns;
import com.drasalix.leadtracking.model.Mapper;
import com.drasalix.leadtracking.model.SpreadsheetItem;
import com.drasalix.leadtracking.model.UpdateItem;
import com.drasalix.leadtracking.model.appends.AppendCells;
import com.drasalix.leadtracking.model.appends.AppendContainer;
import com.drasalix.leadtracking.model.appends.AppendRequest;
import com.drasalix.leadtracking.model.deleted.DeleteContainer;
import com.drasalix.leadtracking.model.deleted.DeleteDimension;
import com.drasalix.leadtracking.model.deleted.DeletedRequest;
import com.drasalix.leadtracking.model.deleted.Range;
import com.drasalix.leadtracking.model.updates.Rows;
import com.drasalix.leadtracking.model.updates.UpdateCells;
import com.drasalix.leadtracking.model.updates.UpdateContainer;
import com.drasalix.leadtracking.model.updates.UpdateRequest;
import com.drasalix.leadtracking.utils.DateUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class provides formation {@link SpreadsheetItem} to Google Sheets Api request body.
 * There are using separate methods depending on the column type.
 */
public class ItemsConverter {
	private Integer worksheetId;
	private Mapper mapper;

	/**
	 * Constructor.
	 * @param worksheetId the spreadsheet worksheet ID.
	 * @param mapper the object mapper.
	 */
	public ItemsConverter(Integer worksheetId, Mapper mapper) {
		this.worksheetId = worksheetId;
		this.mapper = mapper;
	}

	/**
	 * Generates {@link Rows.EnteredValue} part of the append request.
	 * @param date date value.
	 * @param dateFormat the data format {@link DateUtils.DateFormats}.
	 * @param column the column name.
	 * @return part of the append request.
	 */
	private Rows.EnteredValue dateValueToAppendRequest(Date date, Integer dateFormat,
													   String column) {
		int columnIndex = GoogleUtils.toNumber(column) - 1;
		Rows.UserEnteredValue value = null;
		DateUtils.DateFormats currentDateFormat = DateUtils.DateFormats.values()[dateFormat];
		if (currentDateFormat.equals(DateUtils.DateFormats.NULL)) {
			SimpleDateFormat format = new SimpleDateFormat(
					DateUtils.DateFormats.ENGLISH_FULL_YEAR.getDateTemplate(),
					Locale.getDefault()
			);
			value = new Rows.StringValue(format.format(date));
		} else if (currentDateFormat.equals(DateUtils.DateFormats.SERIAL)) {
			value = new Rows.NumberValue(DateUtils.javaDateToExcelSerial(date));
		} else {
			SimpleDateFormat format = new SimpleDateFormat(currentDateFormat.getDateTemplate(),
					Locale.getDefault());
			value = new Rows.StringValue(format.format(date));
		}
		return new Rows.EnteredValue(value);
	}

	/**
	 * Generates {@link UpdateRequest} part of the update request.
	 * @param rowId the row identifier.
	 * @param date date value.
	 * @param dateFormat the data format {@link DateUtils.DateFormats}.
	 * @param column the column name.
	 * @return part of the update request.
	 */
	private UpdateRequest dateValueToUpdateRequest(Integer rowId, Date date, Integer dateFormat,
												   String column) {
		int columnIndex = GoogleUtils.toNumber(column) - 1;
		Rows.UserEnteredValue value = null;
		DateUtils.DateFormats currentValueFormat = DateUtils.DateFormats.values()[dateFormat];
		if (currentValueFormat.equals(DateUtils.DateFormats.NULL)) {
			SimpleDateFormat format = new SimpleDateFormat(
					DateUtils.DateFormats.ENGLISH_FULL_YEAR.getDateTemplate(),
					Locale.getDefault()
			);
			value = new Rows.StringValue(format.format(date));
		} else if (currentValueFormat.equals(DateUtils.DateFormats.SERIAL)) {
			value = new Rows.NumberValue(DateUtils.javaDateToExcelSerial(date));
		} else {
			SimpleDateFormat format = new SimpleDateFormat(currentValueFormat.getDateTemplate(),
					Locale.getDefault());
			value = new Rows.StringValue(format.format(date));
		}
		UpdateRequest updateRequest = new UpdateRequest();
		UpdateCells updateCells = new UpdateCells();
		UpdateCells.Start updateCellsStart = new UpdateCells.Start();
		updateCellsStart.setSheetId(String.valueOf(worksheetId));
		updateCellsStart.setRowIndex(rowId);
		updateCellsStart.setColumnIndex(columnIndex);
		updateCells.setStart(updateCellsStart);
		Rows rows = new Rows();
		List<Rows.EnteredValue> values = new ArrayList<>();
		values.add(new Rows.EnteredValue(value));
		rows.setValues(values);
		updateCells.setRows(rows);
		updateRequest.setUpdateCells(updateCells);
		return updateRequest;
	}

	/**
	 * Generates {@link Rows.EnteredValue} part of the append request.
	 * @param decimal float value.
	 * @param column the column name.
	 * @return part of the append request.
	 */
	private Rows.EnteredValue floatValueAppendRequest(BigDecimal decimal, String column) {
		return new Rows.EnteredValue(new Rows.NumberValue(decimal));
	}

	/**
	 * Generates {@link UpdateRequest} part of the update request.
	 * @param rowId the row identifier.
	 * @param value float value.
	 * @param column the column name.
	 * @return part of the update request.
	 */
	private UpdateRequest floatValueToUpdateRequest(Integer rowId, Long value,
													String column) {
		UpdateRequest updateRequest = new UpdateRequest();
		UpdateCells updateCells = new UpdateCells();
		UpdateCells.Start updateCellsStart = new UpdateCells.Start();
		updateCellsStart.setSheetId(String.valueOf(worksheetId));
		updateCellsStart.setRowIndex(rowId);
		updateCellsStart.setColumnIndex(GoogleUtils.toNumber(column) - 1);
		updateCells.setStart(updateCellsStart);
		Rows rows = new Rows();
		List<Rows.EnteredValue> values = new ArrayList<>();
		values.add(new Rows.EnteredValue(new Rows.NumberValue(new BigDecimal(value.longValue()))));
		rows.setValues(values);
		updateCells.setRows(rows);
		updateRequest.setUpdateCells(updateCells);
		return updateRequest;
	}

	/**
	 * Returns column name, provided by the administrator.
	 * @param updateItem the element to map.
	 * @return the column name.
	 */
	private String getColumnName(UpdateItem updateItem) {
		return updateItem.getColumn().equals(Columns.NAME)
				? mapper.getName() : updateItem.getColumn().equals(Columns.TYPE)
				? mapper.getType() : updateItem.getColumn().equals(Columns.CONTACT)
				? mapper.getContact() : updateItem.getColumn().equals(Columns.PHONE)
				? mapper.getPhone() : updateItem.getColumn().equals(Columns.EMAIL)
				? mapper.getEmail() : updateItem.getColumn().equals(Columns.SOURCE)
				? mapper.getSource() : updateItem.getColumn().equals(Columns.COUNTRY)
				? mapper.getCountry() : updateItem.getColumn().equals(Columns.OPPORTUNITY)
				? mapper.getOpportunity() : updateItem.getColumn().equals(Columns.FORECAST)
				? mapper.getForecast() : updateItem.getColumn().equals(Columns.TIME)
				? mapper.getDate() : updateItem.getColumn().equals(Columns.COLOR_HEX)
				? mapper.getColor() : "";
	}

	/**
	 * Generates {@link Rows.EnteredValue} part of the append request.
	 * @param text string value.
	 * @param column the column name.
	 * @return part of the append request.
	 */
	private Rows.EnteredValue stringValueAppendRequest(String text, String column) {
		return new Rows.EnteredValue(new Rows.StringValue(text));
	}

	/**
	 * Generates {@link UpdateRequest} part of the update request.
	 * @param rowId the row identifier.
	 * @param text string value.
	 * @param column the column name.
	 * @return part of the update request.
	 */
	private UpdateRequest stringValueToUpdateRequest(Integer rowId, String text,
													 String column) {
		UpdateRequest updateRequest = new UpdateRequest();
		UpdateCells updateCells = new UpdateCells();
		UpdateCells.Start updateCellsStart = new UpdateCells.Start();
		updateCellsStart.setSheetId(String.valueOf(worksheetId));
		updateCellsStart.setRowIndex(rowId);
		updateCellsStart.setColumnIndex(GoogleUtils.toNumber(column) - 1);
		updateCells.setStart(updateCellsStart);
		Rows rows = new Rows();
		List<Rows.EnteredValue> values = new ArrayList<>();
		values.add(new Rows.EnteredValue(new Rows.StringValue(text)));
		rows.setValues(values);
		updateCells.setRows(rows);
		updateRequest.setUpdateCells(updateCells);
		return updateRequest;
	}

	/**
	 * Creates the combined request to insert the {@link SpreadsheetItem}s into the
	 * spreadsheet.
	 * @param items the item list is need to insert into the spreadsheet.
	 * @return the insert request.
	 */
	public AppendContainer itemToAppendRequest(List<SpreadsheetItem> items) {
		AppendContainer container = new AppendContainer();
		List<AppendRequest> requests = new ArrayList<>();
		AppendCells appendCells = new AppendCells();
		appendCells.setSheetId(String.valueOf(worksheetId));
		List<Rows> rows = new ArrayList<>();
		Map<String, Rows.EnteredValue> valuesMap = new HashMap<>();
		for (SpreadsheetItem item : items) {
			Rows currentRow = new Rows();
			List<Rows.EnteredValue> valuesList = new ArrayList<>();
			valuesMap.put(mapper.getId(), stringValueAppendRequest(item.getId(),
					mapper.getId()));
			valuesMap.put(mapper.getName(), stringValueAppendRequest(item.getName(),
					mapper.getName()));
			valuesMap.put(mapper.getType(), stringValueAppendRequest(item.getType() == null
							? "" : item.getType().getName(), mapper.getType()));
			valuesMap.put(mapper.getContact(), stringValueAppendRequest(item.getContact(),
					mapper.getContact()));
			valuesMap.put(mapper.getPhone(), stringValueAppendRequest(item.getPhone(),
					mapper.getPhone()));
			valuesMap.put(mapper.getEmail(), stringValueAppendRequest(item.getEmail(),
					mapper.getEmail()));
			valuesMap.put(mapper.getSource(), stringValueAppendRequest(item.getSource() == null
					? "" : item.getSource().getName(), mapper.getSource()));
			valuesMap.put(mapper.getCountry(), stringValueAppendRequest(item.getCountry(),
					mapper.getCountry()));
			valuesMap.put(mapper.getOpportunity(),
					floatValueAppendRequest(item.getOpportunity(), mapper.getOpportunity()));
			valuesMap.put(mapper.getForecast(),
					floatValueAppendRequest(item.getForecast(), mapper.getForecast()));
			if (item.getTime() != null) {
				valuesMap.put(mapper.getDate(), dateValueToAppendRequest(item.getTime(),
						item.getDateFormat(), mapper.getDate()));
			} else {
				valuesMap.put(mapper.getDate(), stringValueAppendRequest("", mapper.getDate()));
			}
			valuesMap.put(mapper.getColor(), stringValueAppendRequest(item.getColorHex(),
					mapper.getColor()));
			List<String> sortedKeys = new ArrayList<>(valuesMap.keySet());
			Collections.sort(sortedKeys);
			for (String key : sortedKeys) {
				valuesList.add(valuesMap.get(key));
			}
			currentRow.setValues(valuesList);
			rows.add(currentRow);
		}
		appendCells.setRows(rows);
		AppendRequest appendRequest = new AppendRequest();
		appendRequest.setAppendCells(appendCells);
		requests.add(appendRequest);
		container.setRequests(requests);
		return container;
	}

	/**
	 * Creates the combined request to delete the {@link SpreadsheetItem}s from the
	 * spreadsheet.
	 * @param items the item list is need to delete from the spreadsheet.
	 * @return the delete request.
	 */
	public DeleteContainer itemToDeleteRequest(List<SpreadsheetItem> items) {
		DeleteContainer deleteContainer = new DeleteContainer();
		List<DeletedRequest> deletedRequests = new ArrayList<>();
		for (SpreadsheetItem item : items) {
			DeletedRequest request = new DeletedRequest();
			DeleteDimension dimension = new DeleteDimension();
			Range range = new Range();
			range.setSheetId(worksheetId);
			range.setStartIndex(item.getRowId() - 1);
			range.setEndIndex(item.getRowId());
			dimension.setRange(range);
			request.setDeleteDimension(dimension);
			deletedRequests.add(request);
		}
		deleteContainer.setDeleteRequests(deletedRequests);
		return deleteContainer;
	}

	/**
	 * Creates the combined request to update the {@link SpreadsheetItem}s value in
	 * the spreadsheet.
	 * @param items the item list is need to update in the spreadsheet.
	 * @return the update request.
	 */
	public UpdateContainer itemToUpdateRequest(List<UpdateItem> items) {
		UpdateContainer updateContainer = new UpdateContainer();
		List<UpdateRequest> updateRequests = new ArrayList<>();
		for (UpdateItem item : items) {
			if (item.getColumn().equals(Columns.TIME)) {
				updateRequests.add(dateValueToUpdateRequest(item.getRowId() - 1, item.getDate(),
						item.getDateFormat(), mapper.getDate()));
			} else if (item.getColumn().getColumnType().equals(ColumnType.TEXT)) {
				updateRequests.add(stringValueToUpdateRequest(item.getRowId() - 1,
						item.getStringValue(), getColumnName(item)));
			} else if (item.getColumn().getColumnType().equals(ColumnType.NUMBER)) {
				updateRequests.add(floatValueToUpdateRequest(item.getRowId() - 1,
						item.getIntegerValue(), getColumnName(item)));
			}
		}
		updateContainer.setRequests(updateRequests);
		return updateContainer;
	}
}
