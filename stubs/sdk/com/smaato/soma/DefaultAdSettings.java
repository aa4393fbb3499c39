package com.smaato.soma;

import android.content.Context;

/** Stand-in for the ad SDK's default ad request settings (the ad service is not rebuilt). */
public class DefaultAdSettings implements AdSettings {

    public DefaultAdSettings(Context context) {
    }
}
