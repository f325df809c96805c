/*
 * Runs EyeDetectTask directly on the bundled face.jpg and on a blank bitmap, calling execute and
 * then get to block for the result. Eye positions are checked within 8 px, and a blank 240 x 320
 * picture must give null rather than an empty array.
 */
package com.dalmetor.passportphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalmetor.passportphoto.logic.PhotoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Point;
import org.robolectric.RobolectricTestRunner;

import passport.photo.core.detect.EyeDetectTask;

/** OpenCV's eye detection, run under Robolectric's sandbox. */
@RunWith(RobolectricTestRunner.class)
public class EyeDetectTest {

    @Test
    public void findsBothEyesOfAFace() throws Exception {
        // src/test/data/face.jpg: the astronaut portrait of Debian's python3-skimage, cropped.
        Bitmap face = BitmapFactory.decodeFile("src/test/data/face.jpg");
        EyeDetectTask task = new EyeDetectTask(PhotoApp.getContext());
        task.execute(face);
        Point[] eyes = task.get();
        // Eyes come back left one first; each coordinate may be off by up to 8 px.
        assertEquals(93, eyes[0].x, 8);
        assertEquals(115, eyes[0].y, 8);
        assertEquals(145, eyes[1].x, 8);
        assertEquals(118, eyes[1].y, 8);
    }

    @Test
    public void givesNoEyesForABlankPicture() throws Exception {
        EyeDetectTask task = new EyeDetectTask(PhotoApp.getContext());
        task.execute(Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888));
        // A picture with no face gives a null result.
        assertNull(task.get());
    }
}
