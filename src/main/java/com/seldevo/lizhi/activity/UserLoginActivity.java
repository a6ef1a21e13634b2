/*
 * Logs a user in with phone number and password, and links to the registration and password-reset
 * screens. requestUserLogin checks both fields, disables the button, hashes the password with
 * MD5Utils and posts REQUEST_USER_LOGIN. On success the returned user becomes
 * BaseApplication.user, is saved and posted on the event bus, and the screen closes. On failure
 * the server message is shown. Both outcomes re-enable the button and restore its "登录" label.
 */
package com.seldevo.lizhi.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.user.bean.vo.UserInfoVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.MD5Utils;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.view.CustomPwdInputBox;

import java.util.Map;

/**
 * @Description 用户登录界面
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText etUserLoginUsername;
	private CustomPwdInputBox etUserLoginPwd;
	private Button btnUserCenterDoLogin;
	private TextView tvUserLoginToRegister;
	private TextView tvUserLoginToResetPwd;

	/**
	 * initData sets click listeners on these views, so this must run first; initView calls it.
	 */
	private void assignViews() {
		etUserLoginUsername = (EditText) findViewById(R.id.et_user_login_username);
		etUserLoginPwd = (CustomPwdInputBox) findViewById(R.id.et_user_login_pwd);
		btnUserCenterDoLogin = (Button) findViewById(R.id.btn_user_center_doLogin);
		tvUserLoginToRegister = (TextView) findViewById(R.id.tv_user_login_toRegister);
		tvUserLoginToResetPwd = (TextView) findViewById(R.id.tv_user_login_toResetPwd);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_user_login);
	}

	@Override
	protected void initView() {
		setTitleText(R.string.title_activity_user_login);
		assignViews();
	}

	@Override
	protected void initData() {
		tvUserLoginToRegister.setOnClickListener(this);
		tvUserLoginToResetPwd.setOnClickListener(this);
		btnUserCenterDoLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_user_center_doLogin:
			// The keyboard is hidden before validation so any toast below is not covered.
			hideSoftInputFromWindow(v);
			requestUserLogin();
			break;
		case R.id.tv_user_login_toRegister:
			startActivity(UserRegisterActivity.class);
			break;
		case R.id.tv_user_login_toResetPwd:// 忘记密码
			startActivity(UserResetPwdActivity.class);
			break;
		}
	}

	@Override
	public void onRequestSuccess(ResponseSuccess success) {
		switch (success.getRequestAction()) {
		case REQUEST_USER_LOGIN:
			btnUserCenterDoLogin.setEnabled(true);
			btnUserCenterDoLogin.setText("登录");
			UserInfoVo userInfo = (UserInfoVo) success.getResultContent();
			// The user is stored app-wide and saved before postEventBus, so listeners reacting to
			// the event already see the new BaseApplication.user.
			BaseApplication.user = userInfo;
			userInfo.save();
			postEventBus(userInfo);// 登录成功后发起登录成功的通知
			finish();
			break;
		}
	}

	@Override
	public void onRequestFailure(ResponseFailure failure) {
		switch (failure.getRequestAction()) {
		case REQUEST_USER_LOGIN:
			showShortToast(failure.getMessage());
			btnUserCenterDoLogin.setEnabled(true);
			btnUserCenterDoLogin.setText("登录");
			break;
		}
	}

	/**
	 * 登录
	 */
	protected void requestUserLogin() {
		String userPhone = etUserLoginUsername.getText().toString().trim();
		String userPwd = etUserLoginPwd.getText();
		// The phone is checked before the password, so only one toast shows, and the button stays
		// enabled when input is missing.
		if (TextUtils.isEmpty(userPhone)) {
			showShortToast("请输入手机号");
		} else if (TextUtils.isEmpty(userPwd)) {
			showShortToast("请输入密码");
		} else {
			// The button stays disabled until the success or failure handler runs, so a second
			// login cannot be sent while one is pending.
			btnUserCenterDoLogin.setEnabled(false);
			btnUserCenterDoLogin.setText("正在登录中...");
			// Only the MD5 hash of the password is sent. signLoginMark carries
			// BaseApplication.XG_TOKEN with it.
			String pwd = MD5Utils.MD5(userPwd);
			Map<String, Object> params = SignUtils.getParameters();
			params.put("userInfo.userName", userPhone);
			params.put("userInfo.userPwd", pwd);
			params.put("userInfo.signLoginMark", BaseApplication.XG_TOKEN);
			RequestAction.REQUEST_USER_LOGIN.parameter.setParameters(params);
			sendPostRequest(RequestAction.REQUEST_USER_LOGIN);
		}
	}
}
