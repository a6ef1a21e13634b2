/*
 * Rotates an image file upright according to its EXIF orientation: readPictureDegree maps the tag
 * to 90, 180 or 270 degrees (0 for any other value or on a read failure), and only a non-zero
 * angle leads to a full decode, a rotated copy and a write back over the same path.
 */
package com.seldevo.lizhi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 按拍照时记录的方向把图片转正
 */
public class ImageSpinUtil {

    /**
     * 读取 path 图片的旋转角度，不为 0 时把图片转正后写回原文件
     */
    public static void imageSpinUtil(String path) {
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The filter flag smooths resampling; for example a 4000x3000 photo tagged ROTATE_90
        // becomes 3000x4000.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        BitmapUtil.saveBitmap(rotated, path);
        // createBitmap may hand back the source itself, so the copy is recycled only when it is a
        // distinct object, which avoids recycling the same bitmap twice.
        if (rotated != bitmap) {
            rotated.recycle();
        }
        bitmap.recycle();
    }

    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
