/*
 * Shows one of two fixed texts, chosen by the launching intent's "type" extra, under a custom
 * title bar.
 */
package com.dalmetor.passportphoto.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dalmetor.passportphoto.R;

/**
 * Shows the user agreement (extra "type" 0) or the privacy policy (type 1).
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features before any content is added, so this has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_protocol);
        initTitleBar(true);
        // A missing extra or any value other than 1 falls back to 0, the agreement.
        boolean privacy = getIntent().getIntExtra("type", 0) == 1;
        setTitleText(getString(privacy ? R.string.privacy_title : R.string.protocol_title));
        TextView contentText = findViewById(R.id.textView_content);
        contentText.setText(privacy ? R.string.privacy_text : R.string.protocol_text);
    }
}
