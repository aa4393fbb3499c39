package com.drasalix.leadtracking.api.ibaapi;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.c.i;
import com.google.c.j;
import com.google.c.k;
import com.google.c.l;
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

public class ItemsContainerDeserializer implements k<ItemsContainer> {
    private int startPosition = 0;

    public ItemsContainerDeserializer () {
        this ( StaticData.getXmlParsedData ().getGoogle ().getFirstRow () );
    }

    public ItemsContainerDeserializer ( int startPosition ) {
        this.startPosition = startPosition;
    }

    @Override
    public ItemsContainer deserialize ( l json, Type typeOfT, j context )  {
        ItemsContainer container = null;
        if ( json != null && json.h() ) {
            i array = (i) json;

            i name = getArrayAtPosition ( array, 0 );
            i type = getArrayAtPosition ( array, 1 );
            i contact = getArrayAtPosition ( array, 2 );
            i phone = getArrayAtPosition ( array, 3 );
            i email = getArrayAtPosition ( array, 4 );
            i source = getArrayAtPosition ( array, 5 );
            i country = getArrayAtPosition ( array, 6 );
            i opportunity = getArrayAtPosition ( array, 7 );
            i forecast = getArrayAtPosition ( array, 8 );
            i color = getArrayAtPosition ( array, 9 );
            i itemId = getArrayAtPosition ( array, 10 );
            i time = getArrayAtPosition ( array, 11 );

            List<Integer> sizes = new ArrayList<Integer> ();
            sizes.add ( name == null ? 0 : name.a () );
            sizes.add ( type == null ? 0 : type.a () );
            sizes.add ( contact == null ? 0 : contact.a () );
            sizes.add ( phone == null ? 0 : phone.a () );
            sizes.add ( email == null ? 0 : email.a () );
            sizes.add ( source == null ? 0 : source.a () );
            sizes.add ( country == null ? 0 : country.a () );
            sizes.add ( opportunity == null ? 0 : opportunity.a () );
            sizes.add ( forecast == null ? 0 : forecast.a () );
            sizes.add ( color == null ? 0 : color.a () );

            int max = Collections.max ( sizes );

            container = new ItemsContainer ();

            String objectName;
            System.gc ();
            for ( int i = 0; i < max; i++ ) {
                SpreadsheetItem spreadsheetItem = new SpreadsheetItem ();
                spreadsheetItem.setRowId ( startPosition + i );

                objectName = "";
                if ( itemId != null && i <= itemId.a () - 1 ) {
                    objectName = itemId.a ( i ).c ();
                }

                if ( !TextUtils.isEmpty ( objectName ) ) {
                    spreadsheetItem.setId ( objectName );

                    objectName = "";
                    if ( type != null && i <= type.a () - 1 ) {
                        objectName = type.a ( i ).c ();
                    }
                    spreadsheetItem.setType ( LeadType.getByName ( objectName ) );

                    objectName = "";
                    if ( name != null && i <= name.a () - 1 ) {
                        objectName = name.a ( i ).c ();
                    }
                    spreadsheetItem.setName ( objectName );
                    spreadsheetItem.setNameLower ( objectName.toLowerCase () );

                    objectName = "";
                    if ( contact != null && i <= contact.a () - 1 ) {
                        objectName = contact.a ( i ).c ();
                    }
                    spreadsheetItem.setContact ( objectName );

                    objectName = "";
                    if ( phone != null && i <= phone.a () - 1 ) {
                        objectName = phone.a ( i ).c ();
                    }
                    spreadsheetItem.setPhone ( objectName );

                    objectName = "";
                    if ( email != null && i <= email.a () - 1 ) {
                        objectName = email.a ( i ).c ();
                    }
                    spreadsheetItem.setEmail ( objectName );

                    objectName = "";
                    if ( source != null && i <= source.a () - 1 ) {
                        objectName = source.a ( i ).c ();
                    }
                    spreadsheetItem.setSource ( SourceType.getByName ( objectName ) );

                    objectName = "";
                    if ( country != null && i <= country.a () - 1 ) {
                        objectName = country.a ( i ).c ();
                    }
                    spreadsheetItem.setCountry ( objectName );

                    objectName = "";
                    if ( opportunity != null && i <= opportunity.a () - 1 ) {
                        objectName = opportunity.a ( i ).c ();
                    }
                    if ( TextUtils.isEmpty ( objectName ) || !TextUtils.isDigitsOnly ( objectName ) ) {
                        spreadsheetItem.setForecast ( new BigDecimal ( 0 ) );
                    } else {
                        spreadsheetItem.setOpportunity ( new BigDecimal ( objectName ) );
                    }

                    objectName = "";
                    if ( forecast != null && i <= forecast.a () - 1 ) {
                        objectName = forecast.a ( i ).c ();
                    }
                    if ( TextUtils.isEmpty ( objectName ) || !TextUtils.isDigitsOnly ( objectName ) ) {
                        spreadsheetItem.setForecast ( new BigDecimal ( 0 ) );
                    } else {
                        spreadsheetItem.setForecast ( new BigDecimal ( objectName ) );
                    }

                    objectName = "";
                    if ( color != null && i <= color.a () - 1 ) {
                        objectName = color.a ( i ).c ();
                    }
                    spreadsheetItem.setColorHex ( objectName.toUpperCase () );
                    if ( objectName.length () >= 1 ) {
                        try {
                            spreadsheetItem.setColorInt ( Color.parseColor ( objectName ) );
                        } catch ( Throwable e ) {
                            spreadsheetItem.setColorInt ( 0 );
                        }
                    }

                    String date = null;
                    if ( time != null && i <= time.a () - 1 ) {
                        date = time.a ( i ).c ();
                    }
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
                    spreadsheetItem.setDeleted ( false );
                    container.getItems ().add ( spreadsheetItem );
                }
            }
            System.gc ();
        }
        return container;
    }

    public i getArrayAtPosition ( i array, int position ) {
        i temp = null;
        try {
            l element = array.a ( position );
            if ( element.h() ) {
                temp = (i) ( (i) element ).a ( 0 );
            }
        } catch ( Exception ex ) {
            ex.printStackTrace ();
            temp = null;
        }
        return temp;
    }
}
