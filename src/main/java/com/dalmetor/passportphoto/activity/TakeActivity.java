/*
 * Drives a camera screen whose photo, or a picked gallery image, is saved as a PNG at the temp dir
 * path and stored as the session thumbnail before ChangeBGActivity starts and this activity
 * finishes. CameraHelper owns the camera: surface callbacks open and release it, and each button
 * calls release() before openCamera. Capturing swaps the take controls and preview for the confirm
 * controls and a still image, and redo swaps them back. The album button releases the camera and
 * leaves onActivityResult to reopen it unless an image goes on to be loaded. Capture and album
 * loading both need SessionManager.requireToken() to be non-null.
 */
package com.dalmetor.passportphoto.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.dalmetor.passportphoto.R;
import com.dalmetor.passportphoto.utils.CameraHelper;
import com.dalmetor.passportphoto.utils.PhotoCallback;
import com.dalmetor.passportphoto.utils.PhotoUtils;

import passport.photo.data.SessionManager;

public class TakeActivity extends BaseActivity implements View.OnClickListener{

    SurfaceView surfaceView;          //取景器
    ImageView switchCameraButton, takeButton, albumButton, confirmImageView;    //切换摄像头，拍照，打开相册, 放确认的图片
    ConstraintLayout takeLayout, confirmLayout;  //拍照按钮布局，确认按钮布局
    Button confirmButton, redoButton;            //确认，重拍
    TextView sizeTextView; //显示想拍照的规格

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper; it is
     * handed to takePhoto together with the callback.
     */
    Handler handler = new Handler();
    SurfaceHolder surfaceHolder;
    CameraHelper cameraHelper;
    /**
     * Gates opening the camera in surfaceCreated. Opening the album clears it, so the
     * surfaceCreated on return leaves the camera to onActivityResult; every surfaceCreated sets it
     * back, so later ones open the camera again.
     */
    boolean previewEnabled = false;

    /**
     * Set only by onPhotoCaptured; the confirm button, which is only visible after a capture,
     * hands it on as the session thumbnail.
     */
    Bitmap capturedBitmap;
    /**
     * -1 means no camera has been chosen yet; the first surfaceCreated resolves it through
     * findCameraId, and the switch button replaces it.
     */
    int cameraId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_take);
        initViews();
        initListeners();
    }

    private void initListeners() {
        switchCameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initViews() {
        switchCameraButton = (ImageView)  findViewById(R.id.take_switchcamera);
        albumButton = (ImageView)  findViewById(R.id.select_album);
        takeButton = (ImageView)  findViewById(R.id.select_take);
        surfaceView = (SurfaceView) findViewById(R.id.cameraGLSurfaceView);
        takeLayout = (ConstraintLayout)findViewById(R.id.layout_bottom_take);
        confirmLayout = (ConstraintLayout)findViewById(R.id.layout_bottom_confirm);
        confirmButton = (Button)findViewById(R.id.button_confirm);
        redoButton = (Button)findViewById(R.id.button_redo);
        confirmImageView = (ImageView)findViewById(R.id.confirmImageView);
        sizeTextView = (TextView)findViewById(R.id.textView_size);
        // Reads the size chosen earlier in the session; getSelectedSize() must be non-null here,
        // or reading label fails and onCreate aborts.
        sizeTextView.setText("已选规格：" + SessionManager.getInstance().getSelectedSize().label);
        // Start in take mode: the confirm controls stay hidden until a photo is captured.
        confirmLayout.setVisibility(View.INVISIBLE);

        surfaceHolder = surfaceView.getHolder();
        // One helper serves the activity's whole lifetime, and every camera open and release below
        // goes through it.
        cameraHelper = new CameraHelper(surfaceHolder);
        previewEnabled = true;

        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if(previewEnabled){
                    // Only the first creation resolves an id; later ones reuse the current id,
                    // including one chosen by the switch button.
                    if (cameraId == -1)
                        cameraId = cameraHelper.findCameraId(cameraId);
                    cameraHelper.openCamera(cameraId);
                }
                previewEnabled = true;
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The surface goes away when the activity leaves the screen, so the camera is
                // freed here and reopened by the next surfaceCreated.
                cameraHelper.release();
            }
        });
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Points the picker at the public Pictures directory path; 1212 is the request code that
        // onActivityResult matches.
        Uri data = Uri.parse( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ).getPath() );
        intent.setDataAndType(data,"image/*");
        this.startActivityForResult(intent, 1212);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other request codes, cancellation and failure all fall through to the reopen at the end,
        // because the album button released the camera.
        if (resultCode == RESULT_OK && requestCode == 1212) {
            // A successful result without data still yields no image, so the camera is restarted
            // just as on cancel.
            if (intent == null) {
                cameraHelper.release();
                cameraHelper.openCamera(cameraId);
                return;
            }
            // Without a token the picked image is ignored and the camera reopened below.
            if (SessionManager.getInstance().requireToken() != null) {
                loadPickedImage(intent.getData());
                // The camera stays released here, because a successfully loaded image leads to
                // finish().
                return;
            }
        }
        cameraHelper.release();
        cameraHelper.openCamera(cameraId);
    }

    /**
     * Loads the picked image asynchronously through Glide, so this method returns before the
     * bitmap exists and all follow-up work runs in onResourceReady. On a load failure only the
     * default handling runs, and the activity stays as it is.
     */
    public void loadPickedImage(Uri uri)
    {
        try
        {
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {

                @Override
                @SuppressLint("NewApi")
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    // The scaled bitmap, not the original, is both saved and used as the
                    // thumbnail.
                    bitmap = PhotoUtils.scaleBitmap(bitmap, 960, 1280);
                    // The file is written first, and the same temp dir path is passed as filepath,
                    // so ChangeBGActivity gets the file that was just saved.
                    PhotoUtils.savePng(bitmap, PhotoUtils.getTempDir(TakeActivity.this));
                    Intent intent = new Intent(TakeActivity.this, ChangeBGActivity.class);
                    intent.putExtra("filepath", PhotoUtils.getTempDir(TakeActivity.this));
                    SessionManager.getInstance().thumbnail = bitmap;
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable drawable){
                    super.onLoadFailed(e,drawable);
                }
            };
            Glide.with(this).load(uri).asBitmap().into(target);
            Log.d("uri", uri.toString());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_confirm://确认，bgactivity输出路径，output file

                // Relies on onPhotoCaptured having already saved the PNG at this temp dir path.
                Intent intent = new Intent(this, ChangeBGActivity.class);
                intent.putExtra("filepath", PhotoUtils.getTempDir(this));
                SessionManager.getInstance().thumbnail = capturedBitmap;
                startActivity(intent);
                finish();
                return;

            case R.id.button_redo:
                confirmLayout.setVisibility(View.INVISIBLE);
                takeLayout.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.VISIBLE);
                confirmImageView.setVisibility(View.INVISIBLE);
                // The camera is released before it is reopened, as in every restart in this class.
                cameraHelper.release();
                cameraHelper.openCamera(cameraId);
                return;

            case R.id.select_album:
                previewEnabled = false;
                // Release now so the camera is free while the picker is in front.
                cameraHelper.release();
                openAlbum();
                return;

            case R.id.select_take:
                // Without a token the tap does nothing and the preview keeps running.
                if (SessionManager.getInstance().requireToken() != null) {
                    cameraHelper.takePhoto(cameraId, this, handler, new PhotoCallback() {
                        @Override
                        public void onPhotoCaptured(Bitmap bitmap, String s) {
                            // Switch to confirm mode: hide the take controls and the preview, and
                            // show the captured still.
                            takeLayout.setVisibility(View.INVISIBLE);
                            confirmLayout.setVisibility(View.VISIBLE);
                            surfaceView.setVisibility(View.INVISIBLE);
                            confirmImageView.setVisibility(View.VISIBLE);
                            confirmImageView.setImageBitmap(bitmap);
                            capturedBitmap = bitmap;
                            // Saved right away, so the confirm button only has to pass the path.
                            PhotoUtils.savePng(bitmap, PhotoUtils.getTempDir(TakeActivity.this));
                        }
                    });
                }
                return;

            case R.id.take_switchcamera:
                // findCameraId receives the current id and its result becomes the new id; the
                // camera is then restarted on it.
                cameraId = cameraHelper.findCameraId(cameraId);
                cameraHelper.release();
                cameraHelper.openCamera(cameraId);
                return;
        }
    }
}
