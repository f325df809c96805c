package com.dalmetor.passportphoto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalmetor.passportphoto.logic.PhotoApp;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import passport.photo.data.SessionManager;
import passport.photo.data.UserInfo;

/** Shared test steps: a fresh session, a signed-in user, and waiting for background requests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Drops the process-wide session and its "user" file, as on a first start. */
    public static void resetSession() throws Exception {
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        new File(PhotoApp.getContext().getFilesDir(), "user").delete();
    }

    /** Puts a valid token into the session user, as a finished sign-in does. */
    public static UserInfo login() {
        UserInfo user = SessionManager.getInstance().getUser();
        user.userId = "u1";
        user.account = "a1";
        SessionManager.getInstance().setToken("t");
        return user;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
