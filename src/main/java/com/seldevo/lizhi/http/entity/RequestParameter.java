/*
 * Describes one API request as a URL, a parameter map and the class the result should be parsed
 * into. URLs beginning with any of the fixed hosts are rewritten on every read to start with the
 * server address taken from a system property.
 */
package com.seldevo.lizhi.http.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 描述：一个接口的请求参数：地址、参数、返回结果的类型
 * <p>
 * 服务器地址由系统属性 lizhi.server 决定（默认本机的 http://127.0.0.1:8818），
 * 代码中写死的服务器地址在请求时换成它。
 */
public class RequestParameter {

    /** 代码中写死的服务器地址 */
    private static final String[] FIXED_HOSTS = {"http://203.0.113.10:8818", "http://203.0.113.1:9999"};

    private String requestUrl;//请求地址
    private Class<?> cls;//返回结果的类型
    private Map<String, Object> parameters = new HashMap<>();//请求参数

    public RequestParameter(String requestUrl) {
        this(requestUrl, null);
    }

    public RequestParameter(String requestUrl, Class<?> cls) {
        this.requestUrl = requestUrl;
        this.cls = cls;
    }

    /** 服务器地址 */
    public static String getServerUrl() {
        // Read on every call, so changing the property at runtime redirects all later requests.
        return System.getProperty("lizhi.server", "http://127.0.0.1:8818");
    }

    /** 以写死的服务器地址开头的 url 换成当前服务器地址 */
    public static String toServer(String url) {
        // Checks the fixed hosts in order and replaces only the first one that prefixes the URL,
        // keeping the rest of the path and query. A null URL, or one with any other prefix, is
        // returned unchanged. For example, the first fixed host followed by /api/x becomes
        // getServerUrl() + /api/x.
        if (url != null) {
            for (String host : FIXED_HOSTS) {
                if (url.startsWith(host)) {
                    return getServerUrl() + url.substring(host.length());
                }
            }
        }
        return url;
    }

    public String getRequestUrl() {
        // The stored URL stays exactly as given; the rewrite is applied each time it is read.
        return toServer(requestUrl);
    }

    public Class<?> getCls() {
        return cls;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }
}
