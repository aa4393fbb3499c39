/*
 * Builds Retrofit clients for IBApi against a normalised base URL. Each getIBApi call creates a
 * fresh OkHttp client and a Gson instance with custom deserializers for ItemsContainer and
 * SheetProperties. It also adds the RxJava call adapter that lets IBApi return Observables. The
 * two overloads differ only in where item row numbering starts and in whether a logging
 * interceptor is attached.
 */
package com.drasalix.inventory.api.ibaapi;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drasalix.inventory.model.ItemsContainer;
import com.drasalix.inventory.model.sheets.SheetProperties;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.Retrofit;

/**
 * Service, that get instance of IbaApi
 */
public class IBApiService {
    private String baseUrl = "";

    public IBApiService(String baseUrl) {
        this.baseUrl = baseUrl;
        if (!this.baseUrl.contains("http")) {
            this.baseUrl = "http://" + this.baseUrl;
        }
    }

    /**
     * Returns new IbaApi instance
     *
     * @return IbaApi instance
     */
    public IBApi getIBApi() {
        // The no-argument ItemsContainerDeserializer reads its first row from StaticData, so the
        // parsed XML settings must be loaded before this method runs.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ItemsContainer.class, new ItemsContainerDeserializer())
                .registerTypeAdapter(SheetProperties.class, new SheetPropertiesDeserializer())
                .create();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .client(client)
                .build()
                .create(IBApi.class);
    }

    /**
     * Returns new IbaApi instance, with specified table position
     *
     * @param tablePosition first row number
     * @return IbaApi instance
     */
    public IBApi getIBApi(int tablePosition) {
        // Rows are numbered from tablePosition instead of the configured first row; for example, 5
        // gives the first parsed item the row id 5.
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ItemsContainer.class, new ItemsContainerDeserializer(tablePosition))
                .registerTypeAdapter(SheetProperties.class, new SheetPropertiesDeserializer())
                .create();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .client(client)
                .build()
                .create(IBApi.class);
    }
}
