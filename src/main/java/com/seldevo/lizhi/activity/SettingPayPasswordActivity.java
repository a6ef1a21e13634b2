/*
 * Offers two payment-password rows. "Set" first asks the server (IS_PAY_PASSWORD) whether a
 * password already exists, and opens SettingPasswordTypeActivity in mode 1 only when it does not.
 * "Change" opens that screen in mode 2 directly. The reply to the check arrives in
 * onEventMainThread.
 */
package com.seldevo.lizhi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.SignUtils;

import java.util.Map;

/**
 * 支付密码设置
 */
public class SettingPayPasswordActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout insert_password_rel;

    private RelativeLayout update_password_rel;

    /**
     * One bundle is reused for both rows, and each launch overwrites the "settingPwdType" key
     * before starting the screen.
     */
    private Bundle bundle = new Bundle();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting_pay_password);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.lab_setting_pay_pwd));
        insert_password_rel = (RelativeLayout) findViewById(R.id.insert_password_rel);
        update_password_rel = (RelativeLayout) findViewById(R.id.update_password_rel);
    }

    @Override
    protected void initData() {
        insert_password_rel.setOnClickListener(this);
        update_password_rel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.insert_password_rel:
                isPayPassword();
                break;
            case R.id.update_password_rel:
                bundle.putInt("settingPwdType", 2);
                startActivity(SettingPasswordTypeActivity.class, bundle);
                break;
        }
    }

    public void onEventMainThread(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case IS_PAY_PASSWORD:
                // The server answers with a string; "YES" means a password is already set, so its
                // message is shown instead of opening setup. Any other string opens mode 1.
                boolean isPaySet = ((String) success.getResultContent()).equals("YES");
                if (isPaySet) {
                    showLongToast(success.getMessage());
                } else {
                    bundle.putInt("settingPwdType", 1);
                    startActivity(SettingPasswordTypeActivity.class, bundle);
                }
                break;
        }

    }

    public void onEventMainThread(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case IS_PAY_PASSWORD:
                showLongToast(failure.getMessage());
                break;
        }

    }

    /**
     * Sends only the user id on top of the signed base parameters; the reply is handled by
     * onEventMainThread.
     */
    protected void isPayPassword() {
        Map<String, Object> param = SignUtils.getParameters();
        param.put("userInfo.userId", BaseApplication.user.getUserId());
        RequestAction.IS_PAY_PASSWORD.parameter.setParameters(param);
        sendPostRequest(RequestAction.IS_PAY_PASSWORD);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
