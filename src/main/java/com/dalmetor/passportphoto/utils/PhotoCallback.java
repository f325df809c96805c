package com.dalmetor.passportphoto.utils;

import android.graphics.Bitmap;

/**
 * Receives the upright picture that CameraHelper.takePhoto took.
 */
public interface PhotoCallback {
    void onPhotoCaptured(Bitmap bitmap, String s);
}
