package com.drasalix.leadtracking.api.ibaapi;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drasalix.leadtracking.model.ItemsContainer;
import com.drasalix.leadtracking.model.sheets.SheetProperties;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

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
        OkHttpClient client = new OkHttpClient.Builder ().build ();
        Gson gson = new GsonBuilder ()
                .registerTypeAdapter ( ItemsContainer.class, new ItemsContainerDeserializer () )
                .registerTypeAdapter ( SheetProperties.class, new SheetPropertiesDeserializer () )
                .create ();
        return new Retrofit.Builder ()
                .baseUrl ( baseUrl )
                .addCallAdapterFactory ( RxJavaCallAdapterFactory.create () )
                .addConverterFactory ( GsonConverterFactory.create ( gson ) )
                .client ( client )
                .build ()
                .create ( IBApi.class );
    }

    /**
     * Creates the configured instance of an IBApi implementation ready for use.
     *
     * @param startPosition First row number in spreadsheet.
     * @return The IBApi implementation
     */
    public IBApi getIBApi ( int startPosition ) {
        OkHttpClient client = new OkHttpClient.Builder ().build ();
        Gson gson = new GsonBuilder ()
                .registerTypeAdapter ( ItemsContainer.class, new ItemsContainerDeserializer ( startPosition ) )
                .registerTypeAdapter ( SheetProperties.class, new SheetPropertiesDeserializer () )
                .create ();
        return new Retrofit.Builder ()
                .baseUrl ( baseUrl )
                .addCallAdapterFactory ( RxJavaCallAdapterFactory.create () )
                .addConverterFactory ( GsonConverterFactory.create ( gson ) )
                .client ( client )
                .build ()
                .create ( IBApi.class );
    }

}
