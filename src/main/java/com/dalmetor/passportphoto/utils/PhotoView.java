/*
 * Shows a photo that the user can drag and pinch-zoom behind a dashed crop box, and cuts the boxed
 * area out at the selected size's pixel dimensions. setImage stores the photo and, when asked,
 * runs eye detection so computeCrop can place the box from the eye positions. Touch changes only
 * the photo's matrix, never the box. getBitmap renders the photo through that matrix at view size
 * and scales the box's contents to the selected size. The box and matrix are in view pixels, so
 * onMeasure must have run before computeCrop or getBitmap.
 */
package com.dalmetor.passportphoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.dalmetor.passportphoto.R;

import org.opencv.core.Point;

import passport.photo.data.PhotoSize;
import passport.photo.data.SessionManager;
import passport.photo.core.detect.EyeDetectTask;

public class PhotoView extends View {

    /**
     * 画笔，所有的效果，包括图片均在此画笔上进行处理
     */
    private Paint borderPaint;

    /**
     * 图片的变换矩阵
     */
    private Matrix matrix;
    private Matrix savedMatrix;

    /*PAGE 参数*/
    public int viewWidth;
    public int viewHeight;

    /**
     * 图片
     */
    private Bitmap photo;

    private boolean showCrop;
    public boolean autoDetect = false;
    /**
     * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch.
     */
    private int touchMode = 0;

    private EyeDetectTask detectTask;
    private Context context;
    private int backColor;
    private Point leftEye;
    private Point rightEye;
    /**
     * Crop box edges in view pixels; while all are zero no box has been computed, and onDraw hides
     * it.
     */
    private float cropLeft;
    private float cropTop;
    private float cropRight;
    private float cropBottom;


    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger distance when the pinch began; each move's scale is measured against it.
     */
    private float startDistance = 1f;

    public PhotoView(Context context) {
        super(context, null);
        init(context);
    }

    /**
     * 计算两个手指之间的距离
     *
     * @param event 触摸事件
     * @return 距离
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void init(final Context context) {

        super.setClickable(true);
        this.context = context;
        autoDetect = false; // 在setImage中定
        showCrop = false; // 在setImage中定
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(5);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true); // 防抖动
        borderPaint.setStrokeJoin(Paint.Join.ROUND);//设置画笔连接样式
        borderPaint.setStrokeCap(Paint.Cap.ROUND);//设置画笔端点样式
        borderPaint.setStyle(Paint.Style.STROKE);//设置画笔的绘图样式
        borderPaint.setColor(getResources().getColor(R.color.blue_blur));
        DashPathEffect effects = new DashPathEffect(new float[]{50, 20}, 0);
        borderPaint.setPathEffect(effects);

        matrix = new Matrix();
        savedMatrix = new Matrix();

        matrix.setTranslate(0, 0);
        cropBottom = 0;
        cropTop = 0;
        cropRight = 0;
        cropLeft = 0;
    }

    /**
     * 计算两个手指的中点
     *
     * @param event 触摸事件
     * @return 中点的位置
     */
    private PointF midPoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }


    /**
     * 设置图片
     */
    public void setImage(Bitmap original, boolean autoDetect, boolean showCrop) {
        photo = original;
        backColor = context.getResources().getColor(R.color.photobackwhite);
        this.autoDetect = autoDetect;
        this.showCrop = showCrop;

        if (this.autoDetect) {
            // Waits for the detection result. On any exception both eyes become (-1, -1), which
            // gives a zero-width box at x = -1, so computeCrop falls back to the centered box. A
            // task runs only once, so each image gets a new one.
            detectTask = new EyeDetectTask(context);
            detectTask.execute(original);
            try {
                leftEye = detectTask.get()[0];
                rightEye = detectTask.get()[1];

            } catch (Exception e) {
                e.printStackTrace();
                leftEye = new Point(-1, -1);
                rightEye = new Point(-1, -1);
            }
            computeCrop(leftEye, rightEye);
        } else {
            invalidate();
        }
    }

    /**
     * Needs viewWidth and viewHeight to be measured; on both the eye path and the fallback path,
     * the box keeps the selected size's aspect ratio.
     */
    public void computeCrop(Point lEye, Point rEye) {
        float lEyeX = (float) lEye.x;
        float lEyeY = (float) lEye.y;
        float rEyeX = (float) rEye.x;
        float rEyeY = (float) rEye.y;
        float ratio1 = 1.0f * SessionManager.getInstance().getSelectedSize().widthPx /
                SessionManager.getInstance().getSelectedSize().heightPx;
        // With eye distance d = rEyeX - lEyeX and r the selected width over height, the box is d +
        // 2(2.2r - 0.5)d = 4.4rd wide and 1.8d + 2.6d = 4.4d tall, so its aspect is r. Example
        // with r = 0.778, d = 100 and left eye at (300, 400): ratio2 = 121, giving x 179 to 521
        // and y 220 to 660. Only the left eye's y is used.
        float ratio2 = (2.2f * ratio1 - 0.5f) * (rEyeX - lEyeX);
        cropLeft = lEyeX - ratio2;
        cropTop = lEyeY - (1.8f * (rEyeX - lEyeX));
        cropRight = rEyeX + ratio2;
        cropBottom = lEyeY + (2.6f * (rEyeX - lEyeX));

        // If the eye-based box would leave the view, a centered box of the same aspect replaces
        // it.
        if (cropLeft < 0 || cropRight > viewWidth || cropTop < 0 || cropBottom > viewHeight) {
            float ratio3 = 1.0f * viewWidth / viewHeight;
            // Narrower sizes take 80% of the view height with width 0.8 x r x viewHeight; wider
            // ones take 90% of the view width with height 0.9 x viewWidth / r. With r = 0.778 on a
            // 1000 x 1500 view, the width is about 934 and the left edge 33.
            if (ratio1 < 0.9375f) {
                cropLeft = viewWidth * (1 - ratio1 * 0.8f / ratio3) / 2.0f;
                cropRight = viewWidth - cropLeft;
                cropTop = viewHeight * 0.1f;
                cropBottom = viewHeight * 0.9f;
            } else {
                cropLeft = viewWidth * 0.05f;
                cropRight = viewWidth * 0.95f;
                cropTop = viewHeight * (1 - ratio3 * 0.9f / ratio1) / 2.0f;
                cropBottom = viewHeight - cropTop;
            }
        }
        invalidate();
    }


    public Bitmap getBitmap() {
        // Renders at view size, as onDraw does, so the box in view pixels lines up; a zero view
        // size makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(backColor);
        c.drawBitmap(photo, matrix, borderPaint);

        Bitmap crop = null;
        PhotoSize photoSize = SessionManager.getInstance().getSelectedSize();
        crop = Bitmap.createBitmap(photoSize.widthPx, photoSize.heightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(crop);
        // The boxed region is stretched into the whole output, and its edges are truncated to
        // whole pixels.
        canvas.drawBitmap(b, new Rect((int) cropLeft, (int) cropTop, (int) cropRight, (int) cropBottom), new Rect(0, 0, photoSize.widthPx, photoSize.heightPx), borderPaint);
        return crop;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backColor);
        if (photo != null) {
            canvas.drawBitmap(photo, matrix, borderPaint); // 画笔借用边框画笔
        }
        // A box edge exactly at 0 also hides the box.
        if (showCrop && cropLeft != 0 && cropTop != 0 && cropRight != 0 && cropBottom != 0)
            canvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, borderPaint);

        canvas.save();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures apply only when a photo is set and the box is shown, yet every event is
        // consumed and triggers a redraw.
        if (photo != null && showCrop) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Each move rebuilds from the matrix saved at touch start, so the offset is
                    // the total movement rather than a sum of per-event steps.
                    savedMatrix.set(matrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    savedMatrix.set(matrix);
                    startDistance = spacing(event);
                    // Fingers closer than 10 px do not start a pinch, which keeps the scale
                    // divisor away from zero.
                    if (startDistance > 10f) {
                        midPoint = midPoint(event);
                        touchMode = 2;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode >= 2) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            matrix.set(savedMatrix);
                            float scale = newDist / startDistance;
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    } else if (touchMode == 1) {
                        matrix.set(savedMatrix);
                        matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    }
                    break;
            }
        }
        invalidate();
        return true;
    }

    public void setBackColor(int color) {
        backColor = color;
        invalidate();
    }
}
