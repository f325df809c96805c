/*
 * Binds four fixed tab slots in the hosting activity's layout to four BarPage entries and reports
 * taps by position. initUI looks up every slot view, sets each label and unselected icon, and
 * registers this controller as the click listener. onClick turns a slot tap into a position from 0
 * to 3 for the listener, and selectPage redraws the highlight. The controller never calls
 * selectPage itself, so the listener must call it to move the highlight. For example, tapping the
 * third slot calls onTabSelected(2); the holder then calls selectPage(2), which shows the third
 * indicator and the third page's selected icon.
 */
package com.dalmetor.passportphoto.com.dalmetor.passportphoto.library;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.dalmetor.passportphoto.R;

import java.util.ArrayList;
import java.util.List;

public class BottomBarController implements View.OnClickListener {

    private AppCompatActivity activity;
    private OnBarSelectedListener listener;
    /**
     * Replaced by the constructor's list; indices 0 to 3 are read without bounds checks, so it
     * needs at least four entries.
     */
    private List<BarPage> pages = new ArrayList<>();

    private LinearLayout barLayout1;
    private LinearLayout barLayout2;
    private LinearLayout barLayout3;
    private LinearLayout barLayout4;

    private View barIndicator1;
    private View barIndicator2;
    private View barIndicator3;
    private View barIndicator4;

    private AppCompatImageView barIcon1;
    private AppCompatImageView barIcon2;
    private AppCompatImageView barIcon3;
    private AppCompatImageView barIcon4;

    private AppCompatTextView barLabel1;
    private AppCompatTextView barLabel2;
    private AppCompatTextView barLabel3;
    private AppCompatTextView barLabel4;

    public interface OnBarSelectedListener {
        void onTabSelected(int position);
    }

    public BottomBarController(Context context, List<BarPage> pages, OnBarSelectedListener onBarTabSelectedListener) {
        // The context must be an AppCompatActivity whose content view already holds the bar ids,
        // or the cast or the view calls below fail.
        this.activity = (AppCompatActivity) context;
        this.listener = onBarTabSelectedListener;
        this.pages = pages;
        initUI();
    }

    private void initUI() {
        barLayout1 = (LinearLayout) activity.findViewById(R.id.linearLayoutBar1);
        barLayout2 = (LinearLayout) activity.findViewById(R.id.linearLayoutBar2);
        barLayout3 = (LinearLayout) activity.findViewById(R.id.linearLayoutBar3);
        barLayout4 = (LinearLayout) activity.findViewById(R.id.linearLayoutBar4);

        barIndicator1 = activity.findViewById(R.id.viewBar1);
        barIndicator2 = activity.findViewById(R.id.viewBar2);
        barIndicator3 = activity.findViewById(R.id.viewBar3);
        barIndicator4 = activity.findViewById(R.id.viewBar4);

        barIcon1 = (AppCompatImageView) activity.findViewById(R.id.imageViewBar1);
        barIcon2 = (AppCompatImageView) activity.findViewById(R.id.imageViewBar2);
        barIcon3 = (AppCompatImageView) activity.findViewById(R.id.imageViewBar3);
        barIcon4 = (AppCompatImageView) activity.findViewById(R.id.imageViewBar4);
        // Every slot starts with its unselected icon; the highlight waits for selectPage.
        barIcon1.setImageDrawable(pages.get(0).getNormalIcon());
        barIcon2.setImageDrawable(pages.get(1).getNormalIcon());
        barIcon3.setImageDrawable(pages.get(2).getNormalIcon());
        barIcon4.setImageDrawable(pages.get(3).getNormalIcon());

        barLabel1 = (AppCompatTextView) activity.findViewById(R.id.textViewBar1);
        barLabel2 = (AppCompatTextView) activity.findViewById(R.id.textViewBar2);
        barLabel3 = (AppCompatTextView) activity.findViewById(R.id.textViewBar3);
        barLabel4 = (AppCompatTextView) activity.findViewById(R.id.textViewBar4);
        barLabel1.setText(pages.get(0).getTitle());
        barLabel2.setText(pages.get(1).getTitle());
        barLabel3.setText(pages.get(2).getTitle());
        barLabel4.setText(pages.get(3).getTitle());

        barLayout1.setOnClickListener(this);
        barLayout2.setOnClickListener(this);
        barLayout3.setOnClickListener(this);
        barLayout4.setOnClickListener(this);
    }

    public void selectPage(int tab) {

        // Every indicator is cleared first, so afterwards only the chosen one is visible; a tab
        // outside 0 to 3 leaves none visible and the icons unchanged.
        barIndicator1.setVisibility(View.INVISIBLE);
        barIndicator2.setVisibility(View.INVISIBLE);
        barIndicator3.setVisibility(View.INVISIBLE);
        barIndicator4.setVisibility(View.INVISIBLE);

        switch (tab) {
            case 0:
                barIndicator1.setVisibility(View.VISIBLE);
                // Each case resets the other three icons to unselected, so the previous highlight
                // does not linger.
                barIcon1.setImageDrawable(pages.get(0).getSelectedIcon());
                barIcon2.setImageDrawable(pages.get(1).getNormalIcon());
                barIcon3.setImageDrawable(pages.get(2).getNormalIcon());
                barIcon4.setImageDrawable(pages.get(3).getNormalIcon());
                break;
            case 1:
                barIndicator2.setVisibility(View.VISIBLE);
                barIcon1.setImageDrawable(pages.get(0).getNormalIcon());
                barIcon2.setImageDrawable(pages.get(1).getSelectedIcon());
                barIcon3.setImageDrawable(pages.get(2).getNormalIcon());
                barIcon4.setImageDrawable(pages.get(3).getNormalIcon());
                break;
            case 2:
                barIndicator3.setVisibility(View.VISIBLE);
                barIcon1.setImageDrawable(pages.get(0).getNormalIcon());
                barIcon2.setImageDrawable(pages.get(1).getNormalIcon());
                barIcon3.setImageDrawable(pages.get(2).getSelectedIcon());
                barIcon4.setImageDrawable(pages.get(3).getNormalIcon());
                break;
            case 3:
                barIndicator4.setVisibility(View.VISIBLE);
                barIcon1.setImageDrawable(pages.get(0).getNormalIcon());
                barIcon2.setImageDrawable(pages.get(1).getNormalIcon());
                barIcon3.setImageDrawable(pages.get(2).getNormalIcon());
                barIcon4.setImageDrawable(pages.get(3).getSelectedIcon());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the four slot layouts are registered, so any other view id is ignored.
        if (view.getId() == R.id.linearLayoutBar1) {
            listener.onTabSelected(0);
        } else if (view.getId() == R.id.linearLayoutBar2) {
            listener.onTabSelected(1);
        } else if (view.getId() == R.id.linearLayoutBar3) {
            listener.onTabSelected(2);
        } else if (view.getId() == R.id.linearLayoutBar4) {
            listener.onTabSelected(3);
        }
    }
}
