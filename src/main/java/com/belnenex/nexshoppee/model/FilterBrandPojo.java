/*
 * Holds one brand name for filtering, through a plain getter and setter.
 */
package com.belnenex.nexshoppee.model;

public class FilterBrandPojo {

    String brandName;


    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
