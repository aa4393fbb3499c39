package com.smaato.soma;

/** Stand-in for the ad SDK's ad request settings (the ad service is not rebuilt). */
public interface AdSettings {
}
