/*
 * Handles the no-more-data status code by marking the helper as on its last page, switching to the
 * no-more hint, putting the server message in that hint when it is not empty, and reporting a
 * successful load; other codes go to the next handler, and false means no handler took them.
 */
package com.seldevo.lizhi.http.response;

import android.text.TextUtils;

import com.seldevo.lizhi.activity.base.helper.BaseHelper;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.ResponseResult;

/**
 * 无内容返回（201）
 */
public class NotMoreDataResponseHandler extends AbstractResponseHandler {

    @Override
    protected boolean handleResponse(ResponseResult result) {
        int statusCode = result.getStatusCode();
        if (statusCode == StatusCode.NOT_MORE_DATA) {
            BaseHelper helper = result.getHelper();
            if (helper != null) {
                helper.setIsMaxPage(true);
                helper.enableNoMoreHint();
                String message = result.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    helper.setNoMoreHint(message);
                }
                helper.emptyLoadSuccess();
            }
        } else if (handler == null || !handler.handleResponse(result)) {
            return false;
        }
        // True is returned for the no-more-data code even when there is no helper, so the chain
        // stops here either way.
        return true;
    }

}
