package com.smaato.soma.banner;

/** Stand-in for the ad SDK's default ad model (the ad service is not rebuilt). */
public class DefaultAdModel implements AdModel {
}
