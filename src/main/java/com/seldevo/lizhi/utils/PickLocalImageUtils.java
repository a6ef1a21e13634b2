/*
 * Starts the gallery and camera apps for a result and crops images itself. toAlbum and toCamera
 * hand control to other apps, whose results come back with codes 2000 and 2001, and getPath turns
 * a gallery Uri into a file path. toCrop works on the calling thread, saves the crop and then
 * feeds code 2002 into the same onActivityResult callback, so callers handle all three results in
 * one place.
 */
package com.seldevo.lizhi.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 从相册、相机获取图片及裁剪头像。结果都回到 activity 的 onActivityResult：
 * 2000 相册（data.getData() 为图片 Uri），2001 拍照（图片存为 Constans.PHOTO_SAVE_PATH + 文件名），
 * 2002 裁剪（data 的 "KEY_SAVE_IMAGE_PATH" 为裁剪后图片的路径）。
 */
public class PickLocalImageUtils {

    /**
     * These values must match the codes that callers compare against in onActivityResult.
     */
    private static final int REQUEST_CODE_ALBUM = 2000;
    private static final int REQUEST_CODE_CAMERA = 2001;
    private static final int REQUEST_CODE_CROP = 2002;

    /** 裁剪后头像的边长 */
    private static final int CROP_SIZE = 300;

    /**
     * 打开相册选图
     */
    public static void toAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * 打开相机拍照，照片保存为 Constans.PHOTO_SAVE_PATH + fileName
     */
    public static void toCamera(Activity activity, String fileName) {
        // The directory is created first so the camera app has a place to write the EXTRA_OUTPUT
        // file.
        File dir = new File(Constans.PHOTO_SAVE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, fileName)));
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 把 imagePath 的图片裁成居中的正方形头像，保存到 Constans.PHOTO_SAVE_PATH，
     * 随后以请求码 2002 把保存路径（"KEY_SAVE_IMAGE_PATH"）交回 activity 的 onActivityResult。
     */
    public static void toCrop(final Activity activity, String imagePath) {
        Bitmap source = BitmapUtil.decodeSampledBitmapFromFile(imagePath, CROP_SIZE, CROP_SIZE);
        if (source == null) {
            return;
        }
        // Takes a centred square: a 400x300 bitmap gives side 300 and a crop starting at x 50, y
        // 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        // Scaling only shrinks: a 600-pixel side becomes 300, and a 200-pixel side stays 200.
        Bitmap cropped = Bitmap.createScaledBitmap(square, Math.min(side, CROP_SIZE), Math.min(side, CROP_SIZE), true);

        File dir = new File(Constans.PHOTO_SAVE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each crop its own file name.
        String cropPath = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        BitmapUtil.saveBitmap(cropped, cropPath);

        final Intent data = new Intent();
        data.putExtra("KEY_SAVE_IMAGE_PATH", cropPath);
        // Posting to the main looper delivers the result on the UI thread after toCrop has
        // returned, even when toCrop itself runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, REQUEST_CODE_CROP, data);
            }
        });
    }

    /** 按 startActivityForResult 的约定把结果交给 activity */
    private static void deliverResult(Activity activity, int requestCode, Intent data) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            // Looking up the method declared on Activity and invoking it still dispatches to the
            // subclass override; any reflection failure is printed and the result is dropped.
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 由相册返回的 Uri 得到图片文件路径
     */
    public static String getPath(Uri uri, ContentResolver resolver) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
