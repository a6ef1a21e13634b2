/*
 * Defines four integer result codes in hex form, which equal 200 for success, 201 for no more
 * data, 300 for a busy server and 500 for a server error.
 */
package com.seldevo.lizhi.http;

public class StatusCode {
    /**
     * 响应成功
     */
    public static final int REQUEST_SUCCESS       = 0x00C8;
    /**
     * 暂无更多数据
     */
    public static final int NOT_MORE_DATA         = 0x00C9;
    /**
     * 服务器系统繁忙，稍后重试
     */
    public static final int SERVER_BUSY           = 0x012C;
    /**
     * 服务器发生错误，请稍后再试
     */
    public static final int SERVER_ERROR          = 0x01F4;
}
