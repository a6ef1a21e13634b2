/*
 * Reuses the registration screen from UserRegisterActivity to set a payment password (mode 1) or
 * change one (mode 2). The mode is read from the "settingPwdType" extra, and any other value
 * closes the screen. The phone field becomes a read-only label, and both password boxes are
 * limited to six characters. The get-code button asks the server to send an SMS code for the
 * current mode. Confirm checks the inputs and sends the MD5 of the password with that code.
 * Replies arrive through the two onEventMainThread methods, and a confirm that succeeds closes the
 * screen.
 */
package com.seldevo.lizhi.activity;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.HidePhoneUtil;
import com.seldevo.lizhi.utils.MD5Utils;
import com.seldevo.lizhi.utils.SignUtils;

import java.util.Map;

/**
 * 设置支付密码
 */
public class SettingPasswordTypeActivity extends UserRegisterActivity implements CompoundButton.OnCheckedChangeListener {
    private CheckBox cb_user_login_display_pwd;
    private EditText etUpdatePayPwd;
    private EditText et_user_register_tel, et_user_register_idCode, et_user_login_pwd;
    /**
     * Mode chosen by the caller: 1 sets a new payment password, 2 changes an existing one, and 0
     * means not given.
     */
    private int pwdType = 0;//0 表示未设置

    @Override
    protected void setContentView() {
        super.setContentView();
    }

    @Override
    protected void initView() {
        super.initView();
        pwdType = getInt("settingPwdType", 0);
        et_user_register_tel = (EditText) findViewById(R.id.et_user_register_tel);
        et_user_register_tel.setCursorVisible(false);
        // Removing focus and the background turns the inherited phone input into a plain label.
        et_user_register_tel.setFocusable(false);
        et_user_register_tel.setFocusableInTouchMode(false);
        et_user_register_tel.setHint("");
        et_user_register_tel.setBackgroundResource(R.color.transparent);
        // TextView applies its input filters in setText too, so the label set below is cut to 18
        // characters.
        et_user_register_tel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        // The logged-in user's name is used as the phone number and masked by HidePhoneUtil before
        // display.
        String phone = HidePhoneUtil.hidePhoneUtil(BaseApplication.user.getUserName());

        et_user_register_tel.setText("手机号：" + phone);

        // The second password box is the input box of the inherited confirmation widget.
        etUpdatePayPwd = et_user_register_pwd_again.getInputBox();

        if (pwdType == 1) {
            setTitleText("设置支付密码");
            this.btnUserRegisterConfirm.setText("设置支付密码");
        } else if (pwdType == 2) {
            setTitleText("修改支付密码");
            this.btnUserRegisterConfirm.setText("修改支付密码");
        } else {
            // finish() does not return from this method, so the view setup below still runs for an
            // unknown mode.
            finish();
        }

        et_user_register_idCode = (EditText) findViewById(R.id.et_user_register_idCode);

        et_user_login_pwd = (EditText) findViewById(R.id.et_user_login_pwd);
        et_user_login_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        et_user_login_pwd.setHint("请输入六位数字密码");
        // The phone input type brings up the dial pad. With the six-character filter, it is the
        // only limit on what can be typed.
        et_user_login_pwd.setInputType(InputType.TYPE_CLASS_PHONE);

        etUpdatePayPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        etUpdatePayPwd.setHint("请再次输入六位数字密码");
        etUpdatePayPwd.setInputType(InputType.TYPE_CLASS_PHONE);


        // Only the first box is masked at the start. The checkbox handler toggles masking on that
        // box alone.
        et_user_login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        cb_user_login_display_pwd = (CheckBox) findViewById(R.id.cb_user_login_display_pwd);

        cb_user_login_display_pwd.setOnCheckedChangeListener(this);

        hideUserProtocol();
    }

    @Override
    protected void initData() {

        super.initData();

    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden before any button is handled.
        hideSoftInputFromWindow(v);

        switch (v.getId()) {
            case R.id.btn_user_register_getIdCode:
                // The SMS action depends on the mode. The inherited countdown starts as the
                // request is sent, and no request is made for any other mode.
                if (pwdType == 1) {
                    mTimeCount.start();
                    Map<String, Object> params = SignUtils.getParameters();
                    params.put("userInfo.userName", BaseApplication.user.getUserName());
                    RequestAction.GET_PAY_INSERT_ID_CODE_SMS.parameter.setParameters(params);
                    sendPostRequest(RequestAction.GET_PAY_INSERT_ID_CODE_SMS);
                } else if (pwdType == 2) {
                    mTimeCount.start();
                    Map<String, Object> params = SignUtils.getParameters();
                    params.put("userInfo.userName", BaseApplication.user.getUserName());
                    RequestAction.GET_PAY_UPDATE_ID_CODE_SMS.parameter.setParameters(params);
                    sendPostRequest(RequestAction.GET_PAY_UPDATE_ID_CODE_SMS);
                }
                break;
            case R.id.btn_user_register_confirm:
                // Length is checked first, so "12345" gets the six-digit message. After that, the
                // emptiness checks only matter for the code box and the repeat box.
                if (et_user_login_pwd.length() == 6) {
                    if (pwdType == 1) {
                        if (!TextUtils.isEmpty(et_user_login_pwd.getText()) && !TextUtils.isEmpty(et_user_register_idCode.getText()) && !TextUtils.isEmpty(etUpdatePayPwd.getText())) {
                            // The repeated password must match the first one exactly as text
                            // before anything is sent.
                            if (etUpdatePayPwd.getText().toString().equals(et_user_login_pwd.getText().toString())) {
                                mTimeCount.start();
                                Map<String, Object> params = SignUtils.getParameters();
                                params.put("userInfo.userId", BaseApplication.user.getUserId());
                                params.put("userInfo.userName", BaseApplication.user.getUserName());
                                // Only the MD5 hash of the password is sent, together with the SMS
                                // code the user typed.
                                params.put("userInfo.payPwd", MD5Utils.MD5(et_user_login_pwd.getText().toString()));
                                params.put("userInfo.yzm", et_user_register_idCode.getText().toString());
                                RequestAction.GET_PAY_INSERT_ID_CODE.parameter.setParameters(params);
                                sendPostRequest(RequestAction.GET_PAY_INSERT_ID_CODE);
                            } else {
                                showShortToast("两次密码输入不一致");
                            }
                        } else {
                            showShortToast("请输入完整信息");
                        }
                    } else if (pwdType == 2) {
                        if (!TextUtils.isEmpty(et_user_login_pwd.getText()) && !TextUtils.isEmpty(et_user_register_idCode.getText()) && !TextUtils.isEmpty(etUpdatePayPwd.getText())) {
                            if (etUpdatePayPwd.getText().toString().equals(et_user_login_pwd.getText().toString())) {
                                mTimeCount.start();
                                Map<String, Object> params = SignUtils.getParameters();
                                params.put("userInfo.userId", BaseApplication.user.getUserId());
                                params.put("userInfo.userName", BaseApplication.user.getUserName());
                                params.put("userInfo.payPwd", MD5Utils.MD5(et_user_login_pwd.getText().toString()));
                                params.put("userInfo.yzm", et_user_register_idCode.getText().toString());
                                RequestAction.GET_PAY_UPDATE_ID_CODE.parameter.setParameters(params);
                                sendPostRequest(RequestAction.GET_PAY_UPDATE_ID_CODE);
                            } else {
                                showShortToast("两次密码输入不一致");
                            }
                        } else {
                            showShortToast("请输入完整信息");
                        }
                    }
                } else {
                    showShortToast(getString(R.string.lab_insert_six_password));
                }
                break;
        }
    }


    /**
     * SMS replies only show the server's message. A successful set or change shows it and closes
     * the screen.
     */
    public void onEventMainThread(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_PAY_INSERT_ID_CODE_SMS:
            case GET_PAY_UPDATE_ID_CODE_SMS:
                showShortToast(success.getMessage());
                break;
            case GET_PAY_INSERT_ID_CODE:
            case GET_PAY_UPDATE_ID_CODE:
                showShortToast(success.getMessage());
                finish();
                break;
        }

    }

    /**
     * Every failure is shown as a toast, whatever request it belongs to.
     */
    public void onEventMainThread(ResponseFailure failure) {
        showShortToast(failure.getMessage());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The input type is set to phone in both branches, so toggling only changes whether the
        // characters are masked.
        if (isChecked) {
            this.et_user_login_pwd.setInputType(InputType.TYPE_CLASS_PHONE);
            this.et_user_login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.et_user_login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.et_user_login_pwd.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }
}
