/*
 * A plain holder for one ordered product: every field is a String stored exactly as passed to its
 * setter, with no parsing, trimming or checks, and any field never set stays null.
 */
package com.belnenex.nexshoppee.model;

/**
 * One ordered product of the user's order history.
 */
public class MyOrder {
    /**
     * The fields have package access, so other classes in the model package can read or write them
     * directly without going through the setters.
     */
    String order_id;
    String transaction_id;
    String product_id;
    String product_name;
    String product_price;
    String color_name;
    String image;
    /**
     * Quantity, gst and total price are text here, so any sum or comparison needs a parse first,
     * and a non-numeric value makes Integer.parseInt or Double.parseDouble throw.
     */
    String quantity;
    String size;
    String gst;
    String total_price;
    /**
     * Kept as the given text; no date parsing or formatting is applied.
     */
    String created_at;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
