/*
 * Reuses the registration screen to change the signed-in user's password. initView retitles the
 * screen, turns the phone field into a read-only label showing the masked number, and hides the
 * user agreement. Both the code button and the confirm button use the stored user name rather than
 * field input. After a successful change, the MD5 hash of the new password is written to the
 * stored UserInfoVo rows and the screen closes.
 */
package com.seldevo.lizhi.activity;

import android.content.ContentValues;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.user.bean.vo.UserInfoVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.HidePhoneUtil;
import com.seldevo.lizhi.utils.MD5Utils;

import org.litepal.crud.DataSupport;

public class UserModifyPwdActivity extends UserRegisterActivity {

	private EditText et_user_register_tel;

	@Override
	protected void setContentView() {
		super.setContentView();
	}

	@Override
	protected void initView() {
		super.initView();
		setTitleText(R.string.title_modify_pwd_activity);
		btnUserRegisterConfirm.setText("修改密码");
		et_user_register_tel = (EditText) findViewById(R.id.et_user_register_tel);
		// With no cursor, no focus, no hint and a transparent background, the field reads as a
		// plain label.
		et_user_register_tel.setCursorVisible(false);
		et_user_register_tel.setFocusable(false);
		et_user_register_tel.setFocusableInTouchMode(false);
		et_user_register_tel.setHint("");
		et_user_register_tel.setBackgroundResource(R.color.transparent);
		// Input filters also apply to setText, so the "手机号：" prefix plus the masked number must
		// fit in 18 characters.
		et_user_register_tel.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		String phone = HidePhoneUtil.hidePhoneUtil(BaseApplication.user.getUserName());
		et_user_register_tel.setText("手机号：" + phone);
		hideUserProtocol();
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, before the branch is chosen.
		hideSoftInputFromWindow(v);
		switch (v.getId()) {
		case R.id.btn_user_register_getIdCode:// 获取验证码
			requestIdCode(RequestAction.GET_REGISTER_UPDATE_ID_CODE, BaseApplication.user.getUserName());
			break;

		case R.id.btn_user_register_confirm:
			requestUserAction(Action.modify_pwd, RequestAction.REQUEST_USER_UPDATE_REGISTER,
					BaseApplication.user.getUserName());
			break;
		}
	}

	@Override
	public void onRequestSuccess(ResponseSuccess success) {
		switch (success.getRequestAction()) {
		case GET_REGISTER_UPDATE_ID_CODE:
			String idCodeSuccessMsg = (String) success.getResultContent();
			showShortToast(idCodeSuccessMsg);
			break;
		case REQUEST_USER_UPDATE_REGISTER:
			String msg = (String) success.getResultContent();
			showShortToast(msg);
			// The new password is read before finish, and hashed the same way login hashes it, so
			// the stored value matches what login sends.
			String newPwd = etUserRegisterPwd.getText();
			ContentValues values = new ContentValues();
			values.put("userPwd", MD5Utils.MD5(newPwd));
			// updateAll with no condition rewrites userPwd in every stored UserInfoVo row.
			DataSupport.updateAll(UserInfoVo.class, values);
			finish();
			break;
		}
	}

	@Override
	public void onRequestFailure(ResponseFailure failure) {
		switch (failure.getRequestAction()) {
		case GET_REGISTER_UPDATE_ID_CODE:
		case REQUEST_USER_UPDATE_REGISTER:
			showShortToast(failure.getMessage());
			break;
		}
	}
}
