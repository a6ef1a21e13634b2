/*
 * Builds signed request parameters: callers fill the map from getParameters, getSign hashes the
 * sorted parameters plus the key, and createEncryptionParam writes them as a query string that
 * ends with the sign.
 */
package com.seldevo.lizhi.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数签名
 */
public class SignUtils {

    /** 签名密钥，只参与签名，不作为参数提交 */
    private static final String KEY = "seldevo";

    /**
     * 新的请求参数集合
     */
    public static Map<String, Object> getParameters() {
        return new HashMap<>();
    }

    /**
     * 签名：参数按 key 排序后拼成 key=value&...&key=密钥，取 MD5 转大写（sign 本身不参与）
     */
    public static String getSign(Map<String, Object> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Keys use natural String order, so uppercase keys sort before lowercase ones; e.g. {b=2,
        // a=1} signs a=1&b=2&key= followed by KEY.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (!"sign".equals(key)) {
                sb.append(key).append('=').append(params.get(key)).append('&');
            }
        }
        sb.append("key=").append(KEY);
        return MD5Utils.MD5(sb.toString()).toUpperCase();
    }

    /**
     * 拼接到地址后面的参数串：?key=value&...&sign=签名（值未编码）
     */
    public static String createEncryptionParam(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder("?");
        // Entries come in HashMap iteration order, not sorted order; the signature is computed on
        // sorted keys, so this order does not change it.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("sign=").append(getSign(params));
        return sb.toString();
    }
}
