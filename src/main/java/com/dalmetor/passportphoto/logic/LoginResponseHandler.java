/*
 * Turns the server's reply to a login request into a result. An error value of 1 posts the failure
 * callback. Any other value stores the returned token on the session user, saves that user and
 * asks the account service to load the user's details, handing it the success callback.
 */
package com.dalmetor.passportphoto.logic;

import android.os.Handler;

import org.json.JSONException;

import passport.photo.data.SessionManager;

public class LoginResponseHandler extends RequestTask {

    Handler mHandler;
    Runnable successRunnable;
    Runnable failureRunnable;

    public LoginResponseHandler(Handler handler, Runnable successRunnable, Runnable failureRunnable) {
        // The base task gets no handler or callback; this class posts its own through mHandler.
        super(null, null);
        mHandler = handler;
        this.successRunnable = successRunnable;
        this.failureRunnable = failureRunnable;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // With no reply, neither callback is posted.
        if (response == null) {
            return;
        }
        try {
            if (response.getInt("error") == 1) {
                if (mHandler != null && failureRunnable != null)
                    mHandler.post(failureRunnable);
            } else {
                String token = response.getString("t");
                SessionManager.getInstance().getUser().token = token;
                SessionManager.getInstance().saveUser(PhotoApp.getContext());
                // The success callback is passed on here rather than posted.
                AccountService.getInstance().fetchUserInfo(mHandler, successRunnable);
            }
        } catch (JSONException e) {
            // A reply without its error or token field fails the login.
            e.printStackTrace();
            if (mHandler != null && failureRunnable != null)
                mHandler.post(failureRunnable);
        }
    }
}
