package com.smaato.soma.banner;

/** Stand-in for the ad SDK's default ad type handler (the ad service is not rebuilt). */
public class DefaultAdTypeHandler implements AdTypeHandler {

    public DefaultAdTypeHandler(String type) {
    }
}
