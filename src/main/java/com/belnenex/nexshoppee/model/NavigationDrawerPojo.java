package com.belnenex.nexshoppee.model;

/**
 * A navigation drawer row: its title and icon drawable.
 */
public class NavigationDrawerPojo {
    String title;
    int icon;

    public NavigationDrawerPojo(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
