/*
 * Reads the photo in two passes, first only its size and then its pixels at a reduced sample size,
 * so a large camera image is never decoded at full size. It then scales the result exactly to the
 * limit and writes it out.
 */
package com.drarenor.youcheckedin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a captured photo down so its longer side is at most MAX_SIDE pixels, keeping the aspect
 * ratio, and saves it as a JPEG of the same file name in the app's external pictures folder (a
 * FileProvider path). The saved file is the one stored on the visit and uploaded with it.
 */
public class PhotoScalerAndSaver {
    private static final String TAG = PhotoScalerAndSaver.class.getSimpleName();
    private static final int MAX_SIDE = 1024;
    private Context mContext;

    public PhotoScalerAndSaver(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the saved file, or null when the photo cannot be read or written.
     */
    public File getSavedPhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file leaves the decoded bounds at 0 or below.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            Log.e(TAG, "getSavedPhoto: cannot read photo " + path);
            return null;
        }
        // Decode at the largest power-of-two reduction that still leaves the long side >= MAX_SIDE.
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // For a 4000 x 3000 photo, 4000 / 2 = 2000 passes the test and 4000 / 4 = 1000 stops the
        // loop, so inSampleSize is 2 and the decode is about 2000 x 1500.
        while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            Log.e(TAG, "getSavedPhoto: cannot decode photo " + path);
            return null;
        }
        // scale is capped at 1, so a photo already within MAX_SIDE is never enlarged; the 2000 x
        // 1500 bitmap gets 1024 / 2000 = 0.512 and becomes 1024 x 768.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }

        // The output keeps the source's file name, so a later photo with the same name replaces
        // the earlier saved file.
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new File(path).getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "getSavedPhoto: " + e.getMessage());
            return null;
        }
    }
}
