/*
 * Builds IBApi clients for one base URL. Each getIBApi call makes a fresh Gson with custom
 * deserializers for ItemsContainer and SheetProperties, wraps it in a Retrofit instance with an
 * RxJava call adapter and a default OkHttp client, and returns the generated interface. The two
 * overloads differ only in how the ItemsContainer deserializer is constructed.
 */
package com.drasalix.quotecalculator.api.ibaapi;

import com.drasalix.quotecalculator.gson.ItemsContainerDeserializer;
import com.drasalix.quotecalculator.gson.SheetPropertiesDeserializer;
import com.drasalix.quotecalculator.model.calculator.ItemsContainer;
import com.drasalix.quotecalculator.model.sheets.SheetProperties;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class IBApiService {

    private String baseUrl = "";

    public IBApiService(String baseUrl) {
        this.baseUrl = baseUrl;
        if (!this.baseUrl.contains("http")) {
            this.baseUrl = "http://" + this.baseUrl;
        }
    }

    public IBApi getIBApi() {
        return create(new ItemsContainerDeserializer());
    }

    public IBApi getIBApi(int startPosition, boolean calculateRequest) {
        // The start position and flag go only to the ItemsContainer deserializer; a new Retrofit
        // and Gson are built on each call.
        return create(new ItemsContainerDeserializer(startPosition, calculateRequest));
    }

    private IBApi create(ItemsContainerDeserializer deserializer) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ItemsContainer.class, deserializer)
                .registerTypeAdapter(SheetProperties.class, new SheetPropertiesDeserializer())
                .create();

        // The Gson converter uses the custom Gson, so responses of type ItemsContainer or
        // SheetProperties go through the registered deserializers.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(new OkHttpClient.Builder().build())
                .build()
                .create(IBApi.class);
    }
}
