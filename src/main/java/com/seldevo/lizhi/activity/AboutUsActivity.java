/*
 * Shows an about page by loading a server page into a WebView. JavaScript is enabled on the view
 * first, and signed request parameters are appended to the page address before loading.
 */
package com.seldevo.lizhi.activity;

import android.webkit.WebView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.http.entity.RequestParameter;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    private WebView wv_about_us;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initView() {
        setTitleText(getResourceString(R.string.title_activity_about_us));
        wv_about_us = (WebView) findViewById(R.id.wv_about_us);
    }

    @Override
    protected void initData() {
        // JavaScript is switched on before loadUrl so that it is already active when the loaded
        // page runs.
        wv_about_us.getSettings().setJavaScriptEnabled(true);
        // The encrypted parameter string built from SignUtils' base parameters is appended to the
        // base address, and RequestParameter.toServer receives the joined string.
        wv_about_us.loadUrl(RequestParameter.toServer("http://203.0.113.10:8818/exampleShop/site/about/selectAboutConfigInfo.action"
                + SignUtils.createEncryptionParam(SignUtils.getParameters())));
    }
}
