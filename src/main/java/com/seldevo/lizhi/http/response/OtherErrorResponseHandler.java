/*
 * End of the chain, never forwarding: with a helper present, any non-success code has its server
 * message shown both as a toast and as the empty-state failure text, and true is returned; a
 * missing helper returns false.
 */
package com.seldevo.lizhi.http.response;

import com.seldevo.lizhi.activity.base.helper.BaseHelper;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.ResponseResult;

/**
 * 其它响应消息处理
 */
public class OtherErrorResponseHandler extends AbstractResponseHandler {

    @Override
    protected boolean handleResponse(ResponseResult result) {
        BaseHelper baseHelper = result.getHelper();
        if (baseHelper == null) {
            return false;
        }
        int code = result.getStatusCode();
        if (code != StatusCode.REQUEST_SUCCESS) {
            String message = result.getMessage();
            baseHelper.showShortToast(message);
            baseHelper.emptyLoadFailure(message, null);
        }
        return true;
    }

}
