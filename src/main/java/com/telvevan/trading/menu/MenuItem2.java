package com.telvevan.trading.menu;

/**
 * One entry of the sliding menu: a title and its icon. The icon's drawable id also tells the
 * entries apart when one is clicked.
 */
public class MenuItem2 {
    private final String title;
    private final int icon;

    public MenuItem2(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconId() {
        return icon;
    }
}
