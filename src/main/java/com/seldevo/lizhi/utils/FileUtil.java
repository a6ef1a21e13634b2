/*
 * Measures and empties the app's photo cache directory: getSdCardSize walks the tree recursively
 * to sum file lengths and formats the total, while deleteSdCard removes everything beneath the
 * directory but keeps the directory itself.
 */
package com.seldevo.lizhi.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * SD卡上本应用缓存文件（拍照、裁剪、压缩的图片，目录 Constans.PHOTO_SAVE_PATH）的大小与清理
 */
public class FileUtil {

    /**
     * 缓存文件的总大小，如 "1.25MB"
     */
    public static String getSdCardSize() {
        long size = getSize(new File(Constans.PHOTO_SAVE_PATH));
        DecimalFormat format = new DecimalFormat("0.00");
        // Sizes below 1 MB are shown in KB, e.g. 512000 bytes gives 500.00KB, while 1310720 bytes
        // gives 1.25MB.
        if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        }
        return format.format(size / (1024.0 * 1024.0)) + "MB";
    }

    /**
     * 删除缓存文件
     */
    public static void deleteSdCard() {
        delete(new File(Constans.PHOTO_SAVE_PATH));
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /** 删除目录下的全部文件，保留目录本身 */
    private static void delete(File dir) {
        File[] children = dir.listFiles();
        // listFiles returns null when dir is missing or is not a directory, so nothing is deleted.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a directory that is not
            // empty.
            if (child.isDirectory()) {
                delete(child);
            }
            child.delete();
        }
    }
}
