package com.drasalix.leadtracking.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * Hides the soft keyboard. Safe to call from any thread: the work is posted to the window.
     */
    public static void hideKeyboard(Activity activity) {
        final View view = activity.getWindow().getDecorView();
        final InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.post(new Runnable() {
            @Override
            public void run() {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }
}
