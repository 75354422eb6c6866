package com.aurelhubert.ahbottomnavigation;

/**
 * Stand-in for AHBottomNavigation 2.1.0's item: the served library needs the old support library,
 * whose resources aapt can't link beside material's. Only the members this app calls.
 */
public class AHBottomNavigationItem {

    final int titleRes;
    final int drawableRes;
    final int colorRes;

    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
        this.colorRes = colorRes;
    }
}
