package com.belnenex.nexshoppee.model;

import java.io.Serializable;
import java.util.List;

/**
 * A top (super menu) category with its main menus. Serializable so it can travel as the extra
 * "data" to MainCategoryActivity. The id is numeric text.
 */
public class Category implements Serializable {
    String id;
    String superMenuName;
    String image;
    List<MainMenu> mainMenu;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSuperMenuName() {
        return superMenuName;
    }

    public void setSuperMenuName(String superMenuName) {
        this.superMenuName = superMenuName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<MainMenu> getMainMenu() {
        return mainMenu;
    }

    public void setMainMenu(List<MainMenu> mainMenu) {
        this.mainMenu = mainMenu;
    }
}
