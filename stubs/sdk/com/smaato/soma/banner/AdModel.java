package com.smaato.soma.banner;

/** Stand-in for the ad SDK's ad model (the ad service is not rebuilt). */
public interface AdModel {
}
