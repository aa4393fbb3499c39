/*
 * Hands out one shared link movement method, made on the first call, so every text view that opens
 * links reuses the same object.
 */
package com.drasalix.FacebookPlugin.adapter;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Makes the links of a post's text clickable.
 */
public class EnchancedlinkMovementMethod extends LinkMovementMethod {

    private static EnchancedlinkMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new EnchancedlinkMovementMethod();
        }
        return instance;
    }
}
