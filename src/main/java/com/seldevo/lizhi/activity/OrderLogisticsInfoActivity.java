/*
 * Shows a shipment's tracking page in a WebView. The tracking number comes from the "postId" extra
 * and is appended to a fixed tracking URL, with JavaScript enabled before the page loads.
 */
package com.seldevo.lizhi.activity;

import android.webkit.WebView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;

/**
 * 我的订单物流流动信息
 */
public class OrderLogisticsInfoActivity extends BaseActivity {

    private WebView wv_order_logistics_info;

    private String postId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_logistics_info);
    }

    @Override
    protected void initView() {
        setTitleText(getResourceString(R.string.title_activity_order_logistics_info));
        wv_order_logistics_info = (WebView) findViewById(R.id.wv_order_logistics_info);

        // Falls back to an empty string when the extra is absent, which sends the query with an
        // empty postid.
        postId = getString("postId", "");
    }

    @Override
    protected void initData() {
        wv_order_logistics_info.getSettings().setJavaScriptEnabled(true);
        wv_order_logistics_info.loadUrl("http://m.kuaidi100.com/index_all.html?postid=" + postId);
    }

}
