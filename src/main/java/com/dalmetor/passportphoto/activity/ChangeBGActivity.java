/*
 * Lets the user put a red, white or blue background behind a processed photo and save the result.
 * onCreate reads the file named by the "filepath" extra, sends it to AccountService.processPhoto
 * inside a new current PhotoItem, and shows a progress dialog. The callback decodes the returned
 * image into PhotoView and enables confirm. Each colour button updates SessionManager.mode and the
 * view's background. Confirm stores the rendered bitmap as the session thumbnail, writes a
 * thumbnail file and a full image file, adds a PhotoItem to the user's photos, saves the user, and
 * opens PreviewActivity.
 */
package com.dalmetor.passportphoto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dalmetor.passportphoto.R;
import com.dalmetor.passportphoto.logic.AccountService;
import com.dalmetor.passportphoto.utils.PhotoUtils;
import com.dalmetor.passportphoto.utils.PhotoView;
import passport.common.util.encoding.Base64Util;
import passport.photo.data.PhotoItem;
import passport.photo.data.SessionManager;

public class ChangeBGActivity extends BaseActivity implements View.OnClickListener {
    private Button redButton;
    private Button blueButton;
    private Button whiteButton;
    private Button confirmButton;
    private PhotoView photoView;
    private ConstraintLayout imageContainer;
    private ProgressDialog progressDialog;

    /**
     * This is created when the activity is constructed and is handed to processPhoto along with
     * the completion callback.
     */
    private Handler handler = new Handler();

    private String saveBitmap(Bitmap bitmap) {

        // At confirm time the current photo is the item that onCreate set and processing filled.
        String originPath = SessionManager.getInstance().getCurrentPhoto().path;
        PhotoItem photoItem = new PhotoItem(originPath, SessionManager.getInstance().getSizeIndex());
        photoItem.size = SessionManager.getInstance().getSelectedSize();
        photoItem.background = SessionManager.getInstance().mode;
        String path = PhotoUtils.getJpgPath(this, originPath);
        Bitmap thumb = PhotoUtils.createThumbnail(bitmap);
        PhotoUtils.savePng(thumb, path);
        // The thumbnail file's path is stored in orderNo and the full-size file's path in photoId.
        photoItem.orderNo = path;
        path = PhotoUtils.getNumberedJpgPath(this, originPath);
        PhotoUtils.savePng(bitmap, path);
        photoItem.photoId = path;
        // The item is added and made current before saveUser, so the saved user already includes
        // it.
        SessionManager.getInstance().getUser().getPhotos().add(photoItem);
        SessionManager.getInstance().setCurrentPhoto(photoItem);
        SessionManager.getInstance().saveUser(this);
        return path;
    }

    private void setupPhotoView(int width, int height) {
        // Clearing the container first means a repeated call replaces the PhotoView instead of
        // stacking a second one.
        imageContainer.removeAllViews();
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, height);
        // Pinning all four sides to the parent centres the view at the exact pixel size it is
        // given.
        params.leftToLeft = ConstraintSet.PARENT_ID;
        params.rightToRight = ConstraintSet.PARENT_ID;
        params.topToTop = ConstraintSet.PARENT_ID;
        params.bottomToBottom = ConstraintSet.PARENT_ID;
        photoView = new PhotoView(this);

        photoView.setLayoutParams(params);
        imageContainer.addView(photoView, params);
    }

    private void setColorListeners() {
        redButton.setOnClickListener(this);
        blueButton.setOnClickListener(this);
        whiteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initViews() {
        redButton = (Button)findViewById(R.id.imageButton_red);
        blueButton = (Button)findViewById(R.id.imageButton_blue);
        whiteButton = (Button)findViewById(R.id.imageButton_white);
        confirmButton = (Button)findViewById(R.id.imageView_confirm);

        redButton.setSelected(false);
        // White starts selected, which matches the white background the view shows after
        // processing.
        whiteButton.setSelected(true);
        blueButton.setSelected(false);
        imageContainer = (ConstraintLayout)findViewById(R.id.constraintLayout_image);

        // SessionManager.thumbnail must already be set before this activity starts, because its
        // size fixes the size of the PhotoView.
        int width = SessionManager.getInstance().thumbnail.getWidth();
        int height = SessionManager.getInstance().thumbnail.getHeight();

        setupPhotoView(width, height);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the title bar images. The colour and confirm ids reach its
        // default case and do nothing there.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.imageButton_red:
                blueButton.setSelected(false);
                whiteButton.setSelected(false);
                redButton.setSelected(true);
                // The mode codes are 0 for red, 1 for white and 2 for blue. They are saved as the
                // background of the photo item.
                SessionManager.getInstance().mode = 0;
                photoView.setBackColor(getResources().getColor(R.color.photobackred));
                break;
            case R.id.imageButton_blue:
                blueButton.setSelected(true);
                whiteButton.setSelected(false);
                redButton.setSelected(false);
                SessionManager.getInstance().mode = 2;
                photoView.setBackColor(getResources().getColor(R.color.photobackblue));
                break;
            case R.id.imageButton_white:
                blueButton.setSelected(false);
                whiteButton.setSelected(true);
                redButton.setSelected(false);
                SessionManager.getInstance().mode = 1;
                photoView.setBackColor(getResources().getColor(R.color.photobackwhite));
                break;
            case R.id.imageView_confirm:
                // Confirm is enabled only after the processing callback has loaded the result into
                // photoView.
                Bitmap bitmap = photoView.getBitmap();
                SessionManager.getInstance().thumbnail = bitmap;
                saveBitmap(bitmap);
                startActivity(new Intent(ChangeBGActivity.this, PreviewActivity.class));
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_changebg);

        initTitleBar(true);
        setTitleText("编辑");
        initViews();
        setColorListeners();
        // The file at this path is read and sent for processing. The view meanwhile shows the
        // session thumbnail.
        String path = getIntent().getStringExtra("filepath");
        photoView.setImage(SessionManager.getInstance().thumbnail, false, false);
        final PhotoItem photoItem = new PhotoItem();
        // The new current item carries the Base64 of the file named by the "filepath" extra. The
        // callback later decodes the imageData that processing put into this item. Confirm waits
        // for it, so the dialog can be cancelled without an unprocessed photo being saved.
        photoItem.idNumber = Base64Util.encode(PhotoUtils.readFileBytes(path));
        SessionManager.getInstance().setCurrentPhoto(photoItem);
        // The button stays disabled until the processing callback re-enables it.
        confirmButton.setEnabled(false);
        AccountService.getInstance().processPhoto(photoItem, handler, new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Bitmap mask = PhotoUtils.decodeBitmap(photoItem.imageData);
                photoView.setImage(mask, true, true);
                // setImage shows the white background, so white becomes the selected colour.
                whiteButton.performClick();
                confirmButton.setEnabled(true);

            }
        });

        progressDialog = new ProgressDialog(ChangeBGActivity.this);
        progressDialog.setMessage("处理中，请稍候.");
        // Cancelling only hides the dialog, because nothing here stops the request. Confirm then
        // stays disabled until the callback runs.
        progressDialog.setCancelable(true);
        progressDialog.show();

    }
}
