/*
 * Checks PreviewActivity switching between one PhotoView and an A6PhotoView sheet, and that pay
 * stays off for a photo not yet downloaded. The first test sets a 150 x 210 blue photo as the
 * session thumbnail and current photo, then samples the sheet's bitmap around the first copy's
 * corner using the view's own mmToPx and margins. The second test opens the screen with src 1 and
 * an item marked not ready.
 */
package com.dalmetor.passportphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import com.dalmetor.passportphoto.activity.PreviewActivity;
import com.dalmetor.passportphoto.logic.PhotoApp;
import com.dalmetor.passportphoto.utils.A6PhotoView;
import com.dalmetor.passportphoto.utils.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import passport.photo.data.PhotoItem;
import passport.photo.data.SessionManager;

/** The single photo and the 6-inch sheet of copies. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @Test
    public void showsSingleAndSixInchSheet() throws Exception {
        TestSupport.resetSession();
        TestSupport.login();
        // 6 px per mm, not the 11.8 of 300 dpi: the sheet is 152 x 102 mm at that scale.
        Bitmap photo = Bitmap.createBitmap(150, 210, Bitmap.Config.ARGB_8888);
        // Blue fills the copies, so a blue pixel on the sheet belongs to a photo.
        photo.eraseColor(Color.BLUE);
        PhotoItem item = new PhotoItem("photo_1700000000000_0", 0);
        item.size = SessionManager.getInstance().getSelectedSize();
        SessionManager.getInstance().setCurrentPhoto(item);
        SessionManager.getInstance().thumbnail = photo;
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.constraintLayout_image);
        assertTrue(container.getChildAt(0) instanceof PhotoView);

        activity.findViewById(R.id.button_6inch).performClick();
        A6PhotoView sheet = (A6PhotoView) container.getChildAt(0);
        // Eight 25x35 mm copies; a cut line runs from the sheet's top edge to the first copy.
        assertEquals(4, sheet.columns);
        assertEquals(2, sheet.rows);
        int left = sheet.mmToPx(sheet.leftMargin), top = sheet.mmToPx(sheet.topMargin);
        Bitmap printed = sheet.getBitmap();
        // 912 x 612 px is 152 x 102 mm at 6 px per mm.
        assertEquals(912, printed.getWidth());
        assertEquals(612, printed.getHeight());
        // The rightmost column at the first copy's top edge is not white, so a horizontal cut line
        // reaches the sheet's right edge.
        assertTrue(printed.getPixel(printed.getWidth() - 1, top) != Color.WHITE);
        // 10 px inside the first copy's corner is the photo itself.
        assertEquals(Color.BLUE, printed.getPixel(left + 10, top + 10));
        // Left of the copy and halfway up its top margin is bare paper.
        assertEquals(Color.WHITE, printed.getPixel(left - 10, top / 2));
        // In line with the copy's left edge, inside the top margin, lies the vertical cut line.
        assertTrue(printed.getPixel(left, top / 2) != Color.WHITE);

        activity.findViewById(R.id.button_single).performClick();
        // Going back leaves a single child, so the sheet is replaced, not stacked.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof PhotoView);
    }

    @Test
    public void payWaitsForTheDownloadedPhoto() throws Exception {
        TestSupport.resetSession();
        PhotoItem item = new PhotoItem("photo_1700000000000_0", 0);
        item.ready = false;
        SessionManager.getInstance().setCurrentPhoto(item);
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(PhotoApp.getContext(), PreviewActivity.class).putExtra("src", 1)).setup().get();
        // With ready false and src 1, pay is disabled straight after setup.
        assertFalse(activity.findViewById(R.id.button_pay).isEnabled());
    }
}
