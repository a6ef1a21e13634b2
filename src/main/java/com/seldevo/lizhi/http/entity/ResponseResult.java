/*
 * Mutable outcome of one HTTP request that is delivered to receivers as an event. Its subtypes
 * ResponseSuccess, ResponseFailure and ResponseComplete mark which outcome it is, and BaseFragment
 * dispatches on that subtype. It carries the status code, a message, the result content as a plain
 * Object that the receiver must cast, the RequestAction that started the request, and the
 * BaseHelper that sent it.
 */
package com.seldevo.lizhi.http.entity;

import com.seldevo.lizhi.activity.base.helper.BaseHelper;

import cz.msebera.android.httpclient.Header;

/**
 * 请求结果（成功、失败、完成事件的基类）
 */
public class ResponseResult {

    private int statusCode;
    private String message;
    private Object resultContent;
    /**
     * Lets a receiver match this result to the request it made.
     */
    private RequestAction requestAction;
    private BaseHelper helper;
    private Header[] headers;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResultContent() {
        return resultContent;
    }

    public void setResultContent(Object resultContent) {
        this.resultContent = resultContent;
    }

    public RequestAction getRequestAction() {
        return requestAction;
    }

    public void setRequestAction(RequestAction requestAction) {
        this.requestAction = requestAction;
    }

    public BaseHelper getHelper() {
        return helper;
    }

    public void setHelper(BaseHelper helper) {
        this.helper = helper;
    }

    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }
}
