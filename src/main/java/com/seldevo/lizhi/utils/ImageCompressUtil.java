/*
 * Shrinks an image file in place: it saves the EXIF orientation tag, decodes a downsampled bitmap,
 * overwrites the file with a JPEG at quality 80, then writes the saved tag back, because
 * re-encoding a bitmap drops the original EXIF data.
 */
package com.seldevo.lizhi.utils;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class ImageCompressUtil {

    /** 压缩后图片的最大边长 */
    private static final int MAX_SIDE = 1024;

    /**
     * 把 path 的图片缩小到最大边长 1024 左右，以 JPEG(质量 80) 写回原文件；
     * 保留原图的旋转角度信息，供 ImageSpinUtil 纠正方向。
     */
    public static void setImageFile(String path) {
        // The tag is read before the file is overwritten; a read failure leaves it null and no tag
        // is restored afterwards.
        String orientation = null;
        try {
            orientation = new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed decode returns before the output stream is opened, so the original file is left
        // untouched.
        Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(path, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            return;
        }
        java.io.FileOutputStream out = null;
        try {
            out = new java.io.FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally releases the bitmap even when opening the output stream fails.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (orientation != null) {
            try {
                ExifInterface exif = new ExifInterface(path);
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exif.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
