/*
 * Tests SessionManager saving and restoring the user. restart clears the private static instance
 * field by reflection, so the next getInstance builds a new manager that has to read what saveUser
 * or clearUser wrote. The other tests cover the one-day token lifetime and that a user without an
 * id keeps no photos.
 */
package com.dalmetor.passportphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmetor.passportphoto.logic.PhotoApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import passport.photo.data.PhotoItem;
import passport.photo.data.SessionManager;
import passport.photo.data.UserInfo;

/** The user and its photos survive a restart through the "user" file; logout clears the token. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSession();
    }

    private static SessionManager restart() throws Exception {
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Passing null as the target sets the static field, dropping the current singleton.
        instance.set(null, null);
        return SessionManager.getInstance();
    }

    @Test
    public void userAndPhotosAreRestoredAndLogoutClearsToken() throws Exception {
        UserInfo user = TestSupport.login();
        user.phone = "encrypted";
        user.getPhotos().add(new PhotoItem("/files/photo_0001.png", 2));
        SessionManager.getInstance().saveUser(PhotoApp.getContext());

        SessionManager session = restart();
        assertTrue(session.isLoggedIn());
        assertEquals("encrypted", session.getUser().phone);
        // The item built with value 2 still renders its spec text after the restart, so that value
        // was stored.
        assertEquals("二寸(红底)", session.getUser().getPhotos().get(0).getSpecText());
        assertEquals("/files/photo_0001.png", session.getUser().describePhotos());

        // clearUser's change must also be written out, since it is only checked after another
        // restart.
        session.clearUser();
        session = restart();
        assertFalse(session.isLoggedIn());
        assertNull(session.getUser().token);
        assertEquals("u1", session.getUser().userId);
    }

    @Test
    public void tokenExpiresAfterOneDay() {
        UserInfo user = TestSupport.login();
        assertTrue(user.isTokenValid());
        // One day plus one second ago: 24*60*60*1000 is 86,400,000 ms, and 1000 more puts the
        // login just past the limit.
        user.loginTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000L - 1000;
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void photosWithoutUserIdAreNotKept() {
        UserInfo user = SessionManager.getInstance().getUser();
        user.getPhotos().add(new PhotoItem("/files/photo_0001.png", 0));
        // Checked on the photos field directly: adding through getPhotos leaves it empty while the
        // user has no id.
        assertEquals(0, user.photos.size());
    }
}
