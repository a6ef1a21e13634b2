/*
 * Handles the server-error and server-busy status codes by showing the fixed server-error text as
 * a toast and setting a failure empty state; any other code is passed to the next handler, and
 * false is returned when there is none or it declines.
 */
package com.seldevo.lizhi.http.response;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.helper.BaseHelper;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.ResponseResult;

/**
 * 处理服务器错误（500|300）的消息
 */
public class ServerErrorResponseHandler extends AbstractResponseHandler {

    @Override
    protected boolean handleResponse(ResponseResult result) {
        int statusCode = result.getStatusCode();
        BaseHelper helper = result.getHelper();
        if (statusCode == StatusCode.SERVER_ERROR || statusCode == StatusCode.SERVER_BUSY) {
            if (helper != null) {
                String errorHint = helper.getResourceString(R.string.lab_server_error);
                helper.showShortToast(errorHint);
                helper.emptyLoadFailure();
            }
            // Counts as handled even without a helper, so later handlers never see these two
            // codes.
            return true;
        } else if (handler == null || !handler.handleResponse(result)) {
            return false;
        }
        return true;
    }

}
