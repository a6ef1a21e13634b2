/*
 * Handles one link of a response chain: when the status code is 0 and the helper's activity has no
 * network connection, it shows the network error toast and the network-failure empty state; any
 * other result goes to the next handler.
 */
package com.seldevo.lizhi.http.response;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.helper.BaseHelper;
import com.seldevo.lizhi.http.entity.ResponseResult;
import com.seldevo.lizhi.utils.NetWorkConnectionUtil;

/**
 * 网络未连接时的响应处理
 */
public class NetworkErrorResponseHandler extends AbstractResponseHandler {

    @Override
    protected boolean handleResponse(ResponseResult result) {
        int statusCode = result.getStatusCode();
        BaseHelper helper = result.getHelper();
        if (helper == null) {
            // Without a helper nothing is shown and the next handler is never consulted, so the
            // result counts as unhandled.
            return false;
        } else if (statusCode == 0 && !NetWorkConnectionUtil.isNetworkConnected(helper.getActivity())) {
            helper.showShortToast(helper.getResourceString(R.string.lab_network_error));
            helper.emptyLoadFailureForNetwork();
        } else if (handler == null || !handler.handleResponse(result)) {
            return false;
        }
        return true;
    }

}
