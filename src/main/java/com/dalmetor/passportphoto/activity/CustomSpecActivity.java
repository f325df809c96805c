/*
 * A form for a custom photo size. Typing a width or height in millimetres fills the matching pixel
 * field, using the dpi field, which defaults to 300. Tapping OK parses both pixel sizes, both
 * millimetre sizes and a name, then stores a PhotoSize with id -1 as the session's custom size and
 * opens TakeActivity. If a number fails to parse or the name is empty, a toast appears instead and
 * the activity stays open.
 */
package com.dalmetor.passportphoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalmetor.passportphoto.R;
import passport.photo.data.PhotoSize;
import passport.photo.data.SessionManager;

public class CustomSpecActivity extends BaseActivity implements View.OnClickListener {
    Button okButton;
    EditText widthEdit;
    EditText heightEdit;
    EditText specWidthEdit;
    EditText specHeightEdit;
    EditText nameEdit;
    EditText dpiEdit;

    private void setListeners() {
        okButton.setOnClickListener(this);
    }

    private void initViews() {
        okButton = (Button)findViewById(R.id.button_ok);
        widthEdit = (EditText)findViewById(R.id.editText_width);
        heightEdit = (EditText)findViewById(R.id.editText_height);
        specWidthEdit = (EditText)findViewById(R.id.editText_swidth);
        specHeightEdit = (EditText)findViewById(R.id.editText_sheight);
        nameEdit = (EditText)findViewById(R.id.editText_name);
        dpiEdit = (EditText)findViewById(R.id.editText_dpi);
        // The default is set so the watchers can convert values before the user touches dpi.
        // Changing dpi later does not update the pixel fields, because only the millimetre fields
        // have watchers.
        dpiEdit.setText("300");
        specHeightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String realHeightString = specHeightEdit.getText().toString();
                // Clearing the millimetre field leaves the pixel field's old value in place.
                if (realHeightString.isEmpty())
                    return;
                int realHeight;
                int dpi;
                try {
                    // A value that is not a number, or a blank dpi field, shows "输入错误" and leaves
                    // the pixel field unchanged.
                    realHeight = Integer.parseInt(realHeightString);
                    dpi = Integer.parseInt(dpiEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CustomSpecActivity.this, "输入错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 毫米按 dpi 换算为像素
                int hh = (int)(realHeight * dpi * 1.0f / 25.4);
                try {
                    // The cast truncates. For example, 45 mm at 300 dpi gives 13500 / 25.4 =
                    // 531.5, so 531 is written.
                    heightEdit.setText(String.valueOf(hh));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CustomSpecActivity.this, "输入错误", Toast.LENGTH_SHORT).show();
                }
            }
        });

        specWidthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String realWidthString = specWidthEdit.getText().toString();
                if (realWidthString.isEmpty())
                    return;
                int realWidth;
                int dpi;
                try {
                    realWidth = Integer.parseInt(realWidthString);
                    dpi = Integer.parseInt(dpiEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CustomSpecActivity.this, "输入错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The conversion is the same as for height. For example, 33 mm at 300 dpi gives
                // 9900 / 25.4 = 389.8, so 389 is written.
                int ww = (int)(realWidth * dpi * 1.0f / 25.4);
                try {
                    widthEdit.setText(String.valueOf(ww));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CustomSpecActivity.this, "输入错误", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_ok:
                String errorString = "";
                try {
                    // The pixel fields are read as they stand, so a value typed over a converted
                    // one is kept.
                    int pixelWidth = Integer.parseInt(widthEdit.getText().toString());
                    int pixelHeight = Integer.parseInt(heightEdit.getText().toString());
                    int realWidth = Integer.parseInt(specWidthEdit.getText().toString());
                    int realHeight = Integer.parseInt(specHeightEdit.getText().toString());
                    String name = nameEdit.getText().toString();
                    if (name.isEmpty()) {
                        errorString = "请输入名称或者用途";
                    } else {
                        // The id passed is -1, and the new size replaces the session's custom size
                        // before the camera screen opens.
                        PhotoSize photoSize = new PhotoSize(-1, pixelWidth, pixelHeight, realWidth, realHeight, name);
                        SessionManager.getInstance().setCustomSize(photoSize);
                        startActivity(new Intent(CustomSpecActivity.this, TakeActivity.class));
                        // This break skips the toast below, so only the two failure paths reach
                        // it, and each sets a non-empty message.
                        break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    errorString = "请输入合适的数字";
                }
                Toast.makeText(this, errorString, Toast.LENGTH_LONG).show();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom title feature must be requested before setContentView, because initTitleBar
        // depends on it.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_custom_spec);

        initTitleBar(true);
        setTitleText("自定义规格");

        initViews();
        setListeners();

    }

}
