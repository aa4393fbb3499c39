package com.drasalix.delivery.api.ibaapi;

import b.w;

import com.google.c.f;
import com.google.c.g;
import com.drasalix.delivery.model.ItemsContainer;
import com.drasalix.delivery.model.sheets.SheetProperties;

import d.a.a.e_2;
import d.b.a.a_2;
import d.l;

public class IBApiService {

    private String baseUrl = "";

    public IBApiService(String baseUrl) {

        this.baseUrl = baseUrl;
        if (!this.baseUrl.contains("http")) {
            this.baseUrl = "http://" + this.baseUrl;
        }
    }

    public IBApi getIBApi() {

        w client = new w.a_2()
                .b();

        f gson = new g()
                .a(ItemsContainer.class, new ItemsContainerDeserializer())
                .a(SheetProperties.class, new SheetPropertiesDeserializer())
                .b();

        return new l.a_2()
                .a(baseUrl)
                .a(e_2.a())
                .a(a_2.a(gson))
                .a(client)
                .a()
                .a(IBApi.class);
    }

    public IBApi getIBApi(int startPosition) {

        w client = new w.a_2()
                .b();

        f gson = new g()
                .a(ItemsContainer.class, new ItemsContainerDeserializer(startPosition))
                .a(SheetProperties.class, new SheetPropertiesDeserializer())
                .b();

        return new l.a_2()
                .a(baseUrl)
                .a(e_2.a())
                .a(a_2.a(gson))
                .a(client)
                .a()
                .a(IBApi.class);
    }
}
