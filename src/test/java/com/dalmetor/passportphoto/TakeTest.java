/*
 * Robolectric tests of TakeActivity's take and album paths. setUp clears the static session,
 * registers a back camera (id 0, 90 degrees) and a front camera (id 1, 270 degrees), and names the
 * picture file the camera shadow returns. It then builds the activity and fires surfaceCreated by
 * hand. Each test clicks views, idles the main looper so posted work runs, and checks the bottom
 * bars, the next started intent and the session thumbnail. Three tests sign in first with
 * TestSupport.login; the logged-out test relies on resetSession having left no token.
 */
package com.dalmetor.passportphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dalmetor.passportphoto.activity.ChangeBGActivity;
import com.dalmetor.passportphoto.activity.LoginActivity;
import com.dalmetor.passportphoto.activity.TakeActivity;
import com.dalmetor.passportphoto.logic.PhotoApp;
import com.dalmetor.passportphoto.utils.PhotoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import passport.photo.data.SessionManager;
import standin.camera.ShadowPictureCamera;

/** The camera and the album of TakeActivity. */
@RunWith(RobolectricTestRunner.class)
public class TakeTest {
    private TakeActivity activity;

    @Before
    public void setUp() throws Exception {
        // The session is a static singleton, so without this reset a token set by an earlier test
        // in the same JVM would carry over.
        TestSupport.resetSession();
        // Cameras are registered before the activity is built; the tests expect id 0, the back
        // camera, to be the one opened first.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        ShadowPictureCamera.setPicture("src/test/data/face.jpg");
        activity = Robolectric.buildActivity(TakeActivity.class).setup().get();
        // Only callbacks already added to the holder receive surfaceCreated, so this must follow
        // setup().
        surface(true);
    }

    /** Robolectric's surface holder never calls back by itself: the surface is made or lost here. */
    private void surface(boolean created) {
        SurfaceView surface = activity.findViewById(R.id.cameraGLSurfaceView);
        // Every callback the activity has added to the fake holder gets the same event, passed the
        // view's own holder.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            if (created)
                callback.surfaceCreated(surface.getHolder());
            else
                callback.surfaceDestroyed(surface.getHolder());
        }
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void takenPictureGoesUprightToChangeBG() {
        TestSupport.login();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Switching must move from the back camera (id 0) to the front one (id 1).
        activity.findViewById(R.id.take_switchcamera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        activity.findViewById(R.id.select_take).performClick();
        // Idling runs the work the click posted to the main looper, which the visibility check
        // below depends on.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom_confirm).getVisibility());
        // The 240x320 picture of the front camera mounted at 270 degrees is turned on its side.
        Bitmap saved = BitmapFactory.decodeFile(PhotoUtils.getTempDir(activity));
        assertEquals(320, saved.getWidth());
        assertEquals(240, saved.getHeight());

        // Redo must hide the confirm bar and bring back the take bar; a second take then feeds the
        // confirm path.
        activity.findViewById(R.id.button_redo).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_bottom_confirm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom_take).getVisibility());
        activity.findViewById(R.id.select_take).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.button_confirm).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeBGActivity.class.getName(), next.getComponent().getClassName());
        // The confirmed picture goes on as the temp file path in the "filepath" extra, and the
        // thumbnail keeps the rotated width of 320.
        assertEquals(PhotoUtils.getTempDir(activity), next.getStringExtra("filepath"));
        assertEquals(320, SessionManager.getInstance().thumbnail.getWidth());
    }

    @Test
    public void cameraOpensWhenTheScreenReturnsAfterTheAlbum() {
        TestSupport.login();
        activity.findViewById(R.id.select_album).performClick();
        // The picker covers the screen, so the surface is lost before the cancelled result comes
        // back and is made again after it.
        surface(false);
        // The intent the album click started serves as the request that the cancelled result
        // answers.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        surface(true);
        // The user leaves the app and comes back.
        surface(false);
        surface(true);
        // Reaching the confirm bar after these lost and remade surfaces shows a picture can still
        // be taken.
        activity.findViewById(R.id.select_take).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom_confirm).getVisibility());
    }

    @Test
    public void takingLoggedOutOpensLogin() {
        activity.findViewById(R.id.select_take).performClick();
        ShadowLooper.idleMainLooper();
        // The login screen's intent is recorded on the application's shadow, not on this
        // activity's.
        Intent next = shadowOf((Application) PhotoApp.getContext()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // No picture was taken, so the confirm bar stays hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_bottom_confirm).getVisibility());
    }

    @Test
    public void pickedImageIsScaledSavedAndGoesToChangeBG() throws Exception {
        TestSupport.login();
        File picked = new File(activity.getCacheDir(), "picked.png");
        // A blank 1920x2880 PNG in the cache dir is the image the user picks.
        PhotoUtils.savePng(Bitmap.createBitmap(1920, 2880, Bitmap.Config.ARGB_8888), picked.getPath());
        activity.findViewById(R.id.select_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The pick result carries a file Uri to that PNG.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Glide loads on its own threads and hands the bitmap over on the main looper.
        TestSupport.waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeBGActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("filepath"));
        // The picture is scaled to a height of 1280: 2880 becomes 1280, a factor of about 0.444,
        // so 1920 becomes 853.33, kept as 853.
        assertEquals(853, saved.getWidth());
        assertEquals(1280, saved.getHeight());
        // The session thumbnail has the same scaled height.
        assertEquals(1280, SessionManager.getInstance().thumbnail.getHeight());
    }
}
