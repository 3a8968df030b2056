/*
 * Holds one size option: its name, id and stock as strings plus an int selected flag. It
 * implements Serializable, so it can be passed whole as a Bundle or Intent extra.
 */
package com.belnenex.nexshoppee.model;

import java.io.Serializable;

public class FilterSizePojo implements Serializable {
    String sizeName;
    String stock;
    String size_id;

    public String getSize_id() {
        return size_id;
    }

    public void setSize_id(String size_id) {
        this.size_id = size_id;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Starts at 0 from this initializer; the class itself attaches no meaning to other values.
     */
    int selected = 0;


    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getSizeName() {
        return sizeName;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }
}
