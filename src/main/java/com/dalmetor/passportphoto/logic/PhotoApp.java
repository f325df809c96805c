package com.dalmetor.passportphoto.logic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.dalmetor.passportphoto.activity.MainActivity;

/**
 * The application. Holds the application context for classes without one (SessionManager reads and
 * writes its "user" file through it) and the screen that BaseActivity publishes while resumed.
 */
public class PhotoApp extends Application {
    private static Context context;
    public static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Starts MainActivity again in a new task and ends this process.
     */
    public static void restartApp() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
