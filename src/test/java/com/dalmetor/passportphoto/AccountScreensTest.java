/*
 * Robolectric tests for the custom size screen, the about screen and the size formatting. Each
 * test starts from a session reset by TestSupport. The screens are driven by typing into EditTexts
 * and clicking views. The tests then check toasts, session state, started activities and files on
 * disk. The cache test also checks that the app restarts into MainActivity and kills its own
 * process.
 */
package com.dalmetor.passportphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmetor.passportphoto.activity.AccountAboutActivity;
import com.dalmetor.passportphoto.activity.CustomSpecActivity;
import com.dalmetor.passportphoto.activity.MainActivity;
import com.dalmetor.passportphoto.activity.TakeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import passport.photo.data.PhotoSize;
import passport.photo.data.SessionManager;

/** The custom size screen and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() throws Exception {
        // Resets the shared SessionManager state, so a size or index stored by one test can't leak
        // into the next.
        TestSupport.resetSession();
    }

    /**
     * setText fires the field's text watchers, which is how typing in the millimetre fields
     * recomputes the pixel fields.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void customSizeFillsPixelsAndStoresTheSize() {
        CustomSpecActivity activity = Robolectric.buildActivity(CustomSpecActivity.class).setup().get();
        type(activity, R.id.editText_swidth, "25");
        type(activity, R.id.editText_sheight, "35");
        // The expected pixels match 25 x 35 mm at 300 dpi: 25 / 25.4 × 300 ≈ 295.3 rounds to 295,
        // and 35 / 25.4 × 300 ≈ 413.4 rounds to 413.
        assertEquals("295", ((EditText) activity.findViewById(R.id.editText_width)).getText().toString());
        assertEquals("413", ((EditText) activity.findViewById(R.id.editText_height)).getText().toString());

        // Numbers are filled in but the name is empty, so the name check's toast is expected
        // first.
        activity.findViewById(R.id.button_ok).performClick();
        assertEquals("请输入名称或者用途", ShadowToast.getTextOfLatestToast());
        // A non-numeric width must be rejected by its own toast before anything is stored.
        type(activity, R.id.editText_width, "x");
        activity.findViewById(R.id.button_ok).performClick();
        assertEquals("请输入合适的数字", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.editText_width, "295");
        type(activity, R.id.editText_name, "签证");
        activity.findViewById(R.id.button_ok).performClick();
        PhotoSize size = SessionManager.getInstance().getSelectedSize();
        // Index -1 marks a custom size as opposed to one picked from the list; the label and
        // heightPx come from the typed values.
        assertEquals(-1, SessionManager.getInstance().getSizeIndex());
        assertEquals("签证", size.label);
        assertEquals(413, size.heightPx);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TakeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void customSizeWithBadDpiToasts() {
        CustomSpecActivity activity = Robolectric.buildActivity(CustomSpecActivity.class).setup().get();
        // With the dpi cleared, typing a width can't be converted, so a toast appears and the
        // pixel width stays empty.
        type(activity, R.id.editText_dpi, "");
        type(activity, R.id.editText_swidth, "25");
        assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.editText_width)).getText().toString());
    }

    @Test
    public void aboutShowsVersionAndClearsCache() throws Exception {
        AccountAboutActivity activity = Robolectric.buildActivity(AccountAboutActivity.class).setup().get();
        // The label is built from the app's version name, which the test build reports as 1.0.
        assertEquals("版本:1.0", ((TextView) activity.findViewById(R.id.textView_version)).getText().toString());
        File files = activity.getFilesDir();
        // 2048 bytes in the files directory plus 1024 in the external cache make 3072 bytes, which
        // the dialog reports as 3.00KB.
        java.nio.file.Files.write(new File(files, "photo.png").toPath(), new byte[2048]);
        // External storage is marked mounted so getExternalCacheDir returns a usable directory in
        // the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cached = new File(activity.getExternalCacheDir(), "temp.png");
        java.nio.file.Files.write(cached.toPath(), new byte[1024]);

        activity.findViewById(R.id.textView_clear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("可以清除3.00KB"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work so the clearing and restart posted by the confirm
        // button finish before the asserts.
        ShadowLooper.idleMainLooper();
        // The whole files directory is gone, not just the file written into it.
        assertFalse(files.exists());
        assertFalse(cached.exists());
        // The restart goes through the application context, so the started intent is read from the
        // application's shadow, not the activity's.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void sizesAreFormatted() {
        // 1023 bytes is below one KB and prints as "0K" with no decimals. 1536 / 1024 = 1.5 prints
        // "1.50KB", and 2 × 1024 × 1024 bytes prints "2.00MB".
        assertEquals("0K", AccountAboutActivity.formatSize(1023));
        assertEquals("1.50KB", AccountAboutActivity.formatSize(1536));
        assertEquals("2.00MB", AccountAboutActivity.formatSize(2 * 1024 * 1024));
        // getDimensionText joins the width and height in millimetres, 25 and 35, as "25x35mm".
        assertEquals("25x35mm", new PhotoSize(0, -1, 413, 25, 35, "x").getDimensionText());
    }
}
