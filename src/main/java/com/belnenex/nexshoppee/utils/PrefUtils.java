package com.belnenex.nexshoppee.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session storage helpers.
 */
public class PrefUtils {

    /**
     * Called at sign out after "userInfo", "bankDetailpref" and "ship_address_prefs" are cleared.
     * Clears the delivery pincode check the user left in "pinCodePref", so the next user starts
     * without it. "basesharepref" holds the server urls and is kept.
     */
    public static void clearCurrentUser(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pinCodePref", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }
}
