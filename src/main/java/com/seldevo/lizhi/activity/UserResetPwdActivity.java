/*
 * Reuses the registration screen's views and request helpers to reset a password: it relabels the
 * confirm button, hides the user agreement and sends the find-password code and reset requests
 * instead of the register ones. A code success starts mTimeCount and shows the server text; a
 * reset success shows it and closes the screen.
 */
package com.seldevo.lizhi.activity;

import android.view.View;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;

/**
 * 重置密码 - acitivity
 */
public class UserResetPwdActivity extends UserRegisterActivity {

    @Override
    protected void setContentView() {
        super.setContentView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(R.string.title_reset_pwd_activity);
        btnUserRegisterConfirm.setText("找回密码");
        hideUserProtocol();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any request is sent from either button.
        hideSoftInputFromWindow(v);
        switch (v.getId()) {
            case R.id.btn_user_register_getIdCode:
                requestIdCode(RequestAction.GET_REGISTER_FINDPWD_ID_CODE);
                break;

            case R.id.btn_user_register_confirm:
                requestUserAction(Action.reset_pwd, RequestAction.REQUEST_USER_FINDPWD_REGISTER);
                break;
            default:
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_REGISTER_FINDPWD_ID_CODE:
                // mTimeCount starts only on success, so a failed code request shows the message
                // without starting it.
                mTimeCount.start();
                showShortToast((String) success.getResultContent());
                break;
            case REQUEST_USER_FINDPWD_REGISTER:
                showShortToast((String) success.getResultContent());
                finish();
                break;

            default:
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_REGISTER_FINDPWD_ID_CODE:
            case REQUEST_USER_FINDPWD_REGISTER:
                showShortToast(failure.getMessage());
                break;

            default:
        }
    }
}
