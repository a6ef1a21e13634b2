/*
 * Registration form with phone number, verification code, password entered twice and an agreement
 * checkbox. Input is checked locally first; valid requests go out as signed parameter maps through
 * sendPostRequest, and the replies come back to onRequestSuccess or onRequestFailure, dispatched
 * on their RequestAction. The protected overloads take an explicit phone, Action and
 * RequestAction, so screens that extend this one can reuse the same checks and submission, and
 * hideUserProtocol hides the agreement row for them. A 60-second CountDownTimer starts only after
 * a code request succeeds, keeps the code button disabled while it runs, and is cancelled in
 * onDestroy.
 */
package com.seldevo.lizhi.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.MD5Utils;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.utils.ValidateUtil;
import com.seldevo.lizhi.view.CustomPwdInputBox;

import java.util.Map;

/**
 * 用户注册（找回密码、修改密码、设置支付密码继承它）
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 提交的用户操作
     */
    public enum Action {
        /**
         * Of these values, only register makes requestUserAction demand the agreement checkbox.
         */
        register, reset_pwd, modify_pwd
    }

    private EditText etUserRegisterTel;
    private EditText etUserRegisterIdCode;
    private Button btnUserRegisterGetIdCode;
    protected CustomPwdInputBox etUserRegisterPwd;
    protected CustomPwdInputBox et_user_register_pwd_again;
    private LinearLayout llUserRegisterProtocol;
    private CheckBox cbUserRegisterProtocol;
    protected Button btnUserRegisterConfirm;

    /**
     * 获取验证码按钮的倒计时
     */
    protected CountDownTimer mTimeCount;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_register);
    }

    @Override
    protected void initView() {
        setTitleText(R.string.title_user_register_activity);
        etUserRegisterTel = (EditText) findViewById(R.id.et_user_register_tel);
        etUserRegisterIdCode = (EditText) findViewById(R.id.et_user_register_idCode);
        btnUserRegisterGetIdCode = (Button) findViewById(R.id.btn_user_register_getIdCode);
        etUserRegisterPwd = (CustomPwdInputBox) findViewById(R.id.et_user_register_pwd);
        et_user_register_pwd_again = (CustomPwdInputBox) findViewById(R.id.et_user_register_pwd_again);
        llUserRegisterProtocol = (LinearLayout) findViewById(R.id.ll_user_register_protocol);
        cbUserRegisterProtocol = (CheckBox) findViewById(R.id.cb_user_register_protocol);
        btnUserRegisterConfirm = (Button) findViewById(R.id.btn_user_register_confirm);

        etUserRegisterPwd.getInputBox().setHint("请输入密码");
        et_user_register_pwd_again.getInputBox().setHint("请再次输入密码");

        // 60 000 ms in 1 000 ms steps; each tick shows the whole seconds left, so 45 300 ms
        // remaining displays 45. The timer is created here because onDestroy cancels it
        // unconditionally.
        mTimeCount = new TimeCount(60 * 1000, 1000);
    }

    @Override
    protected void initData() {
        btnUserRegisterGetIdCode.setOnClickListener(this);
        btnUserRegisterConfirm.setOnClickListener(this);
        findViewById(R.id.tv_user_register_protocol).setOnClickListener(this);
    }

    /**
     * 表单页面不需要空数据视图（请求失败只提示）
     */
    @Override
    public boolean isEnableNetworkErrorPage() {
        return false;
    }

    /**
     * 隐藏用户协议（非注册的页面）
     */
    protected void hideUserProtocol() {
        llUserRegisterProtocol.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any click is handled, including a tap on the agreement
        // link.
        hideSoftInputFromWindow(v);
        switch (v.getId()) {
            case R.id.btn_user_register_getIdCode:
                requestIdCode(RequestAction.GET_REGISTER_ID_CODE);
                break;
            case R.id.btn_user_register_confirm:
                requestUserAction(Action.register, RequestAction.REQUEST_USER_REGISTER);
                break;
            case R.id.tv_user_register_protocol:
                startActivity(UserProtroActivity.class);
                break;
        }
    }

    /**
     * 给输入的手机号发验证码
     */
    protected void requestIdCode(RequestAction requestAction) {
        String phone = etUserRegisterTel.getText().toString().trim();
        // An empty or malformed number stops here with a toast, and no request is sent.
        if (!ValidateUtil.isMobileNO(phone)) {
            showShortToast("请输入正确的手机号");
        } else {
            requestIdCode(requestAction, phone);
        }
    }

    /**
     * 给指定的手机号发验证码
     */
    protected void requestIdCode(RequestAction requestAction, String phone) {
        // The signed base map from SignUtils gets the phone added as userInfo.userName.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("userInfo.userName", phone);
        // RequestAction is an enum, so its parameter object belongs to the shared constant; the
        // parameters are set again just before every send.
        requestAction.parameter.setParameters(params);
        sendPostRequest(requestAction);
    }

    /**
     * 用输入的手机号提交注册/找回密码
     */
    protected void requestUserAction(Action action, RequestAction requestAction) {
        String phone = etUserRegisterTel.getText().toString().trim();
        if (!ValidateUtil.isMobileNO(phone)) {
            showShortToast("请输入正确的手机号");
        } else {
            requestUserAction(action, requestAction, phone);
        }
    }

    /**
     * 提交手机号、验证码和新密码
     */
    protected void requestUserAction(Action action, RequestAction requestAction, String phone) {
        String idCode = etUserRegisterIdCode.getText().toString().trim();
        String pwd = etUserRegisterPwd.getText();
        String pwdAgain = et_user_register_pwd_again.getText();
        // Checks run in order and only the first failure is reported; for example, an empty code
        // with mismatched passwords only shows the missing-code toast.
        if (TextUtils.isEmpty(idCode)) {
            showShortToast("请输入验证码");
        } else if (TextUtils.isEmpty(pwd)) {
            showShortToast("请输入密码");
        } else if (!pwd.equals(pwdAgain)) {
            showShortToast("两次密码输入不一致");
        } else if (action == Action.register && !cbUserRegisterProtocol.isChecked()) {
            showShortToast("请先同意用户协议");
        } else {
            Map<String, Object> params = SignUtils.getParameters();
            params.put("userInfo.userName", phone);
            // The password is sent hashed by MD5Utils.MD5, not as typed.
            params.put("userInfo.userPwd", MD5Utils.MD5(pwd));
            params.put("userInfo.yzm", idCode);
            requestAction.parameter.setParameters(params);
            sendPostRequest(requestAction);
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_REGISTER_ID_CODE:
                // The countdown starts only once the server accepts the code request; on failure
                // the button stays enabled so the user can try again.
                mTimeCount.start();
                // The result content is cast to String, so a non-string result would throw
                // ClassCastException.
                showShortToast((String) success.getResultContent());
                break;
            case REQUEST_USER_REGISTER:
                showShortToast((String) success.getResultContent());
                // Successful registration shows the server message and then closes the screen.
                finish();
                break;
            // Other actions are ignored here.
            default:
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_REGISTER_ID_CODE:
            case REQUEST_USER_REGISTER:
                // Failures of both requests only show the message as a toast, since
                // isEnableNetworkErrorPage returns false.
                showShortToast(failure.getMessage());
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the button after the screen is gone.
        mTimeCount.cancel();
    }

    /**
     * 倒计时：期间不能再获取验证码
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick, so it stays disabled for the whole countdown.
            btnUserRegisterGetIdCode.setEnabled(false);
            btnUserRegisterGetIdCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            // At the end the button is enabled again and gets back its original label.
            btnUserRegisterGetIdCode.setEnabled(true);
            btnUserRegisterGetIdCode.setText(R.string.lab_user_register_get_id_code);
        }
    }
}
