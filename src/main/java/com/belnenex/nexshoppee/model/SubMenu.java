package com.belnenex.nexshoppee.model;

import java.io.Serializable;

/**
 * A sub menu (sub category). Serializable because it travels inside Category.
 */
public class SubMenu implements Serializable {
    String subId;
    String subName;

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }
}
