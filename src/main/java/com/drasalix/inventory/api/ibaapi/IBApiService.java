package com.drasalix.inventory.api.ibaapi;

import b.b.a_2;
import b.w;

import com.google.c.f;
import com.google.c.g;
import com.drasalix.inventory.model.ItemsContainer;
import com.drasalix.inventory.model.sheets.SheetProperties;

import d.a.a.e_2;
import d.l;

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
        a_2 logging = new a_2();
        logging.a(a_2.a_3.BODY);
        w client = new w.a_2()
                .a(logging)
                .b();
        f gson = new g()
                .a(ItemsContainer.class, new ItemsContainerDeserializer())
                .a(SheetProperties.class, new SheetPropertiesDeserializer())
                .b();

        return new l.a_2()
                .a(baseUrl)
                .a(e_2.a())
                .a(d.b.a.a_2.a(gson))
                .a(client)
                .a()
                .a(IBApi.class);
    }

    /**
     * Returns new IbaApi instance, with specified table position
     *
     * @param tablePosition first row number
     * @return IbaApi instance
     */
    public IBApi getIBApi(int tablePosition) {
        w client = new w.a_2()
                .b();
        f gson = new g()
                .a(ItemsContainer.class, new ItemsContainerDeserializer(tablePosition))
                .a(SheetProperties.class, new SheetPropertiesDeserializer())
                .b();

        return new l.a_2()
                .a(baseUrl)
                .a(e_2.a())
                .a(d.b.a.a_2.a(gson))
                .a(client)
                .a()
                .a(IBApi.class);
    }
}
