/*
 * Base class for activities that use a custom title bar. Subclasses request FEATURE_CUSTOM_TITLE,
 * call setContentView, then call initTitleBar(true) before setTitleText. Tapping the left image
 * finishes the activity unless leftClickListener is set. Tapping the right image only calls
 * rightClickListener, if one is set. PhotoApp.currentActivity holds whichever activity is
 * currently resumed.
 */
package com.dalmetor.passportphoto.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmetor.passportphoto.R;
import com.dalmetor.passportphoto.logic.PhotoApp;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public interface LeftClickListener {
        void onLeftClick();
    }

    public interface RightClickListener {
        void onRightClick();
    }

    /**
     * These have no setters. Code in this package assigns them directly, and null selects the
     * default behaviour in onClick.
     */
    LeftClickListener leftClickListener;
    RightClickListener rightClickListener;
    public ImageView leftImage;
    public ImageView rightImage;
    /**
     * This stays null until initTitleBar(true) runs, so calling setTitleText before that throws.
     */
    TextView titleText;

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void initTitleBar(boolean hasTitle) {
        if (hasTitle) {
            this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_titlebar);
            ConstraintLayout titleBar = (ConstraintLayout)findViewById(R.id.title_bar);
            leftImage = (ImageView)findViewById(R.id.imageLeft);
            rightImage = (ImageView)findViewById(R.id.imageRight);
            titleText = (TextView)findViewById(R.id.middleText);
            leftImage.setOnClickListener(this);
            rightImage.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Subclasses that override onClick and call super pass through here. Any id other than the
        // two title images falls into the default case and is ignored.
        switch (view.getId()) {
            case R.id.imageLeft:
                if (leftClickListener != null)
                    leftClickListener.onLeftClick();
                else finish();
                break;
            case R.id.imageRight:
                if (rightClickListener != null)
                    rightClickListener.onRightClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Android pauses the outgoing activity before resuming the next one, so after a switch
        // this holds the new activity. It is null only while none of these activities is resumed.
        PhotoApp.currentActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PhotoApp.currentActivity = this;
    }
}
