/*
 * Carries one purchased product's fields as a plain bean. Each field has a matching getter and
 * setter with no checks, so fields never set read as null.
 */
package com.belnenex.nexshoppee.model;

public class PurchasedProductPojo {
    /**
     * Sell price, actual price and discount percent are strings, so callers must parse them for
     * arithmetic. The fields match LikeProductPojo, yet an instance of one can't be used where the
     * other is expected.
     */
    String prod_id,design_id,prod_name,prod_sell_price,prod_actual_price,prod_discount_percent,image_url,prod_brand;

    public String getProd_brand() {
        return prod_brand;
    }

    public void setProd_brand(String prod_brand) {
        this.prod_brand = prod_brand;
    }

    public String getProd_id() {
        return prod_id;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }

    public String getDesign_id() {
        return design_id;
    }

    public void setDesign_id(String design_id) {
        this.design_id = design_id;
    }

    public String getProd_name() {
        return prod_name;
    }

    public void setProd_name(String prod_name) {
        this.prod_name = prod_name;
    }

    public String getProd_sell_price() {
        return prod_sell_price;
    }

    public void setProd_sell_price(String prod_sell_price) {
        this.prod_sell_price = prod_sell_price;
    }

    public String getProd_actual_price() {
        return prod_actual_price;
    }

    public void setProd_actual_price(String prod_actual_price) {
        this.prod_actual_price = prod_actual_price;
    }

    public String getProd_discount_percent() {
        return prod_discount_percent;
    }

    public void setProd_discount_percent(String prod_discount_percent) {
        this.prod_discount_percent = prod_discount_percent;
    }

    /**
     * Only the image's URL string is stored; fetching or validating it happens elsewhere.
     */
    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
