package com.smaato.soma.banner.listener;

/** Stand-in for the ad SDK's banner state callback (the ad service is not rebuilt). */
public interface BannerStateListener {

    void onPageLoaded();
}
