package com.belnenex.nexshoppee.utils;

/**
 * Price helpers.
 */
public class Util {

    /**
     * Percent off the actual price, as whole-number text such as "20". Returns "0" when there is
     * no discount or when either price is missing or not a number.
     */
    public static String getProductDiscount(String actualPrice, String sellPrice) {
        try {
            double actual = Double.parseDouble(actualPrice.trim());
            double sell = Double.parseDouble(sellPrice.trim());
            if (actual <= 0 || sell >= actual) {
                return "0";
            }
            long percent = Math.round((actual - sell) * 100 / actual);
            return String.valueOf(percent);
        } catch (Exception e) {
            return "0";
        }
    }

    public static double roundTwoDecimals(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
