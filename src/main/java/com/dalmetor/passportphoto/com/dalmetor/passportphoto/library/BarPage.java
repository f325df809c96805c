/*
 * Immutable description of one bottom-bar tab: its label, its icons for the unselected and
 * selected states, and the fragment shown when it is chosen. BottomBarController reads the title
 * and icons, and BottomBarHolderActivity reads the fragment.
 */
package com.dalmetor.passportphoto.com.dalmetor.passportphoto.library;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

public class BarPage {

    private String title;
    private Drawable normalIcon;
    private Drawable selectedIcon;
    private Fragment fragment;

    public BarPage(String title, Drawable normalIcon, Drawable selectedIcon, Fragment fragment) {
        this.title = title;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Drawable getNormalIcon() {
        return normalIcon;
    }

    public Drawable getSelectedIcon() {
        return selectedIcon;
    }

    public String getTitle() {
        return title;
    }
}
