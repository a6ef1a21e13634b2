/*
 * Shortens labels for category buttons. Null input, or text of up to MAX_LENGTH chars, is returned
 * unchanged.
 */
package com.seldevo.lizhi.utils;

/**
 * 压缩过长的文字（分类按钮上的分类名）
 */
public class CompressStringUtil {

    /** 最多显示的字数 */
    private static final int MAX_LENGTH = 4;

    /**
     * 超过4个字时只保留前4个字，后面加“…”
     */
    public static String compressStringUtil(String str) {
        if (str == null || str.length() <= MAX_LENGTH) {
            return str;
        }
        // Example: a six-char name keeps its first four chars and gets the ellipsis appended,
        // giving five chars.
        return str.substring(0, MAX_LENGTH) + "…";
    }
}
