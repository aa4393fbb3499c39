/*
 * Builds IBApi clients bound to one base URL. Gson is set up so range data becomes an
 * ItemsContainer through ItemsContainerDeserializer, and worksheet listings become SheetProperties
 * through SheetPropertiesDeserializer. The two getIBApi methods differ only in where item row
 * numbering starts.
 */
package com.drasalix.delivery.api.ibaapi;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drasalix.delivery.model.ItemsContainer;
import com.drasalix.delivery.model.sheets.SheetProperties;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

public class IBApiService {

    private String baseUrl = "";

    public IBApiService(String baseUrl) {

        this.baseUrl = baseUrl;
        if (!this.baseUrl.contains("http")) {
            this.baseUrl = "http://" + this.baseUrl;
        }
    }

    /**
     * Each call builds a new OkHttpClient, Gson and Retrofit. Row numbers start at the configured
     * first row, which ItemsContainerDeserializer's default constructor reads.
     */
    public IBApi getIBApi() {

        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ItemsContainer.class, new ItemsContainerDeserializer())
                .registerTypeAdapter(SheetProperties.class, new SheetPropertiesDeserializer())
                .create();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
                .create(IBApi.class);
    }

    /**
     * Same setup, but the first deserialized item gets row id startPosition instead of the
     * configured first row.
     */
    public IBApi getIBApi(int startPosition) {

        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ItemsContainer.class, new ItemsContainerDeserializer(startPosition))
                .registerTypeAdapter(SheetProperties.class, new SheetPropertiesDeserializer())
                .create();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
                .create(IBApi.class);
    }
}
