/*
 * Handles the request-success status code: the server message is shown as a toast unless it is
 * empty or one of four stock success phrases, and the empty state is set to success; other codes
 * are forwarded to the next handler, and false is returned when none handles them.
 */
package com.seldevo.lizhi.http.response;

import android.text.TextUtils;

import com.seldevo.lizhi.activity.base.helper.BaseHelper;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.ResponseResult;

/**
 * 请求成功响应处理器
 */
public class SuccessResponseHandler extends AbstractResponseHandler {

    @Override
    public boolean handleResponse(ResponseResult result) {
        int statusCode = result.getStatusCode();
        if (statusCode == StatusCode.REQUEST_SUCCESS) {
            BaseHelper helper = result.getHelper();
            if (helper != null) {
                String message = result.getMessage();
                // Only exact matches are suppressed; the same phrase with different punctuation or
                // extra spaces still reaches the toast.
                if (!TextUtils.isEmpty(message)
                        && !"查询成功！".equals(message)
                        && !"恭喜，查询成功！".equals(message)
                        && !"查询成功".equals(message)
                        && !"请求成功！".equals(message)) {
                    helper.showShortToast(message);
                }
                helper.emptyLoadSuccess();
            }
        } else if (handler == null || !handler.handleResponse(result)) {
            return false;
        }
        return true;
    }

}
