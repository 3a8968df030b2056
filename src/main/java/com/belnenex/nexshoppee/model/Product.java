/*
 * Carries one product between screens. As a Serializable, the whole object, including its colour
 * and size lists, is written out and read back as a new object when passed through an Intent, so
 * every element of those lists must itself be Serializable. Text fields are stored as given and
 * never parsed here. minOrder and maxOrder are ints that read 0 until set.
 */
package com.belnenex.nexshoppee.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product as shown in lists and on the detail screen. It is Serializable so it can travel in an
 * Intent as the extra "product". Prices and stock are kept as the server's text. The colour and
 * size lists start empty.
 */
public class Product implements Serializable {
    /**
     * With no serialVersionUID declared, the JVM derives one from the class's members, so adding
     * or removing a field changes it.
     */
    String id;
    String subId;
    String name;
    String sell_price;
    String actual_price;
    String image;
    String colorId;
    String colorName;
    String colorCode;
    String bv;
    String dis;
    String description;
    String care;
    String stock;
    String brand;
    String sizingChart;
    String productReward_points;
    /**
     * Both default to 0 when never set, so a range check using them as given admits nothing above
     * 0; for example, a quantity of 1 fails 1 <= maxOrder while maxOrder is still 0.
     */
    int minOrder;
    int maxOrder;
    ArrayList<FilterColorPojo> colorList = new ArrayList<>();
    ArrayList<FilterSizePojo> sizeList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSell_price() {
        return sell_price;
    }

    public void setSell_price(String sell_price) {
        this.sell_price = sell_price;
    }

    public String getActual_price() {
        return actual_price;
    }

    public void setActual_price(String actual_price) {
        this.actual_price = actual_price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getBv() {
        return bv;
    }

    public void setBv(String bv) {
        this.bv = bv;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCare() {
        return care;
    }

    public void setCare(String care) {
        this.care = care;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setSizingChart(String sizingChart) {
        this.sizingChart = sizingChart;
    }

    public String getproductReward_points() {
        return productReward_points;
    }

    public void setproductReward_points(String productReward_points) {
        this.productReward_points = productReward_points;
    }

    public int getMinOrder() {
        return minOrder;
    }

    public void setMinOrder(int minOrder) {
        this.minOrder = minOrder;
    }

    public int getMaxOrder() {
        return maxOrder;
    }

    public void setMaxOrder(int maxOrder) {
        this.maxOrder = maxOrder;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the returned list
     * changes this product's colours.
     */
    public ArrayList<FilterColorPojo> getColorList() {
        return colorList;
    }

    /**
     * Stores the given reference as is: later changes the caller makes to that list show up here,
     * and passing null makes getColorList return null instead of an empty list.
     */
    public void setColorList(ArrayList<FilterColorPojo> colorList) {
        this.colorList = colorList;
    }

    /**
     * Like getColorList, returns the live list, so edits through it change this product's sizes.
     */
    public ArrayList<FilterSizePojo> getSizeList() {
        return sizeList;
    }

    /**
     * Stores the reference as given; passing null replaces the empty default with null.
     */
    public void setSizeList(ArrayList<FilterSizePojo> sizeList) {
        this.sizeList = sizeList;
    }
}
