/*
 * Checks the background-change screen and PhotoView's crop box using the bundled face.jpg, whose
 * eyes lie near 93,115 and 145,118. The first test logs in against PhotoServer and writes the face
 * to the temp path passed as the filepath extra. It then holds the shared TaskExecutor's threads
 * back with a latch so the screen can be checked before processing, lets processing finish, and
 * walks through the colours and confirm. The second test measures a bare PhotoView and gives it a
 * blank image, then a real one. Private crop fields of PhotoView are read by reflection.
 */
package com.dalmetor.passportphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.dalmetor.passportphoto.activity.ChangeBGActivity;
import com.dalmetor.passportphoto.activity.PreviewActivity;
import com.dalmetor.passportphoto.logic.PhotoApp;
import com.dalmetor.passportphoto.logic.TaskExecutor;
import com.dalmetor.passportphoto.utils.PhotoUtils;
import com.dalmetor.passportphoto.utils.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import passport.photo.data.PhotoItem;
import passport.photo.data.SessionManager;
import standin.server.PhotoServer;

/** The cut-out, its background colours and the crop at the selected size. */
@RunWith(RobolectricTestRunner.class)
public class ChangeBGTest {

    @Test
    public void cutOutIsCroppedAroundTheEyesAndStored() throws Exception {
        TestSupport.resetSession();
        PhotoServer.start();
        TestSupport.login();
        // The same file EyeDetectTest uses; the eye positions asserted below come from it.
        Bitmap face = BitmapFactory.decodeFile("src/test/data/face.jpg");
        SessionManager.getInstance().thumbnail = face;
        String path = PhotoUtils.getTempDir(PhotoApp.getContext());
        PhotoUtils.savePng(face, path);
        // The executor's three threads wait until the screen is laid out, as a network's delay would.
        CountDownLatch laidOut = new CountDownLatch(1);
        // Blocking tasks occupy the executor's threads, so work the activity submits afterwards
        // has to wait for the latch.
        for (int i = 0; i < 3; i++)
            TaskExecutor.getInstance().executor.execute(() -> {
                try {
                    // An interrupt just ends the task early, which frees its thread.
                    laidOut.await();
                } catch (InterruptedException e) {
                }
            });
        ChangeBGActivity activity = Robolectric.buildActivity(ChangeBGActivity.class,
                new Intent(PhotoApp.getContext(), ChangeBGActivity.class).putExtra("filepath", path)).setup().get();
        // The progress dialog is cancelable: confirm still waits for the processed photo.
        ShadowDialog.getLatestDialog().cancel();
        // Checked while the latch is still shut, so processing cannot have finished yet.
        assertFalse(activity.findViewById(R.id.imageView_confirm).isEnabled());
        // Opening the latch releases all three blocking tasks at once.
        laidOut.countDown();
        TestSupport.waitFor(() -> activity.findViewById(R.id.imageView_confirm).isEnabled());
        // The PhotoView is the container's first child.
        PhotoView view = (PhotoView) ((ViewGroup) activity.findViewById(R.id.constraintLayout_image)).getChildAt(0);

        // The box holds both eyes (about 93,115 and 145,118) and is not the centred fallback.
        float left = crop(view, "cropLeft"), top = crop(view, "cropTop");
        // Each edge must lie outside the matching eye: left below 93, right above 145, top below
        // 115, bottom above 118.
        assertTrue(left < 93 && crop(view, "cropRight") > 145 && top < 115 && crop(view, "cropBottom") > 118);
        // The centred box puts its top at 0.1 of the view height; a top at least 1 px away from
        // that shows detected eyes were used.
        assertNotEquals(0.1f * view.viewHeight, top, 1f);
        // The face is shown as it is; the stand-in made the top left corner transparent, so the
        // background colour shows there.
        assertEquals(face.getPixel(120, 150), pixel(view, 120, 150));
        // White is the starting background; each colour button then repaints the transparent
        // corner.
        assertEquals(activity.getResources().getColor(R.color.photobackwhite), corner(view));
        activity.findViewById(R.id.imageButton_red).performClick();
        assertEquals(activity.getResources().getColor(R.color.photobackred), corner(view));
        activity.findViewById(R.id.imageButton_blue).performClick();
        assertEquals(activity.getResources().getColor(R.color.photobackblue), corner(view));

        activity.findViewById(R.id.imageView_confirm).performClick();
        // Confirm adds the photo as the first item of the user's list.
        PhotoItem item = SessionManager.getInstance().getUser().getPhotos().get(0);
        // The last colour chosen, blue, is recorded as background value 2.
        assertEquals(2, item.background);
        // photoId holds the saved file's path.
        Bitmap saved = BitmapFactory.decodeFile(item.photoId);
        // The saved file is 295 x 413 px, the size shown first on the passport page.
        assertEquals(295, saved.getWidth());
        assertEquals(413, saved.getHeight());
        assertEquals(PreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachNewImageHasItsEyesDetected() throws Exception {
        TestSupport.resetSession();
        Bitmap face = BitmapFactory.decodeFile("src/test/data/face.jpg");
        PhotoView view = new PhotoView(PhotoApp.getContext());
        // Measured at the bitmap's own size with no activity around it, because the box is placed
        // relative to the view's height.
        view.measure(View.MeasureSpec.makeMeasureSpec(face.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(face.getHeight(), View.MeasureSpec.EXACTLY));
        // No eyes in a blank picture: the centred box.
        view.setImage(Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888), true, true);
        // A blank image has no eyes, so the box top sits at 0.1 of the view height.
        assertEquals(0.1f * view.viewHeight, crop(view, "cropTop"), 1f);
        // The same view then gets the face and its box must move to enclose the eyes, so detection
        // runs on each setImage.
        view.setImage(face, true, true);
        assertTrue(crop(view, "cropLeft") < 93 && crop(view, "cropRight") > 145);
    }

    /**
     * Reads a private float field of PhotoView by name; a renamed field fails with
     * NoSuchFieldException.
     */
    private static float crop(PhotoView view, String name) throws Exception {
        Field field = PhotoView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(view);
    }

    private static int corner(PhotoView view) {
        return pixel(view, 0, 0);
    }

    /**
     * Renders the whole view into a fresh bitmap of the view's size and samples one pixel, so it
     * reads what is drawn, background included, not the source image.
     */
    private static int pixel(PhotoView view, int x, int y) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown.getPixel(x, y);
    }
}
