package com.smaato.soma.banner;

/** Stand-in for the ad SDK's ad type handler (the ad service is not rebuilt). */
public interface AdTypeHandler {
}
