/*
 * Drives MainActivity through its bottom bar, the passport page, the size-list page and the
 * account page. The tests check the fragment in the frame layout, the marker under each slot, the
 * session's size index and the intents sent to the application. Each test resets the session, then
 * start builds the activity and drains the main looper, because fragment changes only settle after
 * the queued work runs. tap does the same after every click. started takes the next intent from
 * the application's shadow, so successive calls return the started activities in order.
 */
package com.dalmetor.passportphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.dalmetor.passportphoto.activity.AccountAboutActivity;
import com.dalmetor.passportphoto.activity.AccountFeedbackActivity;
import com.dalmetor.passportphoto.activity.AccountOrderActivity;
import com.dalmetor.passportphoto.activity.CustomSpecActivity;
import com.dalmetor.passportphoto.activity.LoginActivity;
import com.dalmetor.passportphoto.activity.MainActivity;
import com.dalmetor.passportphoto.activity.TakeActivity;
import com.dalmetor.passportphoto.utils.PhotoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ui.AccountFragment;
import app.ui.PassportFragment;
import app.ui.SpecFragment;
import app.ui.SpecLayoutFragment;
import passport.photo.data.PhotoItem;
import passport.photo.data.SessionManager;
import passport.photo.data.UserInfo;

/** The launcher's bar and its four pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by start; each test calls start before using the other helpers.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSession();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the first page's fragment attach before any check.
        ShadowLooper.idleMainLooper();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Fragment page() {
        // The page shown is whatever fragment the frame layout holds.
        return activity.getFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private Intent started() {
        // Read from the application's shadow rather than the activity's, so intents started by
        // fragments are seen too.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void barSwapsPagesAndMarksTheSlot() {
        start();
        assertTrue(page() instanceof PassportFragment);
        // Slots are tapped 2, 3 and 4, then 1 again, so the last step shows that returning to the
        // first page works as well.
        int[] slots = {R.id.linearLayoutBar2, R.id.linearLayoutBar3, R.id.linearLayoutBar4, R.id.linearLayoutBar1};
        Class<?>[] pages = {SpecFragment.class, SpecLayoutFragment.class, AccountFragment.class, PassportFragment.class};
        int[] marks = {R.id.viewBar2, R.id.viewBar3, R.id.viewBar4, R.id.viewBar1};
        int[] all = {R.id.viewBar1, R.id.viewBar2, R.id.viewBar3, R.id.viewBar4};
        for (int i = 0; i < slots.length; i++) {
            tap(slots[i]);
            assertTrue(pages[i].isInstance(page()));
            for (int mark : all) {
                // Only the tapped slot's marker is VISIBLE; the other three are INVISIBLE, not
                // GONE.
                assertEquals(mark == marks[i] ? View.VISIBLE : View.INVISIBLE, activity.findViewById(mark).getVisibility());
            }
        }
    }

    @Test
    public void passportPageSelectsSizeAndOpensCamera() {
        start();
        assertEquals("一寸", text(R.id.textView_n1));
        assertEquals("295x413", text(R.id.textView_s1));
        assertEquals("大一寸", text(R.id.textView_n5));
        tap(R.id.button_2inch);
        // The 2-inch button stores index 2 and goes straight to the camera screen.
        assertEquals(2, SessionManager.getInstance().getSizeIndex());
        assertEquals(TakeActivity.class.getName(), started().getComponent().getClassName());
        tap(R.id.button_custom_spec);
        // On the passport page, custom spec switches to the size-list page in place instead of
        // starting an activity.
        assertTrue(page() instanceof SpecFragment);
    }

    @Test
    public void sizeListFiltersAndSelects() throws Exception {
        start();
        tap(R.id.linearLayoutBar2);
        RecyclerView list = activity.findViewById(R.id.listview);
        // All 20 sizes are laid out before filtering.
        assertEquals(20, list.getChildCount());
        assertEquals("295x413px | 25x35mm", ((TextView) list.getChildAt(0).findViewById(R.id.textView_size)).getText().toString());
        ((SearchView) activity.findViewById(R.id.searchbox)).setQuery("护照", false);
        // Filtering finishes asynchronously, so the test waits until one row is left.
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        assertEquals("390x567px | 33x48mm", ((TextView) list.getChildAt(0).findViewById(R.id.textView_size)).getText().toString());
        list.getChildAt(0).performClick();
        // The filtered row keeps its index in the full list, 18, not its row position 0.
        assertEquals(18, SessionManager.getInstance().getSizeIndex());
        assertEquals(TakeActivity.class.getName(), started().getComponent().getClassName());
        tap(R.id.button_custom_spec);
        // On the size-list page, custom spec opens CustomSpecActivity instead.
        assertEquals(CustomSpecActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void accountPageLinksWhenLoggedOut() {
        start();
        tap(R.id.linearLayoutBar4);
        assertEquals("立即登录", text(R.id.textView_name));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_logout).getVisibility());
        // Parallel arrays: each link must start the screen at the same index; while logged out,
        // the face link goes to LoginActivity.
        int[] links = {R.id.layout_face, R.id.layout_order, R.id.layout_feedback, R.id.layout_about};
        Class<?>[] screens = {LoginActivity.class, AccountOrderActivity.class, AccountFeedbackActivity.class, AccountAboutActivity.class};
        for (int i = 0; i < links.length; i++) {
            tap(links[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        tap(R.id.layout_score);
        // Rating opens a market URI for the app's package rather than a component.
        assertEquals("market://details?id=com.dalmetor.passportphoto", started().getData().toString());
    }

    @Test
    public void accountPageShowsMaskedPhoneAndLogsOut() throws Exception {
        // The returned user is edited in place before start, and the page reads these edits.
        UserInfo user = TestSupport.login();
        // The phone is stored encrypted; the page shows it with only the first three and last four
        // digits visible.
        user.phone = PhotoUtils.aesEncrypt("13800001234");
        user.photos.add(new PhotoItem("/data/photo_0001.png", 0));
        start();
        tap(R.id.linearLayoutBar4);
        assertEquals("共计1笔订单", text(R.id.textView_ordernum));
        assertEquals("138xxxx1234(已登录)", text(R.id.textView_name));
        tap(R.id.button_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming logout clears the token; the page stays open, switches back to the logged-out
        // text and hides the button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, SessionManager.getInstance().getUser().token);
        assertEquals("立即登录", text(R.id.textView_name));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_logout).getVisibility());
    }
}
