/*
 * Hosts a four-tab bottom bar that swaps page fragments into frameLayout. Subclasses call setPages
 * after onCreate has set the layout; setPages builds the controller and then shows page 0. Tab
 * taps and showPage both replace the fragment and move the highlight.
 */
package com.dalmetor.passportphoto.com.dalmetor.passportphoto.library;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.dalmetor.passportphoto.R;

import java.util.ArrayList;
import java.util.List;

public class BottomBarHolderActivity extends AppCompatActivity implements BottomBarController.OnBarSelectedListener {

    private BottomBarController bottomBar;
    private List<BarPage> pages = new ArrayList<>();

    public void setPages(List<BarPage> pages) {
        // Exactly four pages, matching the four fixed slots that the controller binds.
        if (pages.size() != 4) {
            throw new RuntimeException("List of NavigationPage must contain 4 members.");
        }
        this.pages = pages;
        // Needs the content view set in onCreate, because the controller looks up the bar views in
        // it.
        this.bottomBar = new BottomBarController(this, pages, this);
        showInitialPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_bar_holder);
    }

    @Override
    public void onTabSelected(int tab) {
        Fragment pageFragment = pages.get(tab).getFragment();
        // A null fragment keeps the current page on screen while the highlight still moves.
        if (pageFragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout, pageFragment);
            fragmentTransaction.commit();
        }
        bottomBar.selectPage(tab);
    }

    private void showInitialPage() {
        FragmentTransaction fragmentTransaction =getSupportFragmentManager().beginTransaction();
        // Page 0's fragment is used without the null check that the other paths have.
        fragmentTransaction.replace(R.id.frameLayout, pages.get(0).getFragment());
        fragmentTransaction.commit();
        bottomBar.selectPage(0);
    }

    public void showPage(int position) {
        Fragment pageFragment = pages.get(position).getFragment();
        if (pageFragment != null){
            FragmentTransaction fragmentTransaction =getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout, pageFragment);
            fragmentTransaction.commit();
        }
        bottomBar.selectPage(position);
    }
}
