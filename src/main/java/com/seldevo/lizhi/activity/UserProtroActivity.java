/*
 * Shows the user agreement in a WebView with JavaScript enabled. The page address gets a query
 * built by SignUtils from its default parameters, is logged, and is passed through
 * RequestParameter.toServer before loading.
 */
package com.seldevo.lizhi.activity;

import android.webkit.WebView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.utils.LogUtils;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.http.entity.RequestParameter;

public class UserProtroActivity extends BaseActivity {
	private WebView wv_about_us;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_about_us);
	}

	@Override
	protected void initView() {
		setTitleText("用户协议");
		wv_about_us = (WebView) findViewById(R.id.wv_about_us);
	}

	@Override
	protected void initData() {
		wv_about_us.getSettings().setJavaScriptEnabled(true);
		String url = "http://203.0.113.10:8818/seldevoShop/site/about/selectUserAgreement.action"
				+ SignUtils.createEncryptionParam(SignUtils.getParameters());
		LogUtils.d("用户协议===" + url);
		wv_about_us.loadUrl(RequestParameter.toServer(url));
	}
}
