/*
 * Lays out copies of one photo on a 152 x 102 mm six-inch print page and shows that page, turned
 * on its side, to fit the view. drawPhotos takes the photo size in mm and derives pixels per mm
 * from the photo bitmap. It then rebuilds the page bitmap, sizes the grid with layoutGrid, and
 * draws the photos and cut guides; getBitmap returns that page. onMeasure must set screenWidth and
 * scale before onDraw shows the page. Until drawPhotos runs, getBitmap returns the empty page made
 * in init.
 */
package com.dalmetor.passportphoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import com.dalmetor.passportphoto.R;

public class A6PhotoView extends View {

    /**
     * 画笔，所有的效果，包括图片均在此画笔上进行处理
     */
    private Paint paint;
    /**
     * 画在画布上的位图
     */
    private Bitmap resultBitmap;
    /**
     * 画布，所有的效果，包括图片均画在此画布上
     */
    private Canvas canvas;

    /*PAGE 参数*/
    /**
     * 每个照片间隔
     */
    public int spacing;
    /**
     * 纸张宽度
     */
    public int canvasWidth;
    /**
     * 纸张高度
     */
    public int canvasHeight;

    private Bitmap sourceBitmap;
    /**
     * 每版照片的宽度
     */
    public int photoWidth;
    /**
     * 每版照片的高度
     */
    public int photoHeight;
    /**
     * 每版相纸列数
     */
    public int columns;
    /**
     * 每版相纸行数
     */
    public int rows;

    public int screenWidth;
    /**
     * 毫米到像素的比率
     */
    public float pxPerMm;
    /**
     * 边距
     */
    public int topMargin;
    public int leftMargin;

    public float scale;


    public A6PhotoView(Context context) {
        super(context, null);
        init(context);
    }

    private void layoutGrid() {
        // Worked example with a 35 x 45 mm photo and 2 mm spacing: columns = (152 - 10) / 37 = 3
        // and rows = 102 / 47 = 2, both by integer division before the rounding.
        columns = Math.round((canvasWidth - 10) / (photoWidth + spacing));
        rows = Math.round(canvasHeight / (photoHeight + spacing));
        // At most 2 rows and 4 columns are placed, whatever the sizes allow.
        if (rows > 2){
            rows = 2;
        }
        if (columns > 4){
            columns = 4;
        }
        // Margins center the grid in whole millimeters; for the example, leftMargin = (152 - 105 -
        // 4) / 2 = 21 and topMargin = (102 - 90 - 2) / 2 = 5.
        leftMargin = (canvasWidth - photoWidth * columns - (columns - 1) * spacing) / 2;
        topMargin = (canvasHeight - photoHeight * rows - (rows - 1) * spacing) / 2;
    }


    private void init(final Context context) {
        super.setClickable(true);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(40f);
        paint.setColor(getResources().getColor(R.color.blue_blur));
        canvasWidth = 152;// 6寸纸： 102 * 152(高*宽)
        canvasHeight = 102;
        scale = 8;
        // The result bitmap is sized with this value: 152 x 11.8 = 1793 px and 102 x 11.8 = 1203
        // px. drawPhotos later replaces the ratio and makes the bitmap again at the new size.
        pxPerMm = 11.8f; // 300 px / in = 11.8 px/mm
        spacing = 2;

        resultBitmap = Bitmap.createBitmap(mmToPx(canvasWidth), mmToPx(canvasHeight), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(resultBitmap);
    }

    /**
     * 将毫米数转化为像素数
     *
     * @param mmNum 毫米数
     * @return 像素数
     */
    public int mmToPx(int mmNum){
        return (int) (mmNum * pxPerMm);
    }


    /**
     * 绘制
     *
     * @param photoBitmap  单张照片
     * @param photoWidth   mm
     * @param photoHeight  mm
     */
    public void drawPhotos(final Bitmap photoBitmap, int photoWidth, int photoHeight) {

        sourceBitmap = photoBitmap;
        this.photoWidth = photoWidth;
        this.photoHeight = photoHeight;
        int pWidth = photoBitmap.getWidth();
        int pHeight = photoBitmap.getHeight();

        // The ratio comes from the photo bitmap, so one mm of page equals one mm of photo; a 413
        // px wide photo of 35 mm gives 11.8 px/mm. The page bitmap is rebuilt after this so its
        // size uses the new ratio.
        pxPerMm = pWidth * 1.0f / photoWidth;
        resultBitmap = Bitmap.createBitmap(mmToPx(canvasWidth), mmToPx(canvasHeight), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(resultBitmap);

        layoutGrid();

        canvas.drawColor(Color.WHITE); // 画布填充为白色
        int canvasW = canvas.getWidth();
        int canvasH = canvas.getHeight();
        for (int i = 0; i < rows; i++) {
            // Each row starts one photo height plus the spacing below the last, using the bitmap's
            // own pixel height.
            int top = mmToPx(topMargin) + i * (pHeight + mmToPx(spacing));
            int StartX = mmToPx(leftMargin);
            for (int j = 0; j < columns; j++) {
                int left = mmToPx(leftMargin) + j * (pWidth + mmToPx(spacing));
                // Above the first row and below the last, vertical cut guides run from each
                // photo's left and right edges out to the page edge.
                if (i == 0) {
                    canvas.drawLine(left, 0, left, top, paint);//ver .
                    canvas.drawLine(left + pWidth, 0, left + pWidth, top, paint);//ver
                }
                canvas.drawBitmap(sourceBitmap, left, top, paint);
                if (i == rows - 1) {
                    canvas.drawLine(left, top +pHeight, left, canvasH, paint);//ver
                    canvas.drawLine(left + pWidth, top + pHeight, left+ pWidth, canvasH, paint);//ver
                }
            }
            // Horizontal cut guides run along each row's top and bottom, from both side edges in
            // by the left margin width.
            canvas.drawLine(0, top, StartX, top, paint);
            canvas.drawLine(0, top + pHeight,  StartX, top + pHeight, paint);
            canvas.drawLine(canvasW, top, canvasW - StartX, top, paint);
            canvas.drawLine(canvasW, top + pHeight,  canvasW - StartX, top + pHeight, paint);
        }

    }

    public Bitmap getBitmap() {
        return resultBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE); // 画布填充为白色
        if (resultBitmap != null) {
            Matrix matrix = new Matrix();
            // scale is screen pixels per mm, so scale / pxPerMm maps page pixels to screen pixels.
            // Rotating 90 degrees swings the page to negative x, and shifting by screenWidth
            // brings it back, so the page's 102 mm height spans the view width.
            matrix.setScale(scale / pxPerMm, scale / pxPerMm);
            matrix.postRotate(90);
            matrix.postTranslate(screenWidth, 0);
            canvas.drawBitmap(resultBitmap, matrix, paint);
            canvas.drawText("请 用 六 寸 相 纸 打 印", 40, 50, paint);
            canvas.save();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        int screenHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Both operands are ints, so the ratio is whole; a 1080 px wide view gives 1080 / 102 = 10
        // px per mm.
        scale = screenWidth / canvasHeight;
    }

}
