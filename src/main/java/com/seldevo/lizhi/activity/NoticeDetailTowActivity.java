package com.seldevo.lizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.utils.LogUtils;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.http.entity.RequestParameter;

import java.util.Map;

/**
 * 通知公告详情
 */
public class NoticeDetailTowActivity extends BaseActivity {

    private WebView wv_notice_content;
    private int informationId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_notice_detail_webview);
    }

    @Override
    protected void initView() {

        setTitleText(getResourceString(R.string.title_activity_notice_detail));
        wv_notice_content = (WebView) findViewById(R.id.wv_notice_content);
        // Defaults to 0 when no id extra was passed.
        informationId = getInt("information.informationId", 0);

    }

    @Override
    protected void initData() {
        loadDataFromServer();
    }

    private void loadDataFromServer() {
        Map<String, Object> parameters = SignUtils.getParameters();
        parameters.put("information.informationId", informationId);

        wv_notice_content.loadUrl(RequestParameter.toServer("http://203.0.113.10:8818/shop/site/index/selectInformationInfo.action"
                + SignUtils.createEncryptionParam(parameters)));

        wv_notice_content.getSettings().setJavaScriptEnabled(true);
        wv_notice_content.setWebViewClient(new MyWebViewClient());
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Example: a 20-character title shows as its first 12 characters followed by
                // "...".
                if (title.length() > 12) {
                    String substring = title.substring(0, 12);
                    setTitleText(substring + "...");
                } else {
                    setTitleText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        };
        wv_notice_content.setWebChromeClient(wvcc);

    }

    @Override
    public void onBackPressed() {
        // Back moves through the WebView's own history first and closes the activity only when
        // there is none left.
        if (wv_notice_content.canGoBack()) {
            wv_notice_content.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class MyWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("url===>" + url);
            try {
                Bundle bundle = new Bundle();
                if (url.contains("seldevo://")) {
                    int slashIndex = url.lastIndexOf("//");
                    String path = url.substring(slashIndex + 2, url.length());
                    String[] segments = path.split("/");
                    bundle.putInt("shopInfo.shopId", Integer.valueOf(segments[1]));
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // Any other first segment leaves the intent with no target, and the exception
                    // from startActivity is caught below and shown as an invalid link.
                    if (segments[0].equals("shop")) {

                        intent.setClass(NoticeDetailTowActivity.this, CommodityDetailActivity.class);
                    }
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                showShortToast("该链接无效");
            }
            // Always returns true, so the WebView never handles a URL by itself; ordinary links
            // are loaded explicitly through view.loadUrl above.
            return true;
        }

    }

    @Override
    protected void onPause() {

        wv_notice_content.reload();

        super.onPause();
    }
}
