package passport.photo.core.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Finds the eyes in a photo with OpenCV's Haar eye cascade. The result holds the left and the
 * right eye's centres in the bitmap's pixels, or null with fewer than two eyes found, so that
 * PhotoView's get()[0] fails and its fallback box is used. (An exception thrown here would end the
 * app from AsyncTask's worker thread.)
 */
public class EyeDetectTask extends AsyncTask<Bitmap, Void, Point[]> {

    public EyeDetectTask(Context context) {
    }

    @Override
    protected Point[] doInBackground(Bitmap... bitmaps) {
        Loader.load(opencv_java.class);
        String cascade;
        try {
            cascade = Loader.cacheResource(opencv_java.class,
                    Loader.getPlatform() + "/share/opencv4/haarcascades/haarcascade_eye.xml").getPath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Bitmap bitmap = bitmaps[0].copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        Mat rgba = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
        rgba.put(0, 0, pixels.array());
        Mat gray = new Mat();
        Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
        MatOfRect found = new MatOfRect();
        new CascadeClassifier(cascade).detectMultiScale(gray, found);
        Rect[] eyes = found.toArray();
        if (eyes.length < 2)
            return null;
        // The two largest hits are the eyes, ordered left to right.
        Arrays.sort(eyes, Comparator.comparingDouble((Rect r) -> -r.area()));
        eyes = Arrays.copyOf(eyes, 2);
        Arrays.sort(eyes, Comparator.comparingInt((Rect r) -> r.x));
        return new Point[]{new Point(eyes[0].x + eyes[0].width / 2.0, eyes[0].y + eyes[0].height / 2.0),
                new Point(eyes[1].x + eyes[1].width / 2.0, eyes[1].y + eyes[1].height / 2.0)};
    }
}
