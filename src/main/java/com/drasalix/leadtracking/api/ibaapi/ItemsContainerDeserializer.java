/*
 * Turns the spreadsheet reader's JSON, an array of per-column results, into an ItemsContainer of
 * SpreadsheetItem rows. Gson calls deserialize, which pulls each column's cell list through
 * getArrayAtPosition by fixed index. It then walks rows up to the longest data column and builds
 * one item per row that has a non-empty id cell. Text cells are copied, lead and source names are
 * mapped to enums, and amounts and colors are parsed with fallbacks. Dates are read as spreadsheet
 * serial numbers or matched against known text formats, and row numbers come from startPosition
 * plus the row's index.
 */
package com.drasalix.leadtracking.api.ibaapi;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.drasalix.leadtracking.model.ItemsContainer;
import com.drasalix.leadtracking.model.LeadType;
import com.drasalix.leadtracking.model.SourceType;
import com.drasalix.leadtracking.model.SpreadsheetItem;
import com.drasalix.leadtracking.utils.DateUtils;
import com.drasalix.leadtracking.utils.NumberUtils;
import com.drasalix.leadtracking.utils.StaticData;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemsContainerDeserializer implements JsonDeserializer<ItemsContainer> {
    /**
     * Spreadsheet row number of the first returned cell; each item's row id is this plus its index
     * in the column lists.
     */
    private int startPosition = 0;

    public ItemsContainerDeserializer () {
        // Takes the first row from the globally parsed configuration, so StaticData must already
        // hold parsed data when getIBApi() without arguments builds this deserializer.
        this ( StaticData.getXmlParsedData ().getGoogle ().getFirstRow () );
    }

    public ItemsContainerDeserializer ( int startPosition ) {
        this.startPosition = startPosition;
    }

    @Override
    public ItemsContainer deserialize ( JsonElement json, Type typeOfT, JsonDeserializationContext context )  {
        ItemsContainer container = null;
        // Anything other than a JSON array, including null, yields a null container.
        if ( json != null && json.isJsonArray() ) {
            JsonArray array = (JsonArray) json;

            // Column order in the response is fixed: name, type, contact, phone, email, source,
            // country, opportunity, forecast, color, id, time. A column that is missing or not
            // nested as expected comes back null and counts as having no cells.
            JsonArray name = getArrayAtPosition ( array, 0 );
            JsonArray type = getArrayAtPosition ( array, 1 );
            JsonArray contact = getArrayAtPosition ( array, 2 );
            JsonArray phone = getArrayAtPosition ( array, 3 );
            JsonArray email = getArrayAtPosition ( array, 4 );
            JsonArray source = getArrayAtPosition ( array, 5 );
            JsonArray country = getArrayAtPosition ( array, 6 );
            JsonArray opportunity = getArrayAtPosition ( array, 7 );
            JsonArray forecast = getArrayAtPosition ( array, 8 );
            JsonArray color = getArrayAtPosition ( array, 9 );
            JsonArray itemId = getArrayAtPosition ( array, 10 );
            JsonArray time = getArrayAtPosition ( array, 11 );

            // The row count is the longest of the first ten columns only; id and time are left
            // out, so cells in those two beyond that length are never read.
            List<Integer> sizes = new ArrayList<Integer> ();
            sizes.add ( name == null ? 0 : name.size () );
            sizes.add ( type == null ? 0 : type.size () );
            sizes.add ( contact == null ? 0 : contact.size () );
            sizes.add ( phone == null ? 0 : phone.size () );
            sizes.add ( email == null ? 0 : email.size () );
            sizes.add ( source == null ? 0 : source.size () );
            sizes.add ( country == null ? 0 : country.size () );
            sizes.add ( opportunity == null ? 0 : opportunity.size () );
            sizes.add ( forecast == null ? 0 : forecast.size () );
            sizes.add ( color == null ? 0 : color.size () );

            int max = Collections.max ( sizes );

            container = new ItemsContainer ();

            String cellValue;
            System.gc ();
            for ( int i = 0; i < max; i++ ) {
                SpreadsheetItem spreadsheetItem = new SpreadsheetItem ();
                // The row id is set before the id check, so skipped rows still use up a number:
                // with startPosition 2, the cell at i = 3 maps to row 5 whether or not earlier
                // rows were skipped.
                spreadsheetItem.setRowId ( startPosition + i );

                cellValue = "";
                // A column shorter than the current index leaves the cell blank rather than
                // failing.
                if ( itemId != null && i <= itemId.size () - 1 ) {
                    cellValue = itemId.get ( i ).getAsString ();
                }

                // Rows with an empty or missing id cell produce no item.
                if ( !TextUtils.isEmpty ( cellValue ) ) {
                    spreadsheetItem.setId ( cellValue );

                    cellValue = "";
                    if ( type != null && i <= type.size () - 1 ) {
                        cellValue = type.get ( i ).getAsString ();
                    }
                    spreadsheetItem.setType ( LeadType.getByName ( cellValue ) );

                    cellValue = "";
                    if ( name != null && i <= name.size () - 1 ) {
                        cellValue = name.get ( i ).getAsString ();
                    }
                    spreadsheetItem.setName ( cellValue );
                    spreadsheetItem.setNameLower ( cellValue.toLowerCase () );

                    cellValue = "";
                    if ( contact != null && i <= contact.size () - 1 ) {
                        cellValue = contact.get ( i ).getAsString ();
                    }
                    spreadsheetItem.setContact ( cellValue );

                    cellValue = "";
                    if ( phone != null && i <= phone.size () - 1 ) {
                        cellValue = phone.get ( i ).getAsString ();
                    }
                    spreadsheetItem.setPhone ( cellValue );

                    cellValue = "";
                    if ( email != null && i <= email.size () - 1 ) {
                        cellValue = email.get ( i ).getAsString ();
                    }
                    spreadsheetItem.setEmail ( cellValue );

                    cellValue = "";
                    if ( source != null && i <= source.size () - 1 ) {
                        cellValue = source.get ( i ).getAsString ();
                    }
                    spreadsheetItem.setSource ( SourceType.getByName ( cellValue ) );

                    cellValue = "";
                    if ( country != null && i <= country.size () - 1 ) {
                        cellValue = country.get ( i ).getAsString ();
                    }
                    spreadsheetItem.setCountry ( cellValue );

                    cellValue = "";
                    if ( opportunity != null && i <= opportunity.size () - 1 ) {
                        cellValue = opportunity.get ( i ).getAsString ();
                    }
                    // Only plain digit strings are kept; "12.5", "-3" or "1,000" fail isDigitsOnly
                    // and, like an empty cell, become 0.
                    if ( TextUtils.isEmpty ( cellValue ) || !TextUtils.isDigitsOnly ( cellValue ) ) {
                        spreadsheetItem.setOpportunity ( new BigDecimal ( 0 ) );
                    } else {
                        spreadsheetItem.setOpportunity ( new BigDecimal ( cellValue ) );
                    }

                    cellValue = "";
                    if ( forecast != null && i <= forecast.size () - 1 ) {
                        cellValue = forecast.get ( i ).getAsString ();
                    }
                    if ( TextUtils.isEmpty ( cellValue ) || !TextUtils.isDigitsOnly ( cellValue ) ) {
                        spreadsheetItem.setForecast ( new BigDecimal ( 0 ) );
                    } else {
                        spreadsheetItem.setForecast ( new BigDecimal ( cellValue ) );
                    }

                    cellValue = "";
                    if ( color != null && i <= color.size () - 1 ) {
                        cellValue = color.get ( i ).getAsString ();
                    }
                    // The hex text is stored uppercased while the integer color is parsed from the
                    // cell as given; a value Color.parseColor rejects gives 0, and an empty cell
                    // leaves the integer color unset.
                    spreadsheetItem.setColorHex ( cellValue.toUpperCase () );
                    if ( cellValue.length () >= 1 ) {
                        try {
                            spreadsheetItem.setColorInt ( Color.parseColor ( cellValue ) );
                        } catch ( Throwable e ) {
                            spreadsheetItem.setColorInt ( 0 );
                        }
                    }

                    String date = null;
                    if ( time != null && i <= time.size () - 1 ) {
                        date = time.get ( i ).getAsString ();
                    }
                    // A numeric cell is taken as a spreadsheet serial day number and converted
                    // with format SERIAL. Other text is matched against the known formats by its
                    // lowercase form but parsed in its original case, and no match leaves the time
                    // unset with format NULL, as does a missing cell.
                    if ( date != null ) {
                        BigDecimal decimalValue = NumberUtils.tryParse ( date );
                        if ( decimalValue != null ) {
                            spreadsheetItem.setTime ( DateUtils.excelDateToJavaDate ( decimalValue ) );
                            spreadsheetItem.setDateFormat ( DateUtils.DateFormats.SERIAL.ordinal () );
                        } else {
                            DateUtils.DateFormats dateFormat = DateUtils.determineDateFormat ( date.toLowerCase () );
                            if ( dateFormat.equals ( DateUtils.DateFormats.NULL ) ) {
                                spreadsheetItem.setDateFormat ( DateUtils.DateFormats.NULL.ordinal () );
                            } else {
                                spreadsheetItem.setTime ( DateUtils.tryParse ( date, dateFormat.getDateTemplate () ) );
                                spreadsheetItem.setDateFormat ( dateFormat.ordinal () );
                            }
                        }
                    } else {
                        spreadsheetItem.setDateFormat ( DateUtils.DateFormats.NULL.ordinal () );
                    }
                    // Rows read from the sheet always start as not deleted.
                    spreadsheetItem.setDeleted ( false );
                    container.getItems ().add ( spreadsheetItem );
                }
            }
            System.gc ();
        }
        return container;
    }

    /**
     * Expects the element at position to be an array whose first entry is the column's cell array,
     * and returns that inner array. A missing position, an empty wrapper or a first entry that is
     * not an array is caught and returns null, as does a non-array element.
     */
    public JsonArray getArrayAtPosition ( JsonArray array, int position ) {
        JsonArray temp = null;
        try {
            JsonElement element = array.get ( position );
            if ( element.isJsonArray() ) {
                temp = (JsonArray) ( (JsonArray) element ).get ( 0 );
            }
        } catch ( Exception ex ) {
            ex.printStackTrace ();
            temp = null;
        }
        return temp;
    }
}
