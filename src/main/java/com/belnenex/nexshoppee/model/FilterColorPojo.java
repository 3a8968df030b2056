package com.belnenex.nexshoppee.model;

import java.io.Serializable;

/**
 * A colour of a product. Serializable because it travels inside Product. The colour code is text
 * Color.parseColor accepts, such as "#RRGGBB"; the image is a path under the image base url.
 */
public class FilterColorPojo implements Serializable {
    String id;
    String colorName;
    String colorCode;
    String colorImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getColorImage() {
        return colorImage;
    }

    public void setColorImage(String colorImage) {
        this.colorImage = colorImage;
    }
}
