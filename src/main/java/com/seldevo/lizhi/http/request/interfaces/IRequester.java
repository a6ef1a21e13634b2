package com.seldevo.lizhi.http.request.interfaces;

import com.seldevo.lizhi.http.entity.RequestAction;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网路请求接口
 */
public interface IRequester {

    /**
     * the default time out
     */
    int VALUE_DEFAULT_TIME_OUT = 30 * 1000;

    /**
     * json tag message
     */
    String TAG_MESSAGE = "message";
    /**
     * json tag object
     */
    String TAG_OBJECT = "object";
    /**
     * json tag objects
     */
    String TAG_OBJECTS = "objects";
    /**
     * json tag statusCode
     */
    String TAG_STATUS_CODE = "statusCode";

    /**
     * 设置超时时间
     *
     * @param timeOut 超时时间
     */
    void setTimeOut(int timeOut);

    /**
     * 发送post请求
     *
     * @param action 网络请求参数
     */
    void sendPostRequest(RequestAction action);

    /**
     * 发送post请求
     *
     * @param params 参数
     * @param action 网络请求参数
     */
    void sendPostRequest(RequestParams params, RequestAction action);

    /**
     * 发送post请求
     *
     * @param action 网络请求参数
     */
    void sendPostRequestByShoppingCard(RequestAction action);

    /**
     * 取消所有的请求
     *
     * @param mayInterruptIfRunning 是否将线程中断
     */
    void cancelAllRequests(boolean mayInterruptIfRunning);

    /**
     * 文件下载
     *
     * @param url     下载地址
     * @param request 下载响应处理器
     */
    void downloadFile(String url, FileAsyncHttpResponseHandler request);

}
