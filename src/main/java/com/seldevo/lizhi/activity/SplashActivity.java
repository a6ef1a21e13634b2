/*
 * Shows the splash screen, registers for push messages and decides where to go next. initData
 * shows the last saved loading image, asks the server for a fresh one, and requests version info;
 * the version response drives what happens next. If the server version is newer, the update helper
 * takes over. Otherwise, after a delay, a stored user is logged in again through toLogin, or the
 * mall home screen opens directly. The login's completion callback, not its success, is what moves
 * on to the home screen, so a failed login still lands there after its toast.
 */
package com.seldevo.lizhi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.start.bean.vo.StartInfoVo;
import com.seldevo.lizhi.bean.user.bean.vo.UserInfoVo;
import com.seldevo.lizhi.bean.version.bean.vo.VersionInfoVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.http.request.interfaces.IRequester;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.utils.VersionUpdateUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 进入主界面
 */

public class SplashActivity extends BaseActivity{


    /**
     * Built while the activity is created, so it is tied to the main looper and the delayed
     * runnables below run on the UI thread.
     */
    private Handler handler = new Handler();
    private ImageView iv_splash_loading;
    /**
     * Last user saved locally, or null if nobody has logged in; read in initData and checked again
     * when the delay ends to choose between logging in and going straight home.
     */
    private UserInfoVo userInfo;
    private VersionUpdateUtil versionUpdateUtil;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initView() {

        // Non-null when the launch came from tapping a notification; if other activities of the
        // task already sit below this one, this splash copy is finished.
        XGPushClickedResult checkReuslt = XGPushManager.onActivityStarted(this);
        if (checkReuslt != null) {
            if (this.isTaskRoot()) {
                // 是任务栈的根：照常往下初始化启动
            } else {
                finish();
            }
        }

        versionUpdateUtil = new VersionUpdateUtil(this);
        setSwipeBackEnable(false);
        iv_splash_loading = (ImageView) findViewById(R.id.iv_splash_loading);
        final Context context = getApplicationContext();
        // Registration is asynchronous, and the token is stored in BaseApplication.XG_TOKEN only
        // on success, so toLogin sends whatever value that field holds when it runs.
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.e("TPush", "注册成功，设备token为：" + data);
                BaseApplication.XG_TOKEN=data + "";
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {

            }
        });

        // Starts the push library's background service through the application context.
        Intent service = new Intent(context, XGPushService.class);
        context.startService(service);
    }

    @Override
    protected void initData() {
        // Shows the most recently saved loading image at once, before the network answers; the
        // GET_LOADING_IMAGE request below saves a newer record for the next launch.
        StartInfoVo startInfoVo= DataSupport.findLast(StartInfoVo.class);
        if(startInfoVo!=null){
            imageLoader.displayImage("http://203.0.113.1:9999"+startInfoVo.getImgUrl(),iv_splash_loading,BaseApplication.options);
        }
        sendPostRequest(RequestAction.GET_LOADING_IMAGE);
        // The global user is first taken from local storage, so it is null when no login was ever
        // saved.
        userInfo=DataSupport.findLast(UserInfoVo.class);
        BaseApplication.user=userInfo;
        checkVersionInfo();
    }

    @Override
    protected boolean isEnableToolBar() {
        return false;
    }

    /**
     * Logs in again with the stored name, password and push token; userInfo must not be null,
     * which the delayed runnable checks. The 3000 ms timeout is put back to the default in
     * onRequestCompleted.
     */
    private void toLogin(){
        Map<String, Object> map = SignUtils.getParameters();
        map.put("userInfo.userName", userInfo.getUserName());
        map.put("userInfo.userPwd", userInfo.getUserPwd());
        map.put("userInfo.signLoginMark",BaseApplication.XG_TOKEN);
        RequestAction.REQUEST_USER_LOGIN.parameter.setParameters(map);
        setTimeOut(3000);
        sendPostRequest(RequestAction.REQUEST_USER_LOGIN);
    }

    private void checkVersionInfo() {
        sendPostRequest(RequestAction.GET_VERSION_INFO);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess resultSuccess) {
        switch (resultSuccess.getRequestAction()){
            case REQUEST_USER_LOGIN:
                // The returned user replaces the global user and is saved, becoming the record
                // findLast returns on the next launch.
                UserInfoVo userInfoVo= (UserInfoVo) resultSuccess.getResultContent();
                BaseApplication.user=userInfoVo;
                userInfoVo.save();
                break;
            case GET_VERSION_INFO:
                VersionInfoVo versionInfoVo = (VersionInfoVo) resultSuccess.getResultContent();

                // Example: installed code 3 and server versionNo 4 start the update flow, and
                // nothing here navigates; 4 against 4 waits and continues.
                if (versionUpdateUtil.getVerCode() < versionInfoVo.getVersionNo()) {
                    versionUpdateUtil.doNewVersionUpdate(versionInfoVo);
                }else {
                    // A stored user waits 1000 ms before logging in; with no stored user the
                    // splash stays 2000 ms before opening home.
                    int times=0;
                    if(userInfo!=null){
                        times=1000;
                    }else{
                        times=2000;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(userInfo!=null){
                                toLogin();
                            }else{
                                startActivity(MallIndexActivity.class);
                                finish();
                            }
                        }
                    },times);
                }
                break;
            case GET_LOADING_IMAGE:
                // Only saved, not shown now; initData displays it on the next launch.
                StartInfoVo startInfoVo= (StartInfoVo) resultSuccess.getResultContent();
                startInfoVo.save();
                break;
            default:

                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure resultFailure) {
        switch (resultFailure.getRequestAction()) {
            // Only a toast; onRequestCompleted still opens the home screen.
            case REQUEST_USER_LOGIN:
                showShortToast(resultFailure.getMessage());
                break;
            case GET_VERSION_INFO:
                // Without version info the stored-user login is skipped and home opens after 1000
                // ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(MallIndexActivity.class);
                        finish();
                    }
                }, 1000);
                break;
            default:

                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete resultComplete) {
        switch (resultComplete.getRequestAction()) {
            case REQUEST_USER_LOGIN:
                // Restores the timeout changed in toLogin, then leaves for home whatever the login
                // result was.
                setTimeOut(IRequester.VALUE_DEFAULT_TIME_OUT);
                startActivity(MallIndexActivity.class);
                finish();
                break;
            default:

                break;
        }
    }
}
