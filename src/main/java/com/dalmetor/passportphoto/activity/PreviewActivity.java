/*
 * Shows a photo order either alone or laid out on an A6 sheet, and lets the user pay for it or
 * save it to the gallery. onCreate reads the session's current photo first, because initViews uses
 * its processed flag to show either pay or save. The image comes from the session thumbnail. If
 * there is none, or the src extra is 1, it comes instead from a BitmapLoader or an AccountService
 * download, each given this activity as a Runnable. run then reads the loaded bitmap, enables the
 * controls and shows the single preview. The bitmap field feeds both previews, saving and pay.
 */
package com.dalmetor.passportphoto.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import passport.common.util.encoding.Base64Util;
import passport.common.util.encoding.FileNameUtil;
import com.dalmetor.passportphoto.R;
import com.dalmetor.passportphoto.logic.AccountService;
import com.dalmetor.passportphoto.logic.BitmapLoader;
import com.dalmetor.passportphoto.utils.A6PhotoView;
import com.dalmetor.passportphoto.utils.PhotoUtils;
import com.dalmetor.passportphoto.utils.PhotoView;
import passport.photo.data.PhotoItem;
import passport.photo.data.PhotoSize;
import passport.photo.data.SessionManager;

public class PreviewActivity extends BaseActivity implements Runnable {
    Handler handler;
    /**
     * Set in onCreate only when the image must be fetched; run reads the result from it.
     */
    BitmapLoader photoDownloader;

    private Button saveButton;
    private Button payButton;
    private RadioButton sixInchRadio;
    private RadioButton singleRadio;

    private ConstraintLayout imageContainer;
    private PhotoView photoView;
    private A6PhotoView a6PhotoView;

    private Bitmap bitmap;
    private PhotoItem currentOrder;
    /**
     * Given to AccountService for the download and payment callbacks; handler, created in
     * onCreate, goes to BitmapLoader.
     */
    private Handler uiHandler = new Handler();

    private void bindClicks(){
        saveButton.setOnClickListener(this);
        singleRadio.setOnClickListener(this);
        sixInchRadio.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    /**
     * The controls stay off until run receives a non-null bitmap, so saving, paying and switching
     * previews wait for an image.
     */
    private void disableOptions(){
        sixInchRadio.setEnabled(false);
        singleRadio.setEnabled(false);
        saveButton.setEnabled(false);
        payButton.setEnabled(false);
    }

    private void enableOptions(){
        sixInchRadio.setEnabled(true);
        singleRadio.setEnabled(true);
        saveButton.setEnabled(true);
        payButton.setEnabled(true);
    }

    private void initViews(){
        saveButton = findViewById(R.id.button_save);
        payButton = findViewById(R.id.button_pay);
        sixInchRadio = findViewById(R.id.button_6inch);
        singleRadio = findViewById(R.id.button_single);
        ConstraintLayout layout = findViewById(R.id.constraint_save);

        imageContainer = findViewById(R.id.constraintLayout_image);
        // A processed order shows only save and an unprocessed one shows only pay, the same swap
        // that pay's success callback makes.
        if(currentOrder.processed) {
            payButton.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        }else{
            payButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showA6Preview(){
        // Each preview clears the container first, so at most one preview view is present.
        imageContainer.removeAllViews();
        // The A6 view has a fixed pixel size whatever the bitmap's size; constraining all four
        // sides to the parent centers it.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(816, 1216);
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        a6PhotoView = new A6PhotoView(this);
        a6PhotoView.setLayoutParams(params);

        imageContainer.addView(a6PhotoView, params);

        PhotoSize photoSize = currentOrder.size;
        // Gives the bitmap and the order size's widthMm and heightMm to the view, which does the
        // drawing.
        a6PhotoView.drawPhotos(bitmap, photoSize.widthMm, photoSize.heightMm);
    }

    private void showSinglePreview(){
        int wid = bitmap.getWidth();
        int hig = bitmap.getHeight();
        imageContainer.removeAllViews();

        // Sized to the bitmap's pixels, so a 600 by 800 bitmap gets a 600 by 800 view, centered by
        // the four parent constraints.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(wid, hig);
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

        photoView = new PhotoView(this);
        photoView.setLayoutParams(params);

        imageContainer.addView(photoView, params);

        photoView.setImage(bitmap, false, false);
    }

    private void pay(){
        // The last photo in the user's list is the order being paid; the list must hold at least
        // one photo, since an empty list makes get(-1) throw.
        int ordersCount = SessionManager.getInstance().getUser().getPhotos().size();
        final PhotoItem selectedOrder = SessionManager.getInstance().getUser().getPhotos().get(ordersCount-1);
        PhotoItem photoToPay = SessionManager.getInstance().getCurrentPhoto();
        String path = PhotoUtils.getTempDir(this);

        // The current bitmap is written as a PNG to the temp path and read back for encoding;
        // userName takes the bytes of the file named by the selected order's orderNo.
        PhotoUtils.savePng(bitmap, path);
        // both images are sent Base64-encoded with the payment request
        photoToPay.phone = Base64Util.encode(PhotoUtils.readFileBytes(path));
        photoToPay.userName = Base64Util.encode(PhotoUtils.readFileBytes(selectedOrder.orderNo));
        AccountService.getInstance().submitPayment(photoToPay, this.uiHandler, new Runnable() {
            @Override
            public void run() {
                // Marking the order processed and saving the user makes a later visit show save
                // instead of pay, matching the button swap below.
                selectedOrder.processed = true;
                SessionManager.getInstance().saveUser(PreviewActivity.this);
                Toast.makeText(PreviewActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                payButton.setVisibility(View.INVISIBLE);
                saveButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first for every click.
        super.onClick(v);
        Bitmap bitmapToSave;
        switch(v.getId()){
            case R.id.button_save:
                if(sixInchRadio.isChecked()) {
                    // Uses the view that showA6Preview builds when the six-inch option is clicked.
                    bitmapToSave = a6PhotoView.getBitmap();
                    PhotoUtils.saveToGallery(this, bitmapToSave, PhotoUtils.getTimestamp()+"_A6");
                }else{
                    bitmapToSave = bitmap;
                    PhotoUtils.saveToGallery(this, bitmapToSave, PhotoUtils.getTimestamp()+"_single");
                }
                Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
                // The screen closes after either kind of save.
                finish();
                break;
            case R.id.button_6inch:
                singleRadio.setChecked(false);
                sixInchRadio.setChecked(true);
                showA6Preview();
                break;
            case R.id.button_single:
                singleRadio.setChecked(true);
                sixInchRadio.setChecked(false);
                showSinglePreview();
                break;
            case R.id.button_pay:
                // With no selected size in the session, the pay click does nothing.
                if(null!=SessionManager.getInstance().getSelectedSize()) {
                    pay();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_preview);
        initTitleBar(true);
        setTitleText("预览");
        // Must come before initViews, which reads currentOrder.processed.
        currentOrder = SessionManager.getInstance().getCurrentPhoto();
        int src = getIntent().getIntExtra("src", 0);
        // An src of 1 forces a fetch even when a thumbnail is cached.
        bitmap = src==1?null:SessionManager.getInstance().thumbnail;
        initViews();
        bindClicks();
        handler = new Handler();
        if(null==bitmap) {
            disableOptions();

            // Ready photos are loaded by id through BitmapLoader with handler. Others are
            // downloaded through AccountService with a name built from the order's path, using
            // uiHandler. Both receive this activity as the Runnable whose run finishes the setup.
            if(currentOrder.ready) {
                if(null!=currentOrder) {
                    photoDownloader = new BitmapLoader(currentOrder.photoId, handler, this);
                    photoDownloader.load();
                }
            }else{
                photoDownloader = AccountService.getInstance().downloadPhoto(currentOrder.photoId, FileNameUtil.getFileName(currentOrder.path, true) + 1, uiHandler, this);
            }
        }else{
            // A cached thumbnail is shown at once as a single photo.
            singleRadio.setChecked(true);
            sixInchRadio.setChecked(false);
            showSinglePreview();
        }
    }

    @Override
    public void run() {
        // If the loader yields no bitmap, the controls stay disabled and no preview is built.
        bitmap = photoDownloader.getBitmap();
        if(null!=bitmap){
            enableOptions();
            singleRadio.setChecked(true);
            sixInchRadio.setChecked(false);
            showSinglePreview();
        }
    }
}
