/*
 * Static helpers used across the app. It covers encrypting and decrypting the stored phone number,
 * reading and writing image files, building derived file names under the app's files directory,
 * scaling bitmaps, saving to the public gallery, and reading the device id and app version. Most
 * file helpers catch IOException and only log it, so failures come back as null or as a missing
 * file.
 */
package com.dalmetor.passportphoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;

import com.dalmetor.passportphoto.logic.PhotoApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Files, bitmaps, the device id and the stored phone's encryption.
 */
public class PhotoUtils {
    /**
     * A fixed key built once and shared by aesEncrypt and aesDecrypt; text encrypted by one can
     * only be read back with this same key.
     */
    private static final SecretKeySpec KEY = new SecretKeySpec("dalmetor.photo16".getBytes(), "AES");

    public static String aesEncrypt(String text) throws Exception {
        // ECB mode is deterministic, so the same phone always gives the same output. The result is
        // single-line Base64, which aesDecrypt reverses with the same NO_WRAP flag.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KEY);
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String aesDecrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, KEY);
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(PhotoApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Shrinks to fit within maxWidth x maxHeight, keeping the ratio; a smaller bitmap is kept.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Example: a 4000x3000 bitmap with a 160x160 bound gives min(0.04, 0.053) = 0.04, so
        // 160x120. The outer min(1f, …) caps the scale at 1, so a 100x80 bitmap keeps its size.
        float scale = Math.min(1f, Math.min(1f * maxWidth / bitmap.getWidth(), 1f * maxHeight / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    public static void savePng(Bitmap bitmap, String path) {
        // try-with-resources closes the stream even when compress fails; write errors are only
        // logged, and the caller is not told.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The one temp PNG file, in the cache directory.
     */
    public static String getTempDir(Context context) {
        // Always the same path, so each new temp PNG overwrites the previous one.
        return new File(context.getCacheDir(), "temp.png").getPath();
    }

    public static byte[] readFileBytes(String path) {
        try {
            // Returns null when the file can't be read; callers must handle that.
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap createThumbnail(Bitmap bitmap) {
        return scaleBitmap(bitmap, 160, 160);
    }

    /**
     * The thumbnail's file, named from the processed photo's name.
     */
    public static String getJpgPath(Context context, String originPath) {
        // Only the last path segment is kept, extension included: "/x/a.png" becomes
        // files/a.png_thumb.jpg.
        return new File(context.getFilesDir(), new File(originPath).getName() + "_thumb.jpg").getPath();
    }

    /**
     * The full photo's file: the processed photo's name with the first number not yet used.
     */
    public static String getNumberedJpgPath(Context context, String originPath) {
        // Probes from _1 upward and returns the first missing name. With a_1.jpg and a_2.jpg
        // present, it returns a_3.jpg; with only a_2.jpg present, it returns a_1.jpg.
        String name = new File(originPath).getName();
        int n = 1;
        while (new File(context.getFilesDir(), name + "_" + n + ".jpg").exists())
            n++;
        return new File(context.getFilesDir(), name + "_" + n + ".jpg").getPath();
    }

    public static String getTimestamp() {
        // Fourteen digits of local time down to seconds; Locale.US keeps the digits ASCII whatever
        // the device language.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * Writes a JPEG to the public Pictures directory and tells the media store about it.
     */
    public static void saveToGallery(Context context, Bitmap bitmap, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An existing file of the same name is overwritten; quality is 95.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The scan registers the file with the media store so gallery apps list it.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
    }

    public static String getAppVersionName() {
        try {
            Context context = PhotoApp.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string stands in when the package info can't be read.
            return "";
        }
    }
}
