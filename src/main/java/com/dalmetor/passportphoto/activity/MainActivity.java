/*
 * Builds the app's home screen as a bottom bar of four pages: the passport photo page, the size
 * list, the layout page and the account page. The order in which pages are added to the list fixes
 * each page's index. switchPage passes an index straight to showPage, so callers choose a page by
 * that position.
 */
package com.dalmetor.passportphoto.activity;

import android.os.Bundle;

import com.dalmetor.passportphoto.R;
import com.dalmetor.passportphoto.com.dalmetor.passportphoto.library.BarPage;
import com.dalmetor.passportphoto.com.dalmetor.passportphoto.library.BottomBarHolderActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.AccountFragment;
import app.ui.PassportFragment;
import app.ui.SpecFragment;
import app.ui.SpecLayoutFragment;

/**
 * The launcher: the bottom bar with the passport, size list, layout and account pages.
 */
public class MainActivity extends BottomBarHolderActivity implements PassportFragment.PassportListener, SpecFragment.SpecListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list order sets the indices switchPage uses: 0 is the photo page, 1 the sizes, 2 the
        // layout and 3 the account page. Inserting or reordering a page shifts every caller's
        // index.
        List<BarPage> pages = new ArrayList<>();
        pages.add(new BarPage("证件照", getDrawable(R.drawable.bar_photo_normal), getDrawable(R.drawable.bar_photo_selected), PassportFragment.newInstance()));
        pages.add(new BarPage("规格", getDrawable(R.drawable.bar_spec_normal), getDrawable(R.drawable.bar_spec_selected), SpecFragment.newInstance()));
        pages.add(new BarPage("排版", getDrawable(R.drawable.bar_layout_normal), getDrawable(R.drawable.bar_layout_selected), SpecLayoutFragment.newInstance()));
        pages.add(new BarPage("我的", getDrawable(R.drawable.bar_account_normal), getDrawable(R.drawable.bar_account_selected), AccountFragment.newInstance()));
        setPages(pages);
    }

    /**
     * Publicly exposes the base class's showPage; page must be one of the indices set up in
     * onCreate.
     */
    public void switchPage(int page) {
        showPage(page);
    }
}
