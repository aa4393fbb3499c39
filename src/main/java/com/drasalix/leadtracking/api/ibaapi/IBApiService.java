package com.drasalix.leadtracking.api.ibaapi;

import b.w;

import com.google.c.f;
import com.google.c.g;
import com.drasalix.leadtracking.model.ItemsContainer;
import com.drasalix.leadtracking.model.sheets.SheetProperties;

import d.a.a.e_2;
import d.b.a.a_2;
import d.l;

/**
 * Service for IBApi.
 * <p>
 * Use this class to obtain an instance of the IBApi implementation ready to use.
 */
public class IBApiService {
    private String baseUrl = "";

    /**
     * Constructor of the service. Prepends "http://" when the base url contains no "http".
     */
    public IBApiService ( String baseUrl ) {
        this.baseUrl = baseUrl;
        if (!this.baseUrl.contains ( "http" ))
            this.baseUrl = "http://" + this.baseUrl;
    }

    /**
     * Creates the configured instance of an IBApi implementation ready for use.
     *
     * @return The IBApi implementation
     */
    public IBApi getIBApi () {
        w client = new w.a_2 ().b ();
        f gson = new g ()
                .a ( ItemsContainer.class, new ItemsContainerDeserializer () )
                .a ( SheetProperties.class, new SheetPropertiesDeserializer () )
                .b ();
        return new l.a_2 ()
                .a ( baseUrl )
                .a ( e_2.a () )
                .a ( a_2.a ( gson ) )
                .a ( client )
                .a ()
                .a ( IBApi.class );
    }

    /**
     * Creates the configured instance of an IBApi implementation ready for use.
     *
     * @param startPosition First row number in spreadsheet.
     * @return The IBApi implementation
     */
    public IBApi getIBApi ( int startPosition ) {
        w client = new w.a_2 ().b ();
        f gson = new g ()
                .a ( ItemsContainer.class, new ItemsContainerDeserializer ( startPosition ) )
                .a ( SheetProperties.class, new SheetPropertiesDeserializer () )
                .b ();
        return new l.a_2 ()
                .a ( baseUrl )
                .a ( e_2.a () )
                .a ( a_2.a ( gson ) )
                .a ( client )
                .a ()
                .a ( IBApi.class );
    }

}
