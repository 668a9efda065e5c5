package com.elvadex.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The filter flag smooths the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes the file, scaled down by powers of two until its longer side is at most maxSize.
     */
    public static Bitmap getBmpFromFile(File file, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // maxSize must be positive. For example, a 4000×3000 file with maxSize 1000 gives sample
        // 4, decoded as 1000×750. An unreadable file leaves the sample at 1, and the decode
        // returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Writes the bitmap as a PNG file; false when it could not be written.
     */
    public static boolean savePng2Card(Bitmap bitmap, String path, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so quality is ignored.
            return bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        } catch (IOException e) {
            LogUtil.e("BitmapUtils", e.toString());
            return false;
        }
    }
}
