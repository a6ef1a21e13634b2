/*
 * An abstract base for the app's screens. `onCreate` locks portrait, registers the activity with
 * `ActivityCollector`, then calls `setContentView`, `initProperties`, `initView` and `initData` in
 * that order. Most methods forward to a `BaseHelper` made in `initProperties`, covering resources,
 * extras, navigation, toasts, HTTP requests, EventBus and the empty-state view. The activity
 * registers itself with EventBus and sorts `ResponseResult` events into success, failure and
 * complete hooks. It also drops touch-downs that come within 500 ms of the previous one.
 * `onDestroy` unregisters, releases and clears the helper, and removes the activity from the
 * collector.
 */
package com.seldevo.lizhi.activity.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.seldevo.lizhi.activity.UserLoginActivity;
import com.seldevo.lizhi.activity.base.helper.BaseHelper;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseResult;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.service.PayService;
import com.seldevo.lizhi.utils.ActivityCollector;
import com.seldevo.lizhi.utils.SharedPreferencesUtils;
import com.seldevo.lizhi.utils.UmengUtils;
import com.seldevo.lizhi.view.MyTitleView;
import com.seldevo.lizhi.view.swipebacklayout.lib.app.SwipeBackActivity;
import com.google.gson.Gson;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类活动
 *
 */

public abstract class BaseActivity extends SwipeBackActivity {
    /**
     * Created in `initProperties` and set to null in `onDestroy`, so every delegating method works
     * only between those two points.
     */
    public BaseHelper helper;
    public SharedPreferencesUtils sharedPreferencesUtils;
    public UmengUtils umengUtils;
    protected ImageLoader imageLoader;
    protected LayoutInflater inflater;
    protected ViewGroup root;
    protected MyTitleView mGeneralTitle;
    /**
     * Replaced by the helper's metrics once `initProperties` runs.
     */
    protected DisplayMetrics outMetrics = new DisplayMetrics();
    protected LocalBroadcastManager lbm;
    protected EventBus eventBus;
    protected PayService payService;
    protected Gson gson = new Gson();
    /**
     * Time of the last ACTION_DOWN in milliseconds; `isFastClick` reads it and then overwrites it.
     */
    private long lastTime;

    protected abstract void setContentView();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // `super.onCreate` and `setContentView`.
        supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // Runs before `initProperties` because `root` is taken from the content frame, which holds
        // a child only after the layout is set.
        setContentView();
        initProperties();
        initView();
        initData();
    }

    private void initProperties() {
        helper = new BaseHelper(this);
        // The first child of the content frame, which is the root of the layout the subclass set.
        root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
                .getChildAt(0);
        outMetrics = helper.outMetrics;
        eventBus = EventBus.getDefault();
        umengUtils = new UmengUtils(this);
        lbm = LocalBroadcastManager.getInstance(this);
        sharedPreferencesUtils = new SharedPreferencesUtils(this, "MallConfigs");
        payService = PayService.getInstance();
        imageLoader = ImageLoader.getInstance();
        inflater = getLayoutInflater();

        // The check stops the same activity from being registered with the bus twice.
        if (!isRegistered(this))
            registerEventBus(this);

        // Adds the empty/error view into the subclass layout's root; subclasses whose layout
        // already contains one should return false.
        if (isEnableNetworkErrorPage())
            root.addView(helper.getEmptyView());

        // Hands the helper this object and the method names as strings, so renaming `toSetNetWork`
        // or `reLoad` requires changing these strings too.
        clickSettingButton(this, "toSetNetWork");
        clickReloadButton(this, "reLoad");
    }

    /**
     * 子类是否允许自动添加空数据加载状态提示视图到内容视图中 <br>
     *
     * 以下情况返回false：<br>
     * 1. 子类的布局中已包含空数据加载状态提示视图 <br>
     * 2. 子类的布局中不需要该功能 <br>
     */
    public boolean isEnableNetworkErrorPage() {
        return true;
    }

    @Override
    public void onCreateCustomToolBar(MyTitleView toolbar) {
        super.onCreateCustomToolBar(toolbar);
        // Keeps the toolbar; every title and edit-button method below dereferences
        // `mGeneralTitle`, so those need this callback to have run first.
        mGeneralTitle = toolbar;
    }

    protected void hideSoftInputFromWindow(View v) {
        helper.hideSoftInputFromWindow(v);
    }

    protected void showSoftInputFromWindow(View v) {
        helper.showSoftInputFromWindow(v);
    }

    protected int getWindowHeight() {
        return helper.getWindowHeight();
    }

    protected int getWindowWidth() {
        return helper.getWindowWidth();
    }

    /**
     * 设置title显示模式
     */
    protected void setTitleMode(MyTitleView.TitleMode titleMode) {
        mGeneralTitle.setTitleMode(titleMode);
    }

    /**
     * 获取title显示模式
     */
    protected MyTitleView.TitleMode getTitleMode() {
        return mGeneralTitle.getTitleMode();
    }

    /**
     * 设置编辑按钮监听器
     */
    protected void setEditButtonClickListener(View.OnClickListener l) {
        mGeneralTitle.setEditButtonOnClick(l);
    }

    /**
     * 设置编辑按钮文本
     */
    protected void setEditButtonText(String text) {
        mGeneralTitle.setEditButtonText(text);
    }

    protected void setEditButtonTextColor(int colors) {
        mGeneralTitle.setEditButtonTextColor(colors);
    }

    protected void setTitleText(String titleText) {
        mGeneralTitle.setTitleText(titleText);
    }

    protected void setTitleText(int titleRes) {
        mGeneralTitle.setTitleText(titleRes);
    }

    protected void setTitleTextColor(int color) {
        mGeneralTitle.setTitleTextColor(color);
    }

    /**
     * 设置可选按钮监听器
     */
    protected void setOptionsClickListener(View.OnClickListener l) {
        mGeneralTitle.setOptionsButtonOnClick(l);
    }

    /**
     * 设置可选按钮图像
     */
    protected void setOptionsImageResource(int resId) {
        mGeneralTitle.setOptionsImageResource(resId);
    }

    /**
     * 传人类ViewParent
     */
    protected void bindEmptyView(View v) {
        helper.bindEmptyView(v);
    }

    /**
     * 取消绑定
     */
    protected void unBindEmptyView() {
        helper.unBindEmptyView();
    }

    /**
     * 空数据加载初始化
     */
    protected void emptyLoading() {
        helper.emptyLoading();
    }

    /**
     * 空数据加载初始化
     *
     * @param loadHintText 加载中文本
     */
    protected void emptyLoading(String loadHintText) {
        helper.emptyLoading(loadHintText);
    }

    /**
     * 空数据加载完毕
     */
    protected void emptyLoadSuccess() {
        helper.emptyLoadSuccess();
    }

    /**
     * 加载失败
     */
    protected void emptyLoadFailure() {
        helper.emptyLoadFailure();
    }

    /**
     * 加载失败
     *
     * @param loadFailureHintText 加载失败文本
     * @param reLoadHintText      重试提示文本
     */
    protected void emptyLoadFailure(String loadFailureHintText, String reLoadHintText) {
        helper.emptyLoadFailure(loadFailureHintText, reLoadHintText);
    }

    /**
     * The target object, the method name and any arguments are passed on to the helper unchanged.
     */
    protected void clickReloadButton(Object base, String methodName, Object... parameters) {
        helper.clickReloadButton(base, methodName, parameters);
    }

    protected void clickSettingButton(Object base, String methodName, Object... parameters) {
        helper.clickSettingButton(base, methodName, parameters);
    }

    protected Bundle getBundle() {
        return helper.getBundle();
    }

    protected List<String> getStringArrayList(String key) {
        return helper.getStringArrayList(key);
    }

    protected int getInt(String key, int defaultValue) {
        return helper.getInt(key, defaultValue);
    }

    protected String getString(String key, String defaultValue) {
        return helper.getString(key, defaultValue);
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return helper.getBoolean(key, defaultValue);
    }

    protected double getDouble(String key, double defaultValue) {
        return helper.getDouble(key, defaultValue);
    }

    protected float getFloat(String key, float defaultValue) {
        return helper.getFloat(key, defaultValue);
    }

    protected Parcelable getParcelable(String key) {
        return helper.getParcelable(key);
    }

    protected ArrayList<? extends Parcelable> getParcelableList(String key) {
        return helper.getParcelableList(key);
    }

    /**
     * Opens the system Settings screen; it is the target of the setting button registered in
     * `initProperties`.
     */
    public void toSetNetWork() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    /**
     * Empty by default and called by the reload button; subclasses override it to repeat their
     * loading.
     */
    public void reLoad() {
    }

    public String[] getResourceStringArray(int resourcesId) {
        return helper.getResourceStringArray(resourcesId);
    }

    public String getResourceString(int resourcesId) {
        return helper.getResourceString(resourcesId);
    }

    public Drawable getResourceDrawable(int resourcesId) {
        return helper.getResourceDrawable(resourcesId);
    }

    public int getResourceColor(int resourcesId) {
        return helper.getResourceColor(resourcesId);
    }

    public int getResourceInteger(int resourcesId) {
        return helper.getResourceInteger(resourcesId);
    }

    public float getResourceDimension(int resourcesId) {
        return helper.getResourceDimension(resourcesId);
    }

    public View inflate(int resource, ViewGroup root) {
        return helper.inflate(resource, root);
    }

    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return helper.inflate(resource, root, attachToRoot);
    }

    public void sendPostRequest(RequestAction action) {
        helper.sendPostRequest(action);
    }

    public void sendPostRequest(RequestParams params, RequestAction action) {
        helper.sendPostRequest(params, action);
    }

    public void setTimeOut(int timeout) {
        helper.setTimeOut(timeout);
    }

    public void downloadFile(String url, FileAsyncHttpResponseHandler responseHandler) {
        helper.downloadFile(url, responseHandler);
    }

    public void registerEventBus(Object event) {
        helper.registerEventBus(event);
    }

    public void unregisterEventBus(Object event) {
        helper.unregisterEventBus(event);
    }

    public void postEventBus(Object event) {
        helper.postEventBus(event);
    }

    public boolean hasSubscriberForEvent(Class<?> eventClass) {
        return helper.hasSubscriberForEvent(eventClass);
    }

    public boolean isRegistered(Object event) {
        return helper.isRegistered(event);
    }

    public void startActivity(Class<?> cls) {
        helper.startActivity(cls);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        helper.startActivity(cls, bundle);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        helper.startActivityForResult(cls, requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        helper.startActivityForResult(cls, bundle, requestCode);
    }

    public void showShortToast(String text) {
        helper.showShortToast(text);
    }

    public void showLongToast(String text) {
        helper.showLongToast(text);
    }

    public void showDebugToast(String text) {
        helper.showDebugToast(text);
    }

    /**
     * 处理EventBus 返回结果
     *
     * @param event 执行结果
     */
    public void onEventMainThread(ResponseResult event) {
        // Sorts by runtime type in this order; a `ResponseResult` of any other subclass is
        // ignored.
        if (event instanceof ResponseSuccess) {
            onRequestSuccess((ResponseSuccess) event);
        } else if (event instanceof ResponseFailure) {
            onRequestFailure((ResponseFailure) event);
        } else if (event instanceof ResponseComplete) {
            onRequestCompleted((ResponseComplete) event);
        }
    }

    /**
     * An empty hook; subclasses override only the outcomes they care about.
     */
    public void onRequestSuccess(ResponseSuccess event) {

    }

    public void onRequestFailure(ResponseFailure event) {

    }

    public void onRequestCompleted(ResponseComplete event) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is filtered. Returning true swallows the down, so the whole gesture is
        // lost: taps 300 ms apart lose the second one, while taps 600 ms apart both go through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // `isFastClick` is evaluated first, so `lastTime` is updated even when filtering is
            // turned off.
            if (isFastClick(500) && isFastClickListener()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Setting this to false stops swallowing fast taps, while timing continues to be recorded.
     */
    private boolean isFastClickListener = true;

    public boolean isFastClickListener() {
        return isFastClickListener;
    }

    public void setIsFastClickListener(boolean isFastClickListener) {
        this.isFastClickListener = isFastClickListener;
    }

    private boolean isFastClick(int limit) {
        long currentTime = System.currentTimeMillis();// 当前系统时间
        long time = currentTime - lastTime;// 两次点击抖动
        boolean flag = false;
        // Updated even when the tap counts as fast, so a run of taps each under 500 ms apart keeps
        // being dropped. On the first tap `lastTime` is 0, so the gap is huge and the tap passes.
        lastTime = currentTime;
        if (time < limit) {
            flag = true;
        }
        return flag;
    }

    /**
     * 检查是否登录
     */
    public boolean isLogin() {
        boolean result = true;
        // With no user it opens the login screen and returns false; the caller keeps running and
        // must check the result.
        if (BaseApplication.user == null) {
            startActivity(UserLoginActivity.class);
            result = false;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Must happen before the helper is released, because unregistering goes through the
        // helper.
        if (isRegistered(this))
            unregisterEventBus(this);

        helper.releaseActivity();
        // From here on any delegating method called on this activity has no helper to use.
        helper = null;

        ActivityCollector.removeActivity(this);
    }
}
