package com.seldevo.lizhi.http.response;

import com.seldevo.lizhi.http.entity.ResponseResult;

/**
 * 响应处理器
 */
public abstract class AbstractResponseHandler {

    /**
     * 下一响应处理器
     */
    protected AbstractResponseHandler handler;

    /**
     * 获取下一响应处理器
     *
     * @return 下一响应处理器
     */
    public AbstractResponseHandler getHandler() {
        return handler;
    }

    /**
     * 设置下一响应处理器
     *
     * @param handler 下一响应处理器
     */
    public void setHandler(AbstractResponseHandler handler) {
        this.handler = handler;
    }

    /**
     * 开始处理响应信息
     *
     * @param result 响应结果
     * @return 是否被处理
     */
    public boolean startHandle(ResponseResult result) {
        // A null result is reported as unhandled before any handler runs, so every handleResponse
        // in the chain can assume a non-null result.
        if (result == null) {
            return false;
        } else {
            return handleResponse(result);
        }
    }

    /**
     * 处理响应信息
     *
     * @param result 响应结果
     * @return 是否被处理
     */
    protected abstract boolean handleResponse(ResponseResult result);

}
