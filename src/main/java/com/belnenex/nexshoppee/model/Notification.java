package com.belnenex.nexshoppee.model;

/**
 * A local notification row.
 */
public class Notification {
    String description;

    public String getDescription() {
        return description;
    }
}
