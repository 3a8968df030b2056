/*
 * Static wrappers that send messages to a Toast or to Logcat, so screens show and log them through
 * one place.
 */
package com.belnenex.nexshoppee.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Short toast and log helpers.
 */
public class ShowLog {

    /**
     * Toast needs a Looper, so call this from the main thread.
     */
    public static void ShowToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void ShowInfo(String tag, String message) {
        Log.i(tag, message);
    }
}
