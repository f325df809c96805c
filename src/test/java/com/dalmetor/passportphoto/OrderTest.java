/*
 * Tests PreviewActivity's pay and save buttons and the order list for a logged-in user with one
 * finished photo. setUp builds a blue 295 x 413 bitmap, saves a thumbnail of it under orderNo and
 * the full image under photoId, and makes the item both the first in the list and the current
 * photo. The pay test counts the executor's completed tasks to know an unpaid request is over,
 * then flips PhotoServer's paid flag. The order test clears the session thumbnail before opening
 * the list and preview.
 */
package com.dalmetor.passportphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmetor.passportphoto.activity.AccountOrderActivity;
import com.dalmetor.passportphoto.activity.PreviewActivity;
import com.dalmetor.passportphoto.logic.PhotoApp;
import com.dalmetor.passportphoto.logic.TaskExecutor;
import com.dalmetor.passportphoto.utils.PhotoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import passport.photo.data.PhotoItem;
import passport.photo.data.SessionManager;
import standin.server.PhotoServer;

/** Pay, save and the order list of a finished photo. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Shared with the tests, which set its processed flag or read it back.
     */
    private PhotoItem item;

    /** A finished photo as ChangeBGActivity's confirm leaves it: saved files, in the list, current. */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetSession();
        PhotoServer.start();
        TestSupport.login();
        Bitmap bitmap = Bitmap.createBitmap(295, 413, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        item = new PhotoItem("photo_1700000000000_0", 0);
        item.size = SessionManager.getInstance().getSelectedSize();
        item.background = 1;
        // orderNo and photoId are used here as file paths: the first for the thumbnail, the second
        // for the full image.
        item.orderNo = PhotoUtils.getJpgPath(PhotoApp.getContext(), item.path);
        PhotoUtils.savePng(PhotoUtils.createThumbnail(bitmap), item.orderNo);
        item.photoId = PhotoUtils.getNumberedJpgPath(PhotoApp.getContext(), item.path);
        PhotoUtils.savePng(bitmap, item.photoId);
        SessionManager.getInstance().getUser().getPhotos().add(item);
        SessionManager.getInstance().setCurrentPhoto(item);
        SessionManager.getInstance().thumbnail = bitmap;
    }

    @Test
    public void payTurnsIntoSaveOnlyWhenPaid() throws Exception {
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        View pay = activity.findViewById(R.id.button_pay);
        View save = activity.findViewById(R.id.button_save);
        ThreadPoolExecutor executor = TaskExecutor.getInstance().executor;
        // Count before the click; any later increase means the pay request's task has finished.
        long done = executor.getCompletedTaskCount();
        pay.performClick();
        TestSupport.waitFor(() -> executor.getCompletedTaskCount() > done);
        // Unpaid, the buttons stay as they were and the photo stays unprocessed.
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals(View.INVISIBLE, save.getVisibility());
        assertFalse(item.processed);

        PhotoServer.setPaidForTest(true);
        // The flag is reset in finally, so a failed wait cannot leave the static paid state set
        // for later tests.
        try {
            pay.performClick();
            TestSupport.waitFor(() -> save.getVisibility() == View.VISIBLE);
        } finally {
            PhotoServer.setPaidForTest(false);
        }
        assertEquals(View.INVISIBLE, pay.getVisibility());
        assertTrue(item.processed);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheSheetToTheGallery() {
        // Marked processed before the screen opens, so the save button can be used at once.
        item.processed = true;
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        // The 6-inch sheet is what gets saved, which is why the file name ends in _A6.jpg.
        activity.findViewById(R.id.button_6inch).performClick();
        activity.findViewById(R.id.button_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.endsWith("_A6.jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void orderListShowsThePhotoAndReopensItsPreview() throws Exception {
        // Cleared so that the session's bitmap cannot supply what the list and preview show.
        SessionManager.getInstance().thumbnail = null;
        AccountOrderActivity activity = Robolectric.buildActivity(AccountOrderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listview);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("一寸(白底)", ((TextView) row.findViewById(R.id.textView_spec)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.imageView_thumb)).getDrawable());

        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries src 1; PreviewTest shows that with src 1 and a photo not ready, pay
        // stays disabled.
        assertEquals(1, intent.getIntExtra("src", 0));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // Single becomes enabled once the photo has loaded in the background; pay must then be
        // enabled too, with one view shown.
        TestSupport.waitFor(() -> preview.findViewById(R.id.button_single).isEnabled());
        assertTrue(preview.findViewById(R.id.button_pay).isEnabled());
        assertEquals(1, ((android.view.ViewGroup) preview.findViewById(R.id.constraintLayout_image)).getChildCount());
    }
}
