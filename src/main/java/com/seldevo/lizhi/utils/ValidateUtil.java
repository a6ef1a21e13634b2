package com.seldevo.lizhi.utils;

/**
 * 输入校验
 */
public class ValidateUtil {

    /**
     * 是否为中国大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
