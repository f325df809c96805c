package com.dalmetor.passportphoto.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

/**
 * Opens a camera with its preview on the given holder, switches between the back and the front
 * camera, and takes JPEG pictures.
 */
public class CameraHelper {
    private final SurfaceHolder holder;
    private Camera camera;

    public CameraHelper(SurfaceHolder holder) {
        this.holder = holder;
    }

    /**
     * -1 gives the back camera; any other id gives the camera facing the other way. The current id
     * is kept when no such camera exists.
     */
    public int findCameraId(int current) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        if (current != -1) {
            Camera.getCameraInfo(current, info);
            facing = info.facing == Camera.CameraInfo.CAMERA_FACING_BACK
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing)
                return i;
        }
        return current;
    }

    public void openCamera(int cameraId) {
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // The front preview is mirrored, so it turns the other way.
            camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - info.orientation) % 360 : info.orientation);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Decodes the JPEG, turns it upright for the camera's mounting and the screen's rotation, and
     * hands it to the callback on the handler.
     */
    public void takePhoto(int cameraId, Activity activity, final Handler handler, final PhotoCallback callback) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int screen = 90 * activity.getWindowManager().getDefaultDisplay().getRotation();
        final int degrees = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (info.orientation + screen) % 360 : (info.orientation - screen + 360) % 360;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                final Bitmap upright = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPhotoCaptured(upright, null);
                    }
                });
            }
        });
    }
}
