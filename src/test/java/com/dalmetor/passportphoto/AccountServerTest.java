/*
 * Drives the login and feedback screens under Robolectric against a PhotoServer started fresh
 * before each test. It asserts on toasts, button state, started activities and the session
 * singleton. setUp resets the session first, so each test begins logged out, and keeps the server
 * handle so the feedback test can read what the server received. The sign-in test reads the sent
 * code back from PhotoServer.lastCode and waits on background work with TestSupport.waitFor. The
 * login-answer test feeds JSON straight into a LoginResponseHandler and drains the main looper to
 * run the callbacks posted through its Handler.
 */
package com.dalmetor.passportphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmetor.passportphoto.activity.AccountFeedbackActivity;
import com.dalmetor.passportphoto.activity.LoginActivity;
import com.dalmetor.passportphoto.activity.ProtocolActivity;
import com.dalmetor.passportphoto.logic.LoginResponseHandler;
import com.dalmetor.passportphoto.logic.PhotoApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import passport.photo.data.SessionManager;
import standin.server.PhotoServer;

/** Sign-in, the login answer's branches, the protocol texts and feedback, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {
    /**
     * Kept from setUp so a test can inspect the server's recorded feedback list.
     */
    private PhotoServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts, so no login or photo from an earlier test carries into
        // this one.
        TestSupport.resetSession();
        server = PhotoServer.start();
    }

    /** LoginActivity toasts its "msg" extra, which Robolectric's toast refuses when missing. */
    private static LoginActivity openLogin() {
        Intent intent = new Intent(PhotoApp.getContext(), LoginActivity.class).putExtra("msg", "请先登录");
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Sets the text of the EditText with the given id; a ClassCastException results if the id
     * names another view type.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signInWithWrongThenRightCode() throws Exception {
        LoginActivity activity = openLogin();
        // Ten digits: the verify button rejects the number with a toast before any request goes
        // out.
        type(activity, R.id.editText_phone, "1380000123");
        activity.findViewById(R.id.button_verify).performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.editText_phone, "13800001234");
        activity.findViewById(R.id.button_verify).performClick();
        // Checked right after the click: with a valid number the button is disabled while the code
        // is pending.
        assertFalse(activity.findViewById(R.id.button_verify).isEnabled());
        // The code is produced on the server side, so the test polls until the server has one
        // recorded for this number.
        TestSupport.waitFor(() -> PhotoServer.lastCode("13800001234") != null);
        String code = PhotoServer.lastCode("13800001234");

        // A code may begin with a zero; it goes to the server as typed.
        type(activity, R.id.editText_verify, code.equals("012345") ? "012346" : "012345");
        // The typed code is six digits but never the one the server issued, so the server must
        // reject it; for example, a real 012345 makes the test send 012346.
        activity.findViewById(R.id.button_login).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves the screen open for another try.
        assertFalse(activity.isFinishing());

        type(activity, R.id.editText_verify, code);
        activity.findViewById(R.id.button_login).performClick();
        // A right code finishes LoginActivity; only after that are the session's login state and
        // account checked.
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals("13800001234", SessionManager.getInstance().getUser().account);
    }

    @Test
    public void loginAnswerBranches() throws Exception {
        List<String> ran = new ArrayList<>();
        // Each callback only records its name, so the list shows which branch ran and in what
        // order.
        LoginResponseHandler handler = new LoginResponseHandler(new Handler(Looper.getMainLooper()),
                () -> ran.add("success"), () -> ran.add("failure"));
        handler.onComplete();
        // Drains the main looper so that any callback posted through the Handler would have run
        // before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(ran.isEmpty());

        // A nonzero error field takes the failure branch.
        handler.response = new JSONObject("{\"error\":1}");
        handler.onComplete();
        ShadowLooper.idleMainLooper();
        assertEquals("[failure]", ran.toString());

        // A token the server does not know: the user info fetch fails, so no login window starts.
        handler.response = new JSONObject("{\"error\":0,\"t\":\"unknown\"}");
        handler.onComplete();
        // Success also involves a user info fetch, so the callback can arrive later than one
        // looper idle; the test waits for a second entry instead.
        TestSupport.waitFor(() -> ran.size() == 2);
        assertEquals("success", ran.get(1));
        // The token is stored even though the fetch fails, yet isLoggedIn stays false.
        assertEquals("unknown", SessionManager.getInstance().getUser().token);
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void protocolAndPrivacyLinksShowTheirTexts() {
        LoginActivity login = openLogin();
        // Parallel arrays: entry i of links, titles and texts belong to the same link.
        int[] links = {R.id.textView_protocol, R.id.textView_private};
        int[] titles = {R.string.protocol_title, R.string.privacy_title};
        int[] texts = {R.string.protocol_text, R.string.privacy_text};
        for (int i = 0; i < 2; i++) {
            login.findViewById(links[i]).performClick();
            // The click only records the intent; the test builds ProtocolActivity from it by hand
            // to check which title and text it carries.
            Intent intent = shadowOf(login).getNextStartedActivity();
            ProtocolActivity activity = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
            assertEquals(activity.getString(titles[i]), ((TextView) activity.findViewById(R.id.middleText)).getText().toString());
            assertEquals(activity.getString(texts[i]), ((TextView) activity.findViewById(R.id.textView_content)).getText().toString());
        }
    }

    @Test
    public void feedbackNeedsBothFieldsAndReachesTheServer() throws Exception {
        // Started with no extras and no login.
        AccountFeedbackActivity activity = Robolectric.buildActivity(AccountFeedbackActivity.class).setup().get();
        type(activity, R.id.editText_content, "照片太暗");
        activity.findViewById(R.id.button_submit).performClick();
        // With only the content filled in, submission is refused and the screen stays open.
        assertEquals("请填写表单", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(activity, R.id.editText_mail, "a@b.cn");
        // With both fields set, the toast and finish happen at once, while the send completes in
        // the background; hence the wait on server.feedback.
        activity.findViewById(R.id.button_submit).performClick();
        assertEquals("已反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The server records each feedback as the email, a colon and space, then the content.
        TestSupport.waitFor(() -> server.feedback.contains("a@b.cn: 照片太暗"));
    }
}
