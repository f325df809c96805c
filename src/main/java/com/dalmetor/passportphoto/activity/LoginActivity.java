/*
 * Signs a user in with a phone number and a six-digit code. onCreate sets up the window. initViews
 * fills the phone field from the session user's stored number, decrypting it first, and wires the
 * two agreement links. bindListeners routes both buttons to onClick. The send button checks the
 * typed number, disables itself, starts a worker-thread countdown that posts label updates through
 * the shared handler, and asks AccountService for a code. The login button checks the code and
 * passes it, with the session user's stored phone, to AccountService; the success callback closes
 * the screen once the session reports a login.
 */
package com.dalmetor.passportphoto.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmetor.passportphoto.R;
import com.dalmetor.passportphoto.logic.AccountService;
import com.dalmetor.passportphoto.utils.PhotoUtils;
import passport.photo.data.SessionManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    TextView protocolText;
    TextView privacyText;
    EditText phoneInput;
    EditText verifyInput;
    Button sendCodeButton;
    Button loginButton;
    /**
     * Created with the activity, so it is bound to the thread that constructs it; the countdown
     * thread posts its label updates through it so that views are changed there and not on the
     * worker thread.
     */
    Handler handler = new Handler();
    /**
     * Seconds left before another code may be requested; the countdown thread writes it and the
     * runnables it posts read it.
     */
    private int countdown = 60;

    private void bindListeners(){
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Returning false leaves the editor action unconsumed, so the keyboard's default handling
        // still happens and no action is tied to this field.
        verifyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return false;
            }
        });
    }

    private void initViews(){
        phoneInput = findViewById(R.id.editText_phone);
        verifyInput = findViewById(R.id.editText_verify);
        sendCodeButton = findViewById(R.id.button_verify);
        loginButton = findViewById(R.id.button_login);

        // Only a non-null, non-empty stored phone is prefilled; if decryption throws, the field is
        // set to an empty string instead of letting onCreate fail.
        if(null!= SessionManager.getInstance().getUser().phone && !SessionManager.getInstance().getUser().phone.isEmpty()){
            String phone;
            try {
                phone = PhotoUtils.aesDecrypt(SessionManager.getInstance().getUser().phone);
            } catch (Exception e) {
                phone = "";
                e.printStackTrace();
            }
            phoneInput.setText(phone);
        }

        protocolText = findViewById(R.id.textView_protocol);
        privacyText = findViewById(R.id.textView_private);
        // ORs the underline flag into the existing flags, so the flags already set are kept.
        protocolText.getPaint().setFlags(protocolText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyText.getPaint().setFlags(privacyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // ProtocolActivity is told which text to show by the type extra: 1 from this privacy link,
        // 0 from the protocol link below.
        privacyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        protocolText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
    }

    public void login(String phone, String verifyCode){
        // Both callbacks go to AccountService with the activity's handler; on failure a short
        // toast is shown and the screen stays open.
        Runnable failedCallback = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
            }
        };
        Runnable successCallback = new Runnable() {
            @Override
            public void run() {
                // The screen closes only if the session now reports a login, with the user type
                // set to 0 first.
                if(SessionManager.getInstance().isLoggedIn()){
                    SessionManager.getInstance().setUserType(0);
                    finish();
                }
            }
        };
        AccountService.getInstance().login(phone, verifyCode, handler, successCallback, failedCallback);
    }

    public void requestVerifyCode(String phone){
        // The completion runnable is empty, so the screen does nothing when the request ends; the
        // countdown is already running by then.
        AccountService.getInstance().sendVerifyCode(phone, handler, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void startCountdown(){
        // Reset to 60 so each request starts a full countdown.
        countdown = 60;
        class CountdownThread extends Thread{
            @Override
            public void run() {
                // Each pass sleeps one second, decrements, and then posts an update. Starting at
                // 60, the first update shows 59. When the count reaches 0, the posted runnable
                // restores the send label and re-enables the button. Because 0 still passes the
                // test, one more pass drops the count to -1 and posts the same reset before the
                // loop ends.
                while(countdown >= 0){
                    try {
                        Thread.sleep(1000);
                        countdown--;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable reads countdown when it runs, not when it was
                                // posted.
                                if(countdown >0) {
                                    sendCodeButton.setText(String.format("%d秒后重新发送", countdown));
                                }else{
                                    sendCodeButton.setText("发送验证码");
                                    sendCodeButton.setEnabled(true);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The Thread subclass is wrapped as a Runnable in a new Thread, so run executes on a
        // worker thread.
        new Thread(new CountdownThread()).start();
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.button_verify: {
                String classAlert = "请输入合适的手机号";
                try {
                    // Parsing to a long and back strips leading zeros and a plus sign. For
                    // example, 013800138000 (12 characters) becomes 13800138000 and passes the
                    // 11-digit check. Non-numeric text, or an empty field, throws
                    // NumberFormatException and falls through to the first alert.
                    String phone = String.valueOf(Long.parseLong(phoneInput.getText().toString()));
                    if (phone.length() == 11) {
                        // Disabled before the countdown starts; only the countdown's final update
                        // enables it again.
                        sendCodeButton.setEnabled(false);
                        startCountdown();
                        requestVerifyCode(phone);
                        return;
                    } else {
                        classAlert = "请输入11位手机号";
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Toast.makeText(this, classAlert, Toast.LENGTH_LONG).show();
            } break;
            case R.id.button_login: {
                String classAlert = "请输入6位验证码数字";
                // The code is sent as typed, so a leading zero stays: exactly six digits.
                String verifyCode = verifyInput.getText().toString();
                if (verifyCode.matches("[0-9]{6}")) {
                    // Sends the phone stored on the session user, not the text in the phone field.
                    login(SessionManager.getInstance().getUser().phone, verifyCode);
                    return;
                }
                Toast.makeText(this, classAlert, Toast.LENGTH_LONG).show();
            } break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_login);
        initTitleBar(true);
        setTitleText("登录");
        // A caller may pass a msg extra, which is shown once as a toast.
        if (getIntent().getStringExtra("msg") != null)
            Toast.makeText(this, getIntent().getStringExtra("msg"), Toast.LENGTH_SHORT).show();
        initViews();
        bindListeners();
    }
}
