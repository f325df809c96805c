/*
 * Passes the handler and success callback straight to the base task and adds nothing on
 * completion.
 */
package com.dalmetor.passportphoto.logic;

import android.os.Handler;

public class ResponseHandler extends RequestTask {

    public ResponseHandler(Handler handler, Runnable successRunnable) {
        super(handler, successRunnable);
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }
}
