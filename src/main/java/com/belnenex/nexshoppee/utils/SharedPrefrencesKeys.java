package com.belnenex.nexshoppee.utils;

/**
 * Keys of values stored in the "userInfo" preferences.
 */
public class SharedPrefrencesKeys {

    // Amount of a wallet top-up in progress.
    public static final String ADDWALLETAMOUNT = "addWalletAmount";
}
