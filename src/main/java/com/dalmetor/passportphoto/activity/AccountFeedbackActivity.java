/*
 * Collects a contact email and feedback text, both required, and passes them to
 * AccountService.sendFeedback with two null arguments. It then shows a confirmation toast and
 * closes straight away, without waiting for any result from the service.
 */
package com.dalmetor.passportphoto.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalmetor.passportphoto.R;
import com.dalmetor.passportphoto.logic.AccountService;

public class AccountFeedbackActivity extends BaseActivity {
    Button submitButton;
    private EditText contentEdit;
    private EditText mailEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_feedback);

        initTitleBar(true);
        setTitleText("用户反馈");

        submitButton = (Button)findViewById(R.id.button_submit);
        contentEdit = (EditText)findViewById(R.id.editText_content);
        mailEdit = (EditText)findViewById(R.id.editText_mail);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mail = mailEdit.getText().toString();
                String content = contentEdit.getText().toString();
                // isEmpty checks length only, so text made only of spaces passes this check.
                if (mail.isEmpty() || content.isEmpty()) {
                    Toast.makeText(AccountFeedbackActivity.this, "请填写表单", Toast.LENGTH_SHORT).show();
                    return;
                }

                // No result is read back, so the "已反馈" toast and finish run whatever the service
                // later does with the request.
                AccountService.getInstance().sendFeedback(content, mail, null, null);

                Toast.makeText(AccountFeedbackActivity.this, "已反馈", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }
}
