/*
 * Converts leads, sheet containers and pending updates between model objects and SQLite rows: the
 * fill methods write ContentValues, the parse methods read from a Cursor positioned on a row.
 * Enums are stored as ordinals with -1 for none, amounts as doubles, and dates as whole seconds
 * since the epoch. A renamed column has to change in both the fill and the matching parse method.
 */
package com.drasalix.leadtracking.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.drasalix.leadtracking.model.Container;
import com.drasalix.leadtracking.model.LeadType;
import com.drasalix.leadtracking.model.SourceType;
import com.drasalix.leadtracking.model.SpreadsheetItem;
import com.drasalix.leadtracking.model.UpdateItem;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Helping save elements to DB
 */
public class DBHelper {

    public static void fill ( ContentValues cv, SpreadsheetItem item ) {
        cv.put ( "ID", item.getId () );
        cv.put ( "NAME", item.getName () );
        // NAME_LOWER is recomputed here from the name, so getName() must not be null.
        cv.put ( "NAME_LOWER", item.getName ().toLowerCase () );
        cv.put ( "SP_ROW_ID", item.getRowId () );
        // -1 marks a missing enum and parse skips negative values; the stored number is the
        // ordinal, so it depends on the order of the LeadType and SourceType constants.
        cv.put ( "LEAD_TYPE", item.getType () != null ? item.getType ().ordinal () : -1 );
        cv.put ( "CONTACT", item.getContact () );
        cv.put ( "PHONE", item.getPhone () );
        cv.put ( "EMAIL", item.getEmail () );
        cv.put ( "SOURCE_TYPE", item.getSource () != null ? item.getSource ().ordinal () : -1 );
        cv.put ( "COUNTRY", item.getCountry () );
        cv.put ( "OPPORTUNITY", item.getOpportunity () == null ? null : item.getOpportunity ().doubleValue () );
        cv.put ( "FORECAST", item.getForecast () == null ? null : item.getForecast ().doubleValue () );
        cv.put ( "COLOR", item.getColorInt () );
        cv.put ( "COLOR_HEX", item.getColorHex () );
        // Stored as seconds: 1500000000123 ms is written as 1500000000 and reads back as
        // 1500000000000 ms, dropping the milliseconds.
        cv.put ( "DATE", item.getTime () != null ? item.getTime ().getTime () / 1000L : null );
        cv.put ( "DATE_FORMAT", item.getDateFormat () );
        cv.put ( "DELETED", item.getDeleted () ? 1 : 0 );
    }

    public static void fillContainer ( ContentValues cv, Container container ) {
        cv.put ( "DOCUMENT_TOKEN", container.getDocumentToken () );
        cv.put ( "SHEET_TITLE", container.getSheetTitle () );
        cv.put ( "ROWS_COUNT", container.getRowsCount () );
        cv.put ( "LOADED", container.getLoaded () );
    }

    public static void fillUpdate ( ContentValues cv, UpdateItem item ) {
        cv.put ( "ORDER_ID", item.getOrderId () );
        // Stores the column's id, which parseUpdate turns back into a Columns constant by index.
        cv.put ( "COLUMN_NUMBER", item.getColumn ().getColumnId () );
        cv.put ( "VALUE_INTEGER", item.getIntegerValue () );
        cv.put ( "VALUE_TEXT", item.getStringValue () );
        cv.put ( "VALUE_DATE", item.getDate () != null ? item.getDate ().getTime () / 1000L : null );
    }

    /**
     * Looks every column up by name, so each column named here must be in the cursor's projection.
     */
    public static SpreadsheetItem parse ( Cursor cursor ) {
        SpreadsheetItem item = new SpreadsheetItem ();
        item.setId ( cursor.getString ( cursor.getColumnIndex ( "ID" ) ) );
        item.setName ( cursor.getString ( cursor.getColumnIndex ( "NAME" ) ) );
        item.setNameLower ( cursor.getString ( cursor.getColumnIndex ( "NAME_LOWER" ) ) );
        item.setRowId ( cursor.getInt ( cursor.getColumnIndex ( "SP_ROW_ID" ) ) );
        // Non-negative values index straight into the enum's values; a negative value leaves the
        // type unset.
        Integer value = cursor.getInt ( cursor.getColumnIndex ( "LEAD_TYPE" ) );
        if ( value >= 0 ) {
            item.setType ( LeadType.values ()[value] );
        }
        item.setContact ( cursor.getString ( cursor.getColumnIndex ( "CONTACT" ) ) );
        item.setPhone ( cursor.getString ( cursor.getColumnIndex ( "PHONE" ) ) );
        item.setEmail ( cursor.getString ( cursor.getColumnIndex ( "EMAIL" ) ) );
        value = cursor.getInt ( cursor.getColumnIndex ( "SOURCE_TYPE" ) );
        if ( value >= 0 ) {
            item.setSource ( SourceType.values ()[value] );
        }
        item.setCountry ( cursor.getString ( cursor.getColumnIndex ( "COUNTRY" ) ) );
        item.setOpportunity ( new BigDecimal ( cursor.getDouble ( cursor.getColumnIndex ( "OPPORTUNITY" ) ) ) );
        item.setForecast ( new BigDecimal ( cursor.getDouble ( cursor.getColumnIndex ( "FORECAST" ) ) ) );
        item.setColorInt ( cursor.getInt ( cursor.getColumnIndex ( "COLOR" ) ) );
        item.setColorHex ( cursor.getString ( cursor.getColumnIndex ( "COLOR_HEX" ) ) );
        // A stored 0 reads back as no date; any other value is seconds and is multiplied by 1000
        // to get milliseconds.
        item.setTime ( cursor.getLong ( cursor.getColumnIndex ( "DATE" ) ) == 0 ? null : new Date ( cursor.getLong ( cursor.getColumnIndex ( "DATE" ) ) * 1000 ) );
        item.setDateFormat ( cursor.getInt ( cursor.getColumnIndex ( "DATE_FORMAT" ) ) );
        item.setDeleted ( cursor.getInt ( cursor.getColumnIndex ( "DELETED" ) ) > 0 );
        return item;
    }

    /**
     * Matches columns by name over whatever the cursor holds, so a partial projection works and
     * absent fields keep the Container's defaults.
     */
    public static Container parseContainer ( Cursor cursor ) {
        Container container = new Container ();
        for ( int i = 0; i < cursor.getColumnCount (); i++ ) {
            if ( cursor.getColumnName ( i ).equals ( "DOCUMENT_TOKEN" ) ) {
                container.setDocumentToken ( cursor.getString ( i ) );
            } else if ( cursor.getColumnName ( i ).equals ( "SHEET_TITLE" ) ) {
                container.setSheetTitle ( cursor.getString ( i ) );
            } else if ( cursor.getColumnName ( i ).equals ( "ROWS_COUNT" ) ) {
                container.setRowsCount ( cursor.getInt ( i ) );
            } else if ( cursor.getColumnName ( i ).equals ( "LOADED" ) ) {
                container.setLoaded ( cursor.getInt ( i ) );
            }
        }
        return container;
    }

    /**
     * Same name-matching loop as parseContainer, but VALUE_DATE is read by index afterwards, so
     * that column must be in the projection. COLUMN_NUMBER is used directly as an index into
     * Columns.values().
     */
    public static UpdateItem parseUpdate ( Cursor cursor ) {
        UpdateItem item = new UpdateItem ();
        for ( int i = 0; i < cursor.getColumnCount (); i++ ) {
            if ( cursor.getColumnName ( i ).equals ( "SP_ROW_ID" ) ) {
                item.setRowId ( cursor.getInt ( i ) );
            } else if ( cursor.getColumnName ( i ).equals ( "ORDER_ID" ) ) {
                item.setOrderId ( cursor.getString ( i ) );
            } else if ( cursor.getColumnName ( i ).equals ( "COLUMN_NUMBER" ) ) {
                item.setColumn ( Columns.values ()[cursor.getInt ( i )] );
            } else if ( cursor.getColumnName ( i ).equals ( "VALUE_INTEGER" ) ) {
                item.setIntegerValue ( cursor.getLong ( i ) );
            } else if ( cursor.getColumnName ( i ).equals ( "VALUE_TEXT" ) ) {
                item.setStringValue ( cursor.getString ( i ) );
            } else if ( cursor.getColumnName ( i ).equals ( "DATE_FORMAT" ) ) {
                item.setDateFormat ( cursor.getInt ( i ) );
            }
        }
        item.setDate ( cursor.getLong ( cursor.getColumnIndex ( "VALUE_DATE" ) ) == 0 ? null : new Date ( cursor.getLong ( cursor.getColumnIndex ( "VALUE_DATE" ) ) * 1000 ) );
        return item;
    }

}
