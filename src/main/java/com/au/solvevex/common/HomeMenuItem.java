/*
 * Plain data holder for one home menu entry: a menu name, an image resource id and an image name,
 * each read and written through its own getter and setter with no checks.
 */
package com.au.solvevex.common;

public class HomeMenuItem {

    /**
     * Stays 0 until set.
     */
    private int mImageResourceId;
    private String mMenuName;
    private String menuImageName;

    public String getMenuImageName() {
        return menuImageName;
    }

    public String getmMenuName() {
        return mMenuName;
    }

    public void setMenuImageName(String menuImageName) {
        this.menuImageName = menuImageName;
    }

    public void setmMenuName(String mMenuName) {
        this.mMenuName = mMenuName;
    }

    public int getmImageResourceId() {
        return mImageResourceId;
    }

    public void setmImageResourceId(int mImageResourceId) {
        this.mImageResourceId = mImageResourceId;
    }
}
