/*
 * Replaces each character between the first three and the last four with '*', so 13812345678
 * becomes 138****5678 and an 8-character input gets a single '*'.
 */
package com.seldevo.lizhi.utils;

/**
 * 隐藏手机号码中间的数字（保留前3位和后4位）
 */
public class HidePhoneUtil {

    public static String hidePhoneUtil(String phone) {
        if (phone == null || phone.length() <= 7) {//长度不足时原样返回
            return phone;
        }
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - 4)).toString();
    }
}
