package com.belnenex.nexshoppee.utils;

/**
 * Values shared by the screens while the app runs.
 */
public class AppConstants {

    // Number of cart rows of the signed-in user, kept for the cart badge.
    public static int cartCountNotify;
}
