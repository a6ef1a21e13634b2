/*
 * Loads images from files at a reduced sampling rate sized to a target width and height, and saves
 * a Bitmap to a file as JPEG. decodeSampledBitmapFromFile makes two decode passes, using
 * calculateInSampleSize between them to choose the power-of-two rate.
 */
package com.seldevo.lizhi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的读取与保存
 */
public class BitmapUtil {

    /**
     * 按目标宽高采样读取图片，避免读入过大的图片
     *
     * @return 图片，读取失败时为 null
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight in options without allocating pixels,
        // and decodeFile returns null here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This flag must be turned off again, or the second decode would also return only bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 计算采样率：取使宽高都不小于目标宽高的最大的 2 的幂
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // Example: a 4000x3000 image with target 1000x750 has halves of 2000x1500. At rate 1 both
        // sides pass, giving 2. At rate 2 the sides are 1000>=1000 and 750>=750, giving 4. At rate
        // 4 the height is 375<750, so the loop stops and 4 is returned, decoding at 1000x750.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 把图片以 JPEG 格式保存到 path
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // JPEG has no alpha channel, so transparent areas are not kept. 100 is the highest
            // quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when compress or flush throws.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
