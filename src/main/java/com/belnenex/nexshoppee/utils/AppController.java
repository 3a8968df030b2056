package com.belnenex.nexshoppee.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Guards buttons against a quick second tap.
 */
public class AppController {

    private static final long CLICK_DELAY = 1000;

    /**
     * Disables the view and enables it again after about a second.
     */
    public static void disableDoubleClick(final View view) {
        view.setEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, CLICK_DELAY);
    }
}
