/*
 * Shows a page-level state panel (loading, load failure or hidden) and keeps an optional bound
 * content view on the opposite visibility. Callers bind the content view, call loading, then call
 * loadSuccess or one of the failure methods. A failure shows a reload button and, for network
 * failures, a settings button. The two click methods attach button handlers that, when tapped,
 * call a named method on a given object through reflection. The panel starts GONE.
 */
package com.seldevo.lizhi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.view.jumpingbeans.JumpingBeans;

import java.lang.reflect.Method;

/**
 * 用于页面的加载提示状态，复用性较高
 *
 */
public class GeneralEmptyView extends RelativeLayout {

    private View mBindView;
    private ProgressBar pbEmptyLoading;
    private TextView tvEmptyHint;
    private Button btnEmptyReload;
    private Button btn_empty_to_set;

    public GeneralEmptyView(Context context) {
        this(context, null);
    }

    public GeneralEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeneralEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflated without attaching so the root's own layout params are kept, then added as a
        // child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_general_empty_view,this,false);
        pbEmptyLoading = (ProgressBar) view.findViewById(R.id.pb_empty_loading);
        tvEmptyHint = (TextView) view.findViewById(R.id.tv_empty_hint);
        btnEmptyReload = (Button) view.findViewById(R.id.btn_empty_reload);
        btn_empty_to_set  = (Button) view.findViewById(R.id.btn_empty_to_set);
        addView(view);
        setVisibility(GONE);
    }

    /**
     * 绑定一个View，的当前View处于显示状态的时候只要设置了绑定的View，则隐藏掉绑定的View
     * 而当前View为隐藏状态时，显示绑定View
     * @param view
     */
    public void bindView(View view){
        // Shows the panel but leaves the bound view's visibility alone; loading and the failure
        // methods are what hide it.
        mBindView = view;
        setVisibility(VISIBLE);
    }

    public void unBindView(){
        mBindView = null;
        setVisibility(GONE);
    }

    public void loading(){
        loading(null);
    }

    /**
     * @param loadHintText 用户自定义加载提示文字
     */
    public void loading(String loadHintText){
        if (mBindView != null){
            mBindView.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the buttons' space, so the hint and spinner do not
        // shift between states.
        btnEmptyReload.setVisibility(INVISIBLE);
        btn_empty_to_set.setVisibility(INVISIBLE);
        pbEmptyLoading.setVisibility(View.VISIBLE);
        tvEmptyHint.setVisibility(VISIBLE);
        // Null or empty text falls back to the default loading string.
        if (!TextUtils.isEmpty(loadHintText)){
            tvEmptyHint.setText(loadHintText);
        }else {
            tvEmptyHint.setText(getResources().getString(R.string.empty_view_loading_text));
        }
        // Built after setText so the jumping dots are appended to the hint just set.
        JumpingBeans.with(tvEmptyHint).appendJumpingDots().build();
    }

    /**
     * mBindView is kept, so a later loading call hides the content view again.
     */
    public void loadSuccess(){
        setVisibility(View.GONE);
        if (mBindView != null){
            mBindView.setVisibility(View.VISIBLE);
        }
    }

    public void loadFailure(){
        // Uses the server error text with a null reload text, so the button gets the default
        // reload label.
        loadFailure(getResources().getString(R.string.lab_server_error), null);
    }

    /**
     * @param loadFailureHintText 用户自定义加载失败文字
     * @param reloadHintText 用户自定义重载文字
     */
    public void loadFailure(String loadFailureHintText,String reloadHintText){
        // The network layout is applied first, which makes the settings button visible, so hiding
        // it must come after. GONE also removes its space.
        loadFailureForNetwork(loadFailureHintText,reloadHintText);
        //服务器出错，不用去设置网络
        btn_empty_to_set.setVisibility(GONE);

    }

    public void loadFailureForNetwork(){
        loadFailureForNetwork(null,null);
    }
    /**
     * @param loadFailureHintText 用户自定义加载失败文字
     * @param reloadHintText 用户自定义重载文字
     */
    public void loadFailureForNetwork(String loadFailureHintText,String reloadHintText){
        if (mBindView != null){
            mBindView.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
        btnEmptyReload.setVisibility(VISIBLE);
        btn_empty_to_set.setVisibility(VISIBLE);
        pbEmptyLoading.setVisibility(View.GONE);
        tvEmptyHint.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(loadFailureHintText)){
            tvEmptyHint.setText(loadFailureHintText);
        }else {
            tvEmptyHint.setText(R.string.lab_network_error);
        }
        if (!TextUtils.isEmpty(reloadHintText)){
            btnEmptyReload.setText(reloadHintText);
        }else {
            btnEmptyReload.setText(R.string.empty_view_reload_text);
        }
    }

    public  void clickRefreshButton(final Object base, final String method, final Object... parameters) {
        btnEmptyReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types come from the arguments' runtime classes. Each argument must therefore be
                // non-null, and the target must be declared with exactly those classes; for
                // example, an Integer argument matches m(Integer) but not m(int).
                Class<?>[] parameterTypes = new Class<?>[parameters.length];
                for (int i = 0; i < parameters.length; i++) {
                    parameterTypes[i] = parameters[i].getClass();
                }
                try {
                    // getMethod finds only public methods, inherited ones included.
                    Method m = base.getClass().getMethod(method, parameterTypes);
                    m.setAccessible(true);
                    m.invoke(base, parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same reflective call as clickRefreshButton, attached to the settings button.
     */
    public  void clickSettingButton(final Object base, final String method, final Object... parameters) {
        btn_empty_to_set.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Class<?>[] parameterTypes = new Class<?>[parameters.length];
                for (int i = 0; i < parameters.length; i++) {
                    parameterTypes[i] = parameters[i].getClass();
                }
                try {
                    Method m = base.getClass().getMethod(method, parameterTypes);
                    m.setAccessible(true);
                    m.invoke(base, parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
