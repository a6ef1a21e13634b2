/*
 * Settings screen showing the app version and cache size, with cache clearing and logout. initData
 * reads the version and requests the service phone; its response fills tel and phoneSuccess, which
 * decide whether a tap on the phone row dials or asks again. Logout needs confirmation, sends
 * GET_CLEAR_USER, and on success deletes stored UserInfoVo records, clears BaseApplication.user
 * and returns RESULT_OK. Clearing the cache deletes files through FileUtil and then re-reads the
 * size for the label.
 */
package com.seldevo.lizhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.user.bean.vo.UserInfoVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.DialogUtil;
import com.seldevo.lizhi.utils.FileUtil;

import java.util.Map;

/**
 * 用户中心-设置
 */
public class UserSettingsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlSettingsFeedback;//意见反馈
    private RelativeLayout rlSettingsAboutUs;//关于us
    private RelativeLayout rlSettingsServiceTel;//立即拨打客服电话
    private RelativeLayout rlSettingsVersionInfo;//版本信息
    private RelativeLayout rl_user_info_to_logout;
    private RelativeLayout rl_close_cache;
    private TextView tv_user_center_options;
    private TextView tvSettingsVersionName;
    private TextView tvServicePhone;
    /**
     * True only after the phone request has succeeded; a failure sets it back to false.
     */
    private Boolean phoneSuccess = false;
    private String tel;

    /**
     * Binds the views and listeners, then hides the feedback, about-us and service-phone rows and
     * a divider, so only version, cache and logout show; their click cases are kept.
     */
    private void assignViews() {
        rlSettingsFeedback = (RelativeLayout) findViewById(R.id.rl_settings_feedback);
        rlSettingsAboutUs = (RelativeLayout) findViewById(R.id.rl_settings_aboutUs);
        rlSettingsServiceTel = (RelativeLayout) findViewById(R.id.rl_settings_service_tel);
        rlSettingsVersionInfo = (RelativeLayout) findViewById(R.id.rl_settings_version_info);
        rl_user_info_to_logout = (RelativeLayout) findViewById(R.id.rl_user_info_to_logout);
        rl_close_cache = (RelativeLayout) findViewById(R.id.rl_close_cache);
        tvSettingsVersionName = (TextView) findViewById(R.id.tv_settings_version_name);
        tvServicePhone = (TextView) findViewById(R.id.tv_service_phone);
        tv_user_center_options = (TextView) findViewById(R.id.tv_user_center_options);

        tv_user_center_options.setText(FileUtil.getSdCardSize());
        rlSettingsFeedback.setOnClickListener(this);
        rlSettingsAboutUs.setOnClickListener(this);
        rlSettingsServiceTel.setOnClickListener(this);
        rl_user_info_to_logout.setOnClickListener(this);
        rl_close_cache.setOnClickListener(this);

        View line_hour_one = findViewById(R.id.line_hour_one);
        line_hour_one.setVisibility(View.GONE);
        rlSettingsFeedback.setVisibility(View.GONE);
        rlSettingsAboutUs.setVisibility(View.GONE);
        rlSettingsServiceTel.setVisibility(View.GONE);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_settings);
    }

    @Override
    protected void initView() {
        assignViews();
        setTitleText(R.string.title_activity_user_settings);

    }

    @Override
    protected void initData() {
        try {
            // loadServicePhone is inside the try, so if the package lookup fails neither the
            // version nor the phone is loaded.
            String versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvSettingsVersionName.setText(versionName);
            loadServicePhone();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载 获取客服电话
     */
    private void loadServicePhone() {
        // 调用电话客服
        sendPostRequest(RequestAction.GET_SERVICE_PHONE_DIAL);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_SERVICE_PHONE_DIAL:
                // The concatenation turns the result into a string; a null result becomes the text
                // "null".
                tel = "" + success.getResultContent();
                tvServicePhone.setText(tel);

                phoneSuccess = true;
                break;
            //退出登陆成功的请求
            case GET_CLEAR_USER:
                // Local user records are deleted and the global user cleared before RESULT_OK
                // tells the caller the user has logged out.
                UserInfoVo.deleteAll(UserInfoVo.class);
                BaseApplication.user = null;
                setResult(RESULT_OK, new Intent());
                finish();
                break;

            default:
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_SERVICE_PHONE_DIAL:
                phoneSuccess = false;
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_user_info_to_logout://退出登陆

                // With no user the dialog isn't shown at all; the user is checked again on
                // confirm, and if it is gone by then the screen just closes.
                if (BaseApplication.user != null) {
                    DialogUtil.showDialog(this, null, "确定退出登录？", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (BaseApplication.user != null) {
                                Map<String, Object> params = RequestAction.GET_CLEAR_USER.parameter.getParameters();
                                params.put("userInfo.userId", BaseApplication.user.getUserId());
                                sendPostRequest(RequestAction.GET_CLEAR_USER);
                            }
                            else {
                                finish();
                            }

                        }
                    }, "取消", null);
                }
                break;
            case R.id.rl_settings_feedback: // 意见反馈
                startActivity(UserFeedbackActivity.class);
                break;

            case R.id.rl_settings_aboutUs: // 关于我们
                startActivity(AboutUsActivity.class);
                break;

            case R.id.rl_settings_service_tel:// 拨打客服电话
                // Dials only after a phone number has loaded and isn't empty; otherwise the tap
                // requests the number again and the user must tap once more. ACTION_DIAL opens the
                // dialer with the number filled in and does not place the call.
                if (phoneSuccess) {
                    if (!TextUtils.isEmpty(tel)) {
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    loadServicePhone();
                }

                break;

            case R.id.rl_close_cache://清理sd卡缓存
                // The size is read again after deleting so the label shows what remains; the
                // success toast is shown either way.
                FileUtil.deleteSdCard();

                tv_user_center_options.setText(FileUtil.getSdCardSize());
                showShortToast("清理成功");
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
