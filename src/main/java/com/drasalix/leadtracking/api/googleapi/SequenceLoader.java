package com.drasalix.leadtracking.api.googleapi;

import com.peldelin.sdk.android.Statics;
import com.drasalix.leadtracking.api.ibaapi.IBApi;
import com.drasalix.leadtracking.api.ibaapi.IBApiService;
import com.drasalix.leadtracking.database.EntityManager;
import com.drasalix.leadtracking.model.Mapper;
import com.drasalix.leadtracking.model.ResultObject;
import com.drasalix.leadtracking.utils.StaticData;

import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This wrapper class of Http method getAllData loads the spreadsheet column ranges
 * and stores them in the local database.
 */
public class SequenceLoader {
	private static final Integer MIDDLE_PROGRESS_VALUE = 40;
	private static final Integer MAX_PROGRESS_VALUE = 70;
	private EntityManager manager;
	private final Mapper mapper;
	private final int startPosition;
	private final int endPosition;
	private final String spreadsheetId;
	private final String spreadsheetTitle;
	private final List<String> ranges;

	/**
	 * Constructor
	 * @param builder the configured {@link Builder} object
	 */
	private SequenceLoader(Builder builder) {
		this.mapper = builder.getMapper();
		this.startPosition = builder.getStartPosition();
		this.endPosition = builder.getEndPosition();
		this.spreadsheetId = builder.getSpreadsheetId();
		this.spreadsheetTitle = builder.getSpreadsheetTitle();
		this.ranges = createRanges(this.mapper, startPosition, endPosition);
		this.manager = EntityManager.getInstance();
	}

	/**
	 * Generates the list of the string representation of the spreadsheet coordinates as Y - axis.
	 * @param mapper the column mapper
	 * @param startPosition the start coordinate (row number) to iterate from.
	 * @param endPosition the end coordinate (row number) to iterate to.
	 * @return the list of the string representation of the spreadsheet coordinates as Y - axis
	 */
	private List<String> createRanges(Mapper mapper, int startPosition,
									  int endPosition) {
		List<String> dataRange = new ArrayList<>();
		dataRange.add(spreadsheetTitle + "!"
				+ mapper.getName() + String.valueOf(startPosition)
				+ ":" + mapper.getName() + String.valueOf(endPosition));
		dataRange.add(spreadsheetTitle + "!"
				+ mapper.getType() + String.valueOf(startPosition)
				+ ":" + mapper.getType() + String.valueOf(endPosition));
		dataRange.add(spreadsheetTitle + "!"
				+ mapper.getContact() + String.valueOf(startPosition)
				+ ":" + mapper.getContact() + String.valueOf(endPosition));
		dataRange.add(spreadsheetTitle + "!"
				+ mapper.getPhone() + String.valueOf(startPosition)
				+ ":" + mapper.getPhone() + String.valueOf(endPosition));
		dataRange.add(spreadsheetTitle + "!"
				+ mapper.getEmail() + String.valueOf(startPosition)
				+ ":" + mapper.getEmail() + String.valueOf(endPosition));
		dataRange.add(spreadsheetTitle + "!"
				+ mapper.getSource() + String.valueOf(startPosition)
				+ ":" + mapper.getSource() + String.valueOf(endPosition));
		dataRange.add(spreadsheetTitle + "!"
				+ mapper.getCountry() + String.valueOf(startPosition)
				+ ":" + mapper.getCountry() + String.valueOf(endPosition));
		dataRange.add(spreadsheetTitle + "!"
				+ mapper.getOpportunity() + String.valueOf(startPosition)
				+ ":" + mapper.getOpportunity() + String.valueOf(endPosition));
		dataRange.add(spreadsheetTitle + "!"
				+ mapper.getForecast() + String.valueOf(startPosition)
				+ ":" + mapper.getForecast() + String.valueOf(endPosition));
		dataRange.add(spreadsheetTitle + "!"
				+ mapper.getColor() + String.valueOf(startPosition)
				+ ":" + mapper.getColor() + String.valueOf(endPosition));
		dataRange.add(spreadsheetTitle + "!"
				+ mapper.getId() + String.valueOf(startPosition)
				+ ":" + mapper.getId() + String.valueOf(endPosition));
		dataRange.add(spreadsheetTitle + "!"
				+ mapper.getDate() + String.valueOf(startPosition)
				+ ":" + mapper.getDate() + String.valueOf(endPosition));
		return dataRange;
	}

	/**
	 * Makes request to IB api and stores all the Google spreadsheets data to the local database.
	 * @throws IOException if I/O exception was occurred in the process.
	 */
	public void load() throws IOException {
		IBApi api = new IBApiService(Statics.BASE_DOMEN).getIBApi(startPosition);
		Response<ResultObject> callObject = api.getAllData(String.valueOf(StaticData.getWidgetId()),
				spreadsheetId, ranges, "COLUMNS").execute();
		manager.saveToDb(callObject.body().getResult());
	}

	/**
	 * Makes request to IB api and stores all the Google spreadsheets data to the local database.
	 * @param progressListener listener provide about data uploading progress. The progress value
	 *                         is always increasing, first value is MIDDLE_PROGRESS_VALUE and then MAX_PROGRESS_VALUE.
	 * @throws IOException if I/O exception was occurred in the process.
	 */
	public void load(ProgressListener progressListener) throws IOException {
		IBApi api = new IBApiService(Statics.BASE_DOMEN).getIBApi(startPosition);
		progressListener.onProgressUpdate(MIDDLE_PROGRESS_VALUE);
		Response<ResultObject> callObject = api.getAllData(String.valueOf(StaticData.getWidgetId()),
				spreadsheetId, ranges, "COLUMNS").execute();
		manager.saveToDb(callObject.body().getResult());
		progressListener.onProgressUpdate(MAX_PROGRESS_VALUE);
	}

	/**
	 * Static complete implementation of the Builder pattern.
	 */
	public static class Builder {
		private Mapper mapper;
		private int startPosition;
		private int endPosition;
		private String spreadsheetId;
		private String spreadsheetTitle;

		/**
		 * Returns a configured {@link SequenceLoader} object
		 * @return a configured {@link SequenceLoader} object
		 */
		public SequenceLoader build() {
			return new SequenceLoader(this);
		}

		/**
		 * Returns the upper limit of the coordinates (rows) to load.
		 * @return The upper limit of the coordinates (rows) to load.
		 */
		public int getEndPosition() {
			return endPosition;
		}

		/**
		 * Returns the field's mapper.
		 * @return the field's mapper.
		 */
		public Mapper getMapper() {
			return mapper;
		}

		/**
		 * Returns the Google sheets spreadsheet ID to load data from.
		 * @return the Google sheets spreadsheet ID to load data from.
		 */
		public String getSpreadsheetId() {
			return spreadsheetId;
		}

		/**
		 * Returns the sheets spreadsheet title to load data from.
		 * @return the sheets spreadsheet title to load data from.
		 */
		public String getSpreadsheetTitle() {
			return spreadsheetTitle;
		}

		/**
		 * Returns the lower limit of the coordinates (rows) to load.
		 * @return the lower limit of the coordinates (rows) to load.
		 */
		public int getStartPosition() {
			return startPosition;
		}

		/**
		 * Sets the upper limit of the coordinates (rows) to load.
		 * @param endPosition the upper limit of the coordinates (rows) to load.
		 * @return updated builder.
		 */
		public Builder setEndPosition(int endPosition) {
			this.endPosition = endPosition;
			return this;
		}

		/**
		 * Sets the field's mapper to recognize the columns on the spreadsheet.
		 * @param mapper the field's mapper.
		 * @return updated builder.
		 */
		public Builder setMapper(Mapper mapper) {
			this.mapper = mapper;
			return this;
		}

		/**
		 * Sets the Google sheets spreadsheet ID to load data from.
		 * @param spreadsheetId the Google sheets spreadsheet ID.
		 * @return updated builder.
		 */
		public Builder setSpreadsheetId(String spreadsheetId) {
			this.spreadsheetId = spreadsheetId;
			return this;
		}

		/**
		 * Sets the Google sheets spreadsheet title to load data from.
		 * @param spreadsheetTitle the Google sheets spreadsheet title.
		 * @return updated builder.
		 */
		public Builder setSpreadsheetTitle(String spreadsheetTitle) {
			this.spreadsheetTitle = spreadsheetTitle;
			return this;
		}

		/**
		 * Sets the lower limit of the coordinates (rows) to load.
		 * @param startPosition the lower limit of the coordinates (rows) to load.
		 * @return updated builder.
		 */
		public Builder setStartPosition(int startPosition) {
			this.startPosition = startPosition;
			return this;
		}
	}
}
