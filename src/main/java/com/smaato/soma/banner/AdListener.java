/*
 * Callback interface through which a received ad is delivered to a listener.
 */
package com.smaato.soma.banner;

import com.smaato.soma.Ad;

public interface AdListener {
	public void onAdReceived(Ad ad);
}
