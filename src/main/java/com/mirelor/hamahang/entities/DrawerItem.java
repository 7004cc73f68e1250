package com.mirelor.hamahang.entities;

/**
 * A navigation drawer row; icon is a glyph of the icon font.
 */
public class DrawerItem {
    String title;
    String icon;
    boolean selected;

    public DrawerItem(String title, String icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
