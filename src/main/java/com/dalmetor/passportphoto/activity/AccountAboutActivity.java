/*
 * Shows an about screen with the app version, two underlined links and a cache-clearing entry. The
 * cache size is the total of the files directory plus the external cache directory, which is
 * counted only when external storage is mounted. Confirming the dialog deletes both directories
 * recursively and then calls PhotoApp.restartApp. onCreate must request the custom title feature
 * before setContentView, then call initTitleBar, initViews and setListeners in that order, because
 * the listeners use the fields that initViews fills.
 */
package com.dalmetor.passportphoto.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalmetor.passportphoto.R;
import com.dalmetor.passportphoto.logic.PhotoApp;
import com.dalmetor.passportphoto.utils.PhotoUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 关于
 */

public class AccountAboutActivity extends BaseActivity {

    TextView versionText;
    TextView clearText;
    TextView introText;
    TextView protocolText;
    TextView privateText;

    /**
     * 格式化文件大小，不足1K时返回"0K"
     */
    public static String formatSize(double fileS) {
        // Each unit step divides by 1024, and the first unit whose value is below 1024 is
        // formatted, rounded half up to two places. For example, 1536 bytes gives kb 1.5 and
        // returns "1.50KB", 3000000 bytes gives mb 2.861 and returns "2.86MB", and 500 bytes
        // returns "0K".
        String fileSizeString = "";
        double kb = fileS / 1024;
        if (kb < 1) {
            return "0K";
        }
        double mb = (kb / 1024);
        if (mb < 1) {
            BigDecimal bb = new BigDecimal(Double.toString(kb));
            fileSizeString = bb.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            return fileSizeString;
        }
        double gb = (mb / 1024);
        if (gb < 1) {
            BigDecimal bb = new BigDecimal(Double.toString(mb));
            fileSizeString = bb.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
            return fileSizeString;
        }
        double tb = (gb / 1024);
        if (tb < 1) {
            BigDecimal bb = new BigDecimal(Double.toString(gb));
            fileSizeString = bb.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
            return fileSizeString;
        } else {
            BigDecimal bb = new BigDecimal(tb);
            fileSizeString = bb.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
            return fileSizeString;
        }
    }

    /**
     * 获取缓存大小
     */

    public static String getCacheSize(Context context) {
        // If a directory is null or cannot be listed, getDirectorySize catches the resulting
        // exception and counts it as 0, so this never fails on a missing cache directory.
        long cacheSize = getDirectorySize(context.getFilesDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getDirectorySize(context.getExternalCacheDir());
        }
        return formatSize(cacheSize);
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. The walk stops and returns false at the first child that cannot be deleted,
     * leaving the rest in place.
     */
    private static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * 统计目录大小
     */
    public static long getDirectorySize(File dir) {
        long dirSize = 0;
        try {
            // If an exception is thrown partway through the loop, the sum gathered so far is still
            // returned. Each nested call catches its own errors.
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    dirSize += getDirectorySize(file); // 递归调用继续统计
                } else {
                    dirSize += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }

    public void setListeners() {
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AccountAboutActivity.this);
                builder.setTitle("提示");
                // This default is shown only when getCacheSize throws.
                String cache = "0M";
                try {
                    cache = getCacheSize(AccountAboutActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                builder.setMessage("可以清除" + cache + ",清除缓存需要重启应用!");
                builder.setCancelable(true);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Removes the files directory and the external cache counted above,
                            // not only their contents. The return value is not checked, and
                            // restartApp runs only if this does not throw.
                            deleteRecursively(getFilesDir());
                            if (getExternalCacheDir() != null)
                                deleteRecursively(getExternalCacheDir());
                            PhotoApp.restartApp();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling closes the dialog and leaves every file untouched.
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        introText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        privateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountAboutActivity.this, ProtocolActivity.class);
                // Both links open ProtocolActivity and differ only in the "type" extra, which is 1
                // here and 0 for protocolText.
                intent.putExtra("type", 1);
                startActivity(intent);

            }
        });

        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountAboutActivity.this, ProtocolActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
    }

    public void initViews() {
        versionText = (TextView)findViewById(R.id.textView_version);
        clearText = (TextView)findViewById(R.id.textView_clear);
        introText = (TextView)findViewById(R.id.textView_intro);
        // PhotoUtils supplies the version name, and the label is set once here.
        versionText.setText("版本:" + PhotoUtils.getAppVersionName());
        protocolText = (TextView)findViewById(R.id.textView_protocol);
        privateText = (TextView)findViewById(R.id.textView_private);

        // The underline is added to the paint's flags, keeping anti-aliasing and the rest.
        protocolText.getPaint().setFlags(protocolText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线

        privateText.getPaint().setFlags(privateText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView. initTitleBar
        // relies on this feature to install the custom title layout.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_about);

        initTitleBar(true);
        setTitleText("关于");
        initViews();
        // This must come after initViews, which assigns the views these listeners are attached to.
        setListeners();
    }
}
