/*
 * Lazily creates one shared factory that hands out default implementations: ad type handlers,
 * settings built from a Context, and ad models, with a new object returned by each create call.
 */
package com.smaato.soma.banner;

import android.content.Context;
import com.smaato.soma.AdSettings;
import com.smaato.soma.DefaultAdSettings;

public class AdFactory {

	private static AdFactory instance = null;

	public static AdFactory getInstance() {
		if (instance == null) {
			instance = new AdFactory();
		}
		return instance;
	}

	public AdTypeHandler createAdType(String type) {
		return new DefaultAdTypeHandler(type);
	}

	public AdSettings createSettings(Context context) {
		return new DefaultAdSettings(context);
	}
	
	public AdModel createAdModel() {
		return new DefaultAdModel();
	}

}
