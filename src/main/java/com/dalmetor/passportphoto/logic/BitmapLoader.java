package com.dalmetor.passportphoto.logic;

import android.graphics.Bitmap;
import android.os.Handler;

import com.dalmetor.passportphoto.utils.PhotoUtils;

/**
 * Decodes a saved photo file off the UI thread, then runs the runnable on the handler.
 * AccountService.downloadPhoto fills bitmap from the server instead.
 */
public class BitmapLoader implements Runnable {
    private String photoId;
    private Handler handler;
    private Runnable runnable;
    Bitmap bitmap;

    public BitmapLoader(String photoId, Handler handler, Runnable runnable) {
        this.photoId = photoId;
        this.handler = handler;
        this.runnable = runnable;
    }

    public void load() {
        TaskExecutor.getInstance().executor.execute(this);
    }

    @Override
    public void run() {
        byte[] data = PhotoUtils.readFileBytes(photoId);
        bitmap = data == null ? null : PhotoUtils.decodeBitmap(data);
        handler.post(runnable);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
