/*
 * Base for the app's fragments. Each subclass supplies a layout id, initView and initData.
 * onCreateView builds a fresh BaseHelper for the host BaseActivity, wraps the inflated layout
 * under a hidden title bar and beneath the helper's empty-data view, registers for events, then
 * calls initView followed by initData. Most protected and public helpers forward to that
 * BaseHelper, so they work only after onCreateView has run. Request results arrive as
 * ResponseResult events on onEventMainThread and are split by subtype into onRequestSuccess,
 * onRequestFailure and onRequestCompleted for subclasses to override. The event registration is
 * undone in onDestroy.
 */
package com.seldevo.lizhi.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.UserLoginActivity;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.activity.base.helper.BaseHelper;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseResult;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.service.PayService;
import com.seldevo.lizhi.view.MyTitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 基类碎片：与 BaseActivity 相同的帮助方法（交给自己的 BaseHelper），
 * 自己的标题栏（调用 setTitle... 时才显示）和空数据视图
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach and used as the Context for everything built in onCreateView.
     */
    protected BaseActivity parentActivity;
    protected BaseHelper helper;
    protected ImageLoader imageLoader;
    protected LocalBroadcastManager lbm;
    protected DisplayMetrics outMetrics;
    protected PayService payService;
    protected ViewGroup root;
    protected MyTitleView mGeneralTitle;

    protected abstract int getFragmentLayoutId();

    protected abstract void initView(View parentView);

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other Activity makes this cast throw
        // ClassCastException on attach.
        parentActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new helper is created on every onCreateView, so helper, outMetrics and the other
        // fields set here are null before the first view creation. Forwarding methods must not be
        // called from onAttach or onCreate.
        helper = new BaseHelper(parentActivity);
        outMetrics = helper.outMetrics;
        imageLoader = ImageLoader.getInstance();
        lbm = LocalBroadcastManager.getInstance(parentActivity);
        payService = PayService.getInstance();

        // 标题栏在上（默认隐藏），root 在下：装碎片布局和空数据视图
        LinearLayout parentLayout = new LinearLayout(parentActivity);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        TypedValue value = new TypedValue();
        // Resolves the theme's action bar height so the title bar matches a standard action bar.
        // complexToDimensionPixelSize then converts that dimension to pixels for this display.
        parentActivity.getTheme().resolveAttribute(R.attr.actionBarSize, value, true);
        mGeneralTitle = new MyTitleView(parentActivity);
        mGeneralTitle.setVisibility(View.GONE);
        parentLayout.addView(mGeneralTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics())));
        root = new FrameLayout(parentActivity);
        // A height of 0 with weight 1 makes root fill whatever space is left below the title bar,
        // whether the title bar is visible or gone.
        parentLayout.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // attachToRoot is false, so the layout gets root's layout params but is added explicitly
        // before the empty view. In a FrameLayout later children draw on top, so the empty view
        // covers the content whenever it is visible.
        View view = inflater.inflate(getFragmentLayoutId(), root, false);
        root.addView(view);
        root.addView(helper.getEmptyView());

        // onCreateView can run again for the same fragment before onDestroy, for example when its
        // view is recreated. The check keeps it from registering twice, because unregistering
        // happens only in onDestroy.
        if (!isRegistered(this))
            registerEventBus(this);

        initView(view);
        // initView runs first, so views it looks up are ready when initData starts loading. The
        // returned view is the wrapper layout, not the inflated fragment layout.
        initData();
        return parentLayout;
    }

    /**
     * Every title setter passes through here, so the title bar becomes visible on the first such
     * call and stays visible.
     */
    private MyTitleView getTitleView() {
        mGeneralTitle.setVisibility(View.VISIBLE);
        return mGeneralTitle;
    }

    protected void setTitleMode(MyTitleView.TitleMode titleMode) {
        getTitleView().setTitleMode(titleMode);
    }

    protected void setTitleText(int titleRes) {
        getTitleView().setTitleText(titleRes);
    }

    protected void setOptionsClickListener(View.OnClickListener l) {
        getTitleView().setOptionsButtonOnClick(l);
    }

    protected void setOptionsImageResource(int resId) {
        getTitleView().setOptionsImageResource(resId);
    }

    protected void hideSoftInputFromWindow(View v) {
        helper.hideSoftInputFromWindow(v);
    }

    protected int getWindowHeight() {
        return helper.getWindowHeight();
    }

    protected int getWindowWidth() {
        return helper.getWindowWidth();
    }

    protected void bindEmptyView(View v) {
        helper.bindEmptyView(v);
        helper.getEmptyView().setVisibility(View.GONE);//碎片报告加载状态（emptyLoading 等）时才盖住它
    }

    protected void emptyLoading() {
        helper.emptyLoading();
    }

    protected void emptyLoadSuccess() {
        helper.emptyLoadSuccess();
    }

    protected void emptyLoadFailure() {
        helper.emptyLoadFailure();
    }

    protected void emptyLoadFailure(String loadFailureHintText, String reLoadHintText) {
        helper.emptyLoadFailure(loadFailureHintText, reLoadHintText);
    }

    protected void clickReloadButton(Object base, String methodName, Object... parameters) {
        helper.clickReloadButton(base, methodName, parameters);
    }

    /**
     * Empty by default; subclasses override it to reload their own data.
     */
    public void reLoad() {
    }

    protected int getInt(String key, int defaultValue) {
        return helper.getInt(key, defaultValue);
    }

    protected double getDouble(String key, double defaultValue) {
        return helper.getDouble(key, defaultValue);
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

    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return helper.inflate(resource, root, attachToRoot);
    }

    public void sendPostRequest(RequestAction action) {
        helper.sendPostRequest(action);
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

    public boolean isRegistered(Object event) {
        return helper.isRegistered(event);
    }

    public void startActivity(Class<?> cls) {
        helper.startActivity(cls);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        helper.startActivity(cls, bundle);
    }

    /**
     * 由碎片启动，结果回到碎片的 onActivityResult
     */
    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(parentActivity, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        // Calls Fragment's own startActivityForResult(Intent, int) rather than going through the
        // helper, unlike startActivity above. The intent is built against parentActivity, so
        // onAttach must have run.
        startActivityForResult(intent, requestCode);
    }

    public void showShortToast(String text) {
        helper.showShortToast(text);
    }

    /**
     * 处理EventBus 返回结果
     *
     * @param event 执行结果
     */
    public void onEventMainThread(ResponseResult event) {
        if (event instanceof ResponseSuccess) {
            onRequestSuccess((ResponseSuccess) event);
        } else if (event instanceof ResponseFailure) {
            onRequestFailure((ResponseFailure) event);
        } else if (event instanceof ResponseComplete) {
            onRequestCompleted((ResponseComplete) event);
        }
    }

    public void onRequestSuccess(ResponseSuccess event) {
    }

    public void onRequestFailure(ResponseFailure event) {
    }

    public void onRequestCompleted(ResponseComplete event) {
    }

    /**
     * 检查是否登录
     */
    public boolean isLogin() {
        // When BaseApplication.user is null it opens the login screen and returns false without
        // waiting for a login result. Callers should abandon their action on false.
        boolean result = true;
        if (BaseApplication.user == null) {
            startActivity(UserLoginActivity.class);
            result = false;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // helper is null if the fragment is destroyed without its view ever being created, so the
        // null check keeps isRegistered from throwing.
        if (helper != null && isRegistered(this))
            unregisterEventBus(this);
    }
}
