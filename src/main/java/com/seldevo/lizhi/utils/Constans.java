package com.seldevo.lizhi.utils;

import android.os.Environment;

/**
 * 常量
 */
public class Constans {

    /** 拍照图片的保存目录 */
    public static final String PHOTO_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Seldevo_Mall/photo/";
}
