package com.belnenex.nexshoppee.model;

import java.io.Serializable;
import java.util.List;

/**
 * A main menu of a category with its sub menus. Serializable because it travels inside Category.
 */
public class MainMenu implements Serializable {
    String id;
    String menuName;
    List<SubMenu> subMenu;

    public void setId(String id) {
        this.id = id;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public List<SubMenu> getSubMenu() {
        return subMenu;
    }

    public void setSubMenu(List<SubMenu> subMenu) {
        this.subMenu = subMenu;
    }
}
