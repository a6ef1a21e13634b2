package com.seldevo.lizhi.activity.base.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.request.Requester;
import com.seldevo.lizhi.http.request.interfaces.IRequester;
import com.seldevo.lizhi.listener.recycleview.LoadMoreListener;
import com.seldevo.lizhi.utils.ToastUtil;
import com.seldevo.lizhi.view.GeneralEmptyView;
import com.seldevo.lizhi.view.swipebacklayout.lib.SwipeBackLayout;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * base helper
 */
public class BaseHelper
{
    /**
     * EventBus
     */
    protected EventBus       eventBus;
    
    /**
     * outMetrics
     */
    public DisplayMetrics    outMetrics = new DisplayMetrics();
    
    /**
     * activity
     */
    protected BaseActivity activity;
    
    /**
     * res
     */
    protected Resources      res;
    
    /**
     * imm
     */
    protected InputMethodManager imm;
    
    /**
     * requester
     */
    protected IRequester     requester;
    
    /**
     * inflater
     */
    protected LayoutInflater inflater;
    
    /**
     * emptyView
     */
    protected GeneralEmptyView emptyView;
    
    /**
     * swipe back layout
     */
    private SwipeBackLayout  swipeBackLayout;
    
    /**
     * initialize
     * 
     * @param context
     */
    public BaseHelper(Context context)
    {
        // The default bus is one instance for the whole process, so every helper registers on and
        // posts to the same bus.
        this.eventBus = EventBus.getDefault();
        
        // The context must be a BaseActivity; any other Context fails here with a
        // ClassCastException. The swipe-back calls below also need getSwipeBackLayout() to return
        // non-null.
        this.activity = (BaseActivity) context;
        // Display metrics are read only once, here. getWindowWidth and getWindowHeight return
        // these stored values, so they are not refreshed if the display size changes later.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        this.res = this.activity.getResources();
        this.imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.requester = Requester.getInstance(this.activity);
        this.inflater = activity.getLayoutInflater();
        this.emptyView = new GeneralEmptyView(activity);
        this.swipeBackLayout = this.activity.getSwipeBackLayout();
        
        // These swipe-back settings are applied to the activity's layout every time a helper is
        // constructed.
        this.swipeBackLayout.setScrimColor(Color.TRANSPARENT);
        this.swipeBackLayout.setScrollThresHold(0.6f);
        this.swipeBackLayout.setSensitivity(this.activity, 0.1f);
    }
    
    /**
     * hideSoftInputFromWindow
     * 
     * @param view
     */
    public void hideSoftInputFromWindow(View view)
    {
        // Flags 0 means no extra hide conditions. The view must be attached to a window to supply
        // a token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    /**
     * showSoftInputFromWindow
     * 
     * @param view
     */
    public void showSoftInputFromWindow(View view)
    {
        imm.showSoftInput(view, 0);
    }
    
    /**
     * getWindowHeight
     * 
     * @return display height in pixels
     */
	public int getWindowHeight()
    {
        return outMetrics.heightPixels;
    }
    
    /**
     * getWindowWidth
     * 
     * @return display width in pixels
     */
    public int getWindowWidth()
    {
        return outMetrics.widthPixels;
    }
    
    /**
     * getEmptyView
     * 
     * @return
     */
    public GeneralEmptyView getEmptyView()
    {
        return emptyView;
    }
    
    /**
     * setEmptyView
     * 
     * @param emptyView
     */
    public void setEmptyView(GeneralEmptyView emptyView)
    {
        // The previous empty view is not unbound. All later empty* calls go only to the new view.
        this.emptyView = emptyView;
    }
    
    /**
     * bind EmptyView
     * 
     * @param bindView bind to
     */
    public void bindEmptyView(View bindView)
    {
        emptyView.bindView(bindView);
    }
    
    /**
     * unBind EmptyView
     */
    public void unBindEmptyView()
    {
        emptyView.unBindView();
    }
    
    /**
     * emptyLoading
     */
    public void emptyLoading()
    {
        emptyView.loading();
    }
    
    /**
     * emptyLoading
     * 
     * @param loadHintText
     */
    public void emptyLoading(String loadHintText)
    {
        emptyView.loading(loadHintText);
    }
    
    /**
     * emptyLoadSuccess
     */
    public void emptyLoadSuccess()
    {
        emptyView.loadSuccess();
    }
    
    /**
     * emptyLoadFailure
     */
    public void emptyLoadFailure()
    {
        emptyView.loadFailure();
    }
    
    /**
     * emptyLoadFailure
     * 
     * @param loadFailureHintText
     * @param reloadHintText
     */
    public void emptyLoadFailure(String loadFailureHintText, String reloadHintText)
    {
        emptyView.loadFailure(loadFailureHintText, reloadHintText);
    }
    
    /**
     * emptyLoadFailureForNetwork
     */
    public void emptyLoadFailureForNetwork()
    {
        emptyView.loadFailureForNetwork();
    }
    
    /**
     * emptyLoadFailureForNetwork
     * 
     * @param loadFailureHintText
     * @param reloadHintText
     */
    public void emptyLoadFailureForNetwork(String loadFailureHintText, String reloadHintText)
    {
        emptyView.loadFailureForNetwork(loadFailureHintText, reloadHintText);
    }
    
    /**
     * clickReloadButton
     * 
     * @param base
     * @param method
     * @param parameters
     */
    public void clickReloadButton(Object base, String method, Object... parameters)
    {
        emptyView.clickRefreshButton(base, method, parameters);
    }
    
    /**
     * clickSettingButton
     * 
     * @param base
     * @param methodName
     * @param parameters
     */
    public void clickSettingButton(Object base, String methodName, Object... parameters)
    {
        emptyView.clickSettingButton(base, methodName, parameters);
    }
    
    /**
     * return bundle, this bundle is from intent
     * 
     * @return
     */
    public Bundle getBundle()
    {
        Intent intent = activity.getIntent();
        // Returns null both when there is no intent and when the intent carries no extras. The
        // typed getters below depend on that null check.
        return intent == null ? null : intent.getExtras();
    }
    
    /**
     * return string array list, this list is from bundle
     * 
     * @param key
     * @return
     */
    public List<String> getStringArrayList(String key)
    {
        // Returns null, not an empty list, when there are no extras or no such key.
        return getBundle() != null ? getBundle().getStringArrayList(key) : null;
    }
    
    /**
     * return int, this int is from bundle
     * 
     * @param key
     * @param defaultValue
     * @return
     */
    public int getInt(String key, int defaultValue)
    {
        // Bundle returns the default when the key is absent or holds a value of another type. So a
        // mistyped extra reads as the default rather than failing.
        return getBundle() != null ? getBundle().getInt(key, defaultValue) : defaultValue;
    }
    
    /**
     * return string , this string is from bundle
     * 
     * @param key
     * @param defaultValue
     * @return
     */
    public String getString(String key, String defaultValue)
    {
        // The default is returned only for a missing key or one mapped to null. An empty string
        // stored under the key is returned as-is.
        return getBundle() != null ? getBundle().getString(key, defaultValue) : defaultValue;
    }
    
    /**
     * return boolean, this boolean is from bundle
     * 
     * @param key
     * @param defaultValue
     * @return
     */
    public boolean getBoolean(String key, boolean defaultValue)
    {
        return getBundle() != null ? getBundle().getBoolean(key, defaultValue) : defaultValue;
    }
    
    /**
     * return double, this double is from bundle
     * 
     * @param key
     * @param defaultValue
     * @return
     */
    public double getDouble(String key, double defaultValue)
    {
        return getBundle() != null ? getBundle().getDouble(key, defaultValue) : defaultValue;
    }
    
    /**
     * return float, this float is from bundle
     * 
     * @param key
     * @param defaultValue
     * @return
     */
    public float getFloat(String key, float defaultValue)
    {
        return getBundle() != null ? getBundle().getFloat(key, defaultValue) : defaultValue;
    }
    
    /**
     * return Parcelable, this parcelable is from bundle
     * 
     * @param key
     * @return
     */
    public Parcelable getParcelable(String key)
    {
        return getBundle() != null ? getBundle().getParcelable(key) : null;
    }
    
    /**
     * return arraylist parcelable, this arraylist parcelable is from bundle
     * 
     * @param key
     * @return
     */
    public ArrayList<? extends Parcelable> getParcelableList(String key)
    {
        return getBundle() != null ? getBundle().getParcelableArrayList(key) : null;
    }
    
    /**
     * startActivity
     * 
     * @param cls
     */
    public void startActivity(Class<?> cls)
    {
        // A null bundle starts the activity with no extras.
        startActivity(cls, null);
    }
    
    /**
     * startActivity
     * 
     * @param cls
     * @param bundle
     */
    public void startActivity(Class<?> cls, Bundle bundle)
    {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
    
    /**
     * startActivityForResult
     * 
     * @param cls
     * @param requestCode
     */
    public void startActivityForResult(Class<?> cls, int requestCode)
    {
        startActivityForResult(cls, null, requestCode);
    }

    /**
     * startActivityForResult
     * 
     * @param cls
     * @param bundle
     * @param requestCode
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode)
    {
        Intent intent = new Intent();
        intent.setClass(activity, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        // With a negative requestCode, Android starts the activity without delivering a result,
        // the same as startActivity.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * show short toast
     * 
     * @param text
     */
    public void showShortToast(String text)
    {
        ToastUtil.showTextToast(activity, text, Toast.LENGTH_SHORT);
    }

    /**
     * show long toast
     * 
     * @param text
     */
    public void showLongToast(String text)
    {
        ToastUtil.showTextToast(activity, text, Toast.LENGTH_LONG);
    }

    /**
     * show debug toast, does nothing
     * 
     * @param text
     */
    public void showDebugToast(String text)
    {
    }
    
    /**
     * get string array
     * 
     * @param id
     * @return
     */
    public String[] getResourceStringArray(int id)
    {
        return res.getStringArray(id);
    }
    
    /**
     * get string
     * 
     * @param id
     * @return
     */
    public String getResourceString(int id)
    {
        // A zero id returns an empty string. Passing 0 to Resources.getString would throw
        // Resources.NotFoundException. The other resource getters have no such guard and throw for
        // an unknown id.
        return id != 0 ? res.getString(id) : "";
    }
    
    /**
     * get drawable
     * 
     * @param id
     * @return
     */
    public Drawable getResourceDrawable(int id)
    {
        return res.getDrawable(id);
    }
    
    /**
     * get color
     * 
     * @param id
     * @return
     */
    public int getResourceColor(int id)
    {
        return res.getColor(id);
    }
    
    /**
     * get integer
     * 
     * @param id
     * @return
     */
    public int getResourceInteger(int id)
    {
        return res.getInteger(id);
    }
    
    /**
     * get Dimension
     * 
     * @param id
     * @return
     */
    public float getResourceDimension(int id)
    {
        return res.getDimension(id);
    }
    
    /**
     * get inflate view
     * 
     * @param id
     * @param viewGroup
     * @return
     */
    public View inflate(int id, ViewGroup viewGroup)
    {
        // With a non-null viewGroup, the layout is attached to it and the returned view is
        // viewGroup itself, not the inflated layout. Use the three-argument form to get the
        // inflated root.
        return inflater.inflate(id, viewGroup);
    }
    
    /**
     * get inflate view
     * 
     * @param id
     * @param viewGroup
     * @param attachToRoot
     * @return
     */
    public View inflate(int id, ViewGroup viewGroup, boolean attachToRoot)
    {
        return inflater.inflate(id, viewGroup, attachToRoot);
    }

    public void sendPostRequest(RequestAction requestAction)
    {
        this.requester.sendPostRequest(requestAction);
    }
    
    public void sendPostRequestByShoppingCard(RequestAction requestAction)
    {
        this.requester.sendPostRequestByShoppingCard(requestAction);
    }
    
    /**
     * send post request with caller-built params
     * 
     * @param params
     * @param requestAction
     */
    public void sendPostRequest(RequestParams params, RequestAction requestAction)
    {
        this.requester.sendPostRequest(params, requestAction);
    }
    
    /**
     * set time out
     * 
     * @param timeOut
     */
    public void setTimeOut(int timeOut)
    {
        this.requester.setTimeOut(timeOut);
    }

    /**
     * 下载文件
     * 
     * @param url
     * @param responseHandler
     */
    public void downloadFile(String url, FileAsyncHttpResponseHandler responseHandler)
    {
        this.requester.downloadFile(url, responseHandler);
    }

    /**
     * registerEventBus
     * 
     * @param object
     */
    public void registerEventBus(Object object)
    {
        // On the greenrobot bus, registering the same object twice throws an EventBusException.
        // Check isRegistered first if the call may repeat.
        eventBus.register(object);
    }
    
    /**
     * unregisterEventBus
     * 
     * @param object
     */
    public void unregisterEventBus(Object object)
    {
        // The default bus outlives the activity. An object stays reachable from it until this is
        // called.
        eventBus.unregister(object);
    }
    
    /**
     * post event bus
     * 
     * @param object
     */
    public void postEventBus(Object object)
    {
        eventBus.post(object);
    }
    
    /**
     * has subscriber for event
     * 
     * @param cls event cls
     * @return
     */
    public boolean hasSubscriberForEvent(Class<?> cls)
    {
        return eventBus.hasSubscriberForEvent(cls);
    }
    
    /**
     * is registered
     * 
     * @param object
     * @return
     */
    public boolean isRegistered(Object object)
    {
        return eventBus.isRegistered(object);
    }
    
    /**
     * loadMoreListener
     */
    private LoadMoreListener loadMoreListener;
    
    /**
     * getLoadMoreListener
     * 
     * @return
     */
    public LoadMoreListener getLoadMoreListener()
    {
        return loadMoreListener;
    }
    
    /**
     * setLoadMoreListener
     * 
     * @param loadMoreListener
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener)
    {
        this.loadMoreListener = loadMoreListener;
    }
    
    /**
     * setLoadMoreView
     * 
     * @param loadMoreView
     */
    public void setLoadMoreView(View loadMoreView)
    {
        // Every load-more method is a no-op until setLoadMoreListener is called. The getters then
        // return null, false or an empty string.
        if (loadMoreListener != null)
        {
            loadMoreListener.setLoadMoreView(loadMoreView);
        }
    }
    
    /**
     * getLoadMoreView
     * 
     * @return
     */
    public View getLoadMoreView()
    {
        return loadMoreListener == null ? null : loadMoreListener.getLoadMoreView();
    }
    
    /**
     * set is Max page
     * 
     * @param is
     */
    public void setIsMaxPage(boolean is)
    {
        if (loadMoreListener != null)
        {
            loadMoreListener.setIsMaxPage(is);
        }
    }
    
    /**
     * enable no more hint show
     */
    public void enableNoMoreHint()
    {
        if (loadMoreListener != null)
            loadMoreListener.enableNoMoreHint();
    }
    
    /**
     * enableLoadingMoreHint
     */
    public void enableLoadingMoreHint()
    {
        if (loadMoreListener != null)
            loadMoreListener.enableLoadingMoreHint();
    }
    
    /**
     * return isMaxPage
     * 
     * @return
     */
    public boolean isMaxPage()
    {
        // With no listener this reports false, so callers see more pages as available.
        return loadMoreListener == null ? false : loadMoreListener.isMaxPage();
    }

    /**
     * setLoadingMoreHint
     * 
     * @param loadingHint
     */
    public void setLoadingMoreHint(String loadingHint)
    {
        if (loadMoreListener != null)
            loadMoreListener.setLoadingMoreHint(loadingHint);
    }
    
    /**
     * getLoadingMoreHint
     * 
     * @return
     */
    public String getLoadingMoreHint()
    {
        // Returns "" rather than null when no listener is set.
        return loadMoreListener == null ? "" : loadMoreListener.getLoadingMoreHint();
    }

    /**
     * setNoMoreHint
     * 
     * @param noMoreHint
     */
    public void setNoMoreHint(String noMoreHint)
    {
        if (loadMoreListener != null)
            loadMoreListener.setNoMoreHint(noMoreHint);
    }
    
    /**
     * getNoMoreHint
     * 
     * @return
     */
    public String getNoMoreHint()
    {
        return loadMoreListener == null ? "" : loadMoreListener.getNoMoreHint();
    }
    
    /**
     * set load more handler
     * 
     * @param loadMoreHandler
     */
    public void setLoadMoreHandler(LoadMoreListener.LoadMoreHandler loadMoreHandler)
    {
        if (loadMoreListener != null)
            loadMoreListener.setLoadMoreHandler(loadMoreHandler);
    }
    
    /**
     * get activity
     * 
     * @return
     */
    public BaseActivity getActivity()
    {
        return activity;
    }
    
    /**
     * releaseActivity
     */
    public void releaseActivity()
    {
        // After this, every method that uses the activity throws a NullPointerException. That
        // includes getBundle, the startActivity variants, the toasts and getActivity callers. The
        // fields built from the activity in the constructor are not cleared.
        activity = null;
    }
}
