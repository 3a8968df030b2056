/*
 * Holds one cart row as String fields plus an int cart_id. The thirteen-argument constructor fills
 * every field except cart_id, which stays 0 until setCart_id is called, while the empty
 * constructor leaves every String null. No field is checked or converted, so prices, quantity and
 * reward points stay text and are parsed, if at all, by the caller.
 */
package com.belnenex.nexshoppee.model;

/**
 * A cart row. discount is the admin discount, price the actual (MRP) price and cell_price the
 * selling price, all as text.
 */
public class NewCart {
    /**
     * An int, so a row built by either constructor reads 0 here until setCart_id assigns an id.
     */
    int cart_id;
    String username;
    String product_name;
    String product_id;
    String quantity;
    String color;
    String size;
    String selected_size_id;
    String pic;
    /**
     * discount, price and cell_price are independent texts; nothing here derives one from the
     * others, so setting a new price leaves discount and cell_price unchanged.
     */
    String discount;
    String price;
    String cell_price;
    String rewardsPoint;
    String product_bv;

    public NewCart() {
    }

    /**
     * The parameter order differs from the field order: rewardsPoint comes before selected_size_id
     * and product_bv. Because every parameter is a String, swapping two arguments still compiles
     * and silently stores values in the wrong fields, so callers must follow this exact signature.
     */
    public NewCart(String username, String product_name, String product_id, String quantity, String color, String size, String pic, String discount, String price, String cell_price, String rewardsPoint, String selected_size_id, String product_bv) {
        this.username = username;
        this.product_name = product_name;
        this.product_id = product_id;
        this.quantity = quantity;
        this.color = color;
        this.size = size;
        this.pic = pic;
        this.discount = discount;
        this.price = price;
        this.cell_price = cell_price;
        this.rewardsPoint = rewardsPoint;
        this.selected_size_id = selected_size_id;
        this.product_bv = product_bv;
    }

    public int getCart_id() {
        return cart_id;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSelected_size_id() {
        return selected_size_id;
    }

    public void setSelected_size_id(String selected_size_id) {
        this.selected_size_id = selected_size_id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCell_price() {
        return cell_price;
    }

    public void setCell_price(String cell_price) {
        this.cell_price = cell_price;
    }

    public String getProduct_bv() {
        return product_bv;
    }

    public void setProduct_bv(String product_bv) {
        this.product_bv = product_bv;
    }

    /**
     * The accessors for rewardsPoint are spelled getrewardsPoint and setrewardsPoint, with a
     * lowercase r, and callers must use that exact spelling.
     */
    public String getrewardsPoint() {
        return rewardsPoint;
    }

    public void setrewardsPoint(String rewardsPoint) {
        this.rewardsPoint = rewardsPoint;
    }
}
