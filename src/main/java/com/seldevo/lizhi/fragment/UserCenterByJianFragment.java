/*
 * Drives the user-center screen, which shows either a logged-in header (avatar and name) or guest
 * login/register buttons, order-count badges, the app version name and a customer-service phone
 * row. initView sets up the title bar and binds every view before initData wires click listeners,
 * picks the header state from BaseApplication.user, shows the version and requests the service
 * phone. Each onResume re-requests the order counts, and both network replies arrive in
 * onRequestSuccess or onRequestFailure, keyed by RequestAction. Clicks go to other activities,
 * most behind an isLogin() check, and onActivityResult adjusts the screen when the edit, settings
 * or order-list screens return.
 */
package com.seldevo.lizhi.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.AboutUsActivity;
import com.seldevo.lizhi.activity.DeliveryAddressListActivity;
import com.seldevo.lizhi.activity.OrderListActivity;
import com.seldevo.lizhi.activity.UserBalanceActivity;
import com.seldevo.lizhi.activity.UserCommodityCollectActivity;
import com.seldevo.lizhi.activity.UserCouponsActivity;
import com.seldevo.lizhi.activity.UserFeedbackActivity;
import com.seldevo.lizhi.activity.UserInfoEditActivity;
import com.seldevo.lizhi.activity.UserIntegralActivity;
import com.seldevo.lizhi.activity.UserLoginActivity;
import com.seldevo.lizhi.activity.UserRegisterActivity;
import com.seldevo.lizhi.activity.UserSettingsActivity;
import com.seldevo.lizhi.activity.base.BaseViewPagerActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.order.bean.vo.OrderCountVo;
import com.seldevo.lizhi.bean.user.bean.vo.UserInfoVo;
import com.seldevo.lizhi.fragment.base.BaseFragment;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.view.CircularImageView;
import com.seldevo.lizhi.view.MyTitleView;
import com.seldevo.lizhi.view.PhoneNoTextView;

import java.util.Map;

/**
 * Handles clicks for every wired row itself through onClick, switching on the view id, so a new
 * clickable row needs both a listener in initData and a case in onClick.
 */
public class UserCenterByJianFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; the
     * settings row also sends CODE_MODIFY_USER_INFO, so its result goes through that same branch.
     */
    public static final int CODE_MODIFY_USER_INFO = 0;//修改个人资料
    public static final int CODE_TO_ORDER_LIST = 1;//前往订单列表
    public static final int CODE_TO_USER_SETTING = 2;//前往设置界面


    private TextView tvServicePhone;//客服电话
    private TextView tvSettingsVersionName;

    private ScrollView svUserCenterParent;

    /**
     * 登录用户信息
     */
    private LinearLayout llUserLogged;
    private CircularImageView civUserHeadImg;
    private PhoneNoTextView tvUserName;

    /**
     * 游客用户信息
     */
    private LinearLayout llUserNotLogged;
    private Button btnUserCenterToLogin;
    private Button btnUserCenterToRegister;

    /**
     * 个人订单信息
     */
    private FrameLayout flUserCenterOrderWaitPay;
    private TextView tvOrderWaitPayCount;
    private FrameLayout flUserCenterOrderWaitDelivery;//待发货
    private TextView tvOrderWaitDeliveryCount;
    private FrameLayout flUserCenterOrderWaitReceive;//待收货
    private TextView tvOrderWaitReceiveCount;
    private FrameLayout flUserCenterOrderWaitComment;//待评价
    private TextView tvOrderWaitCommentCount;
    private FrameLayout flUserCenterOrderCompleted;//已完成
    /**
     * 个人信息
     */
    private RelativeLayout rlUserCenterMyPoints;//我的积分
    private RelativeLayout rlUserCenterMyBalance;//我的余额
    private RelativeLayout rlUserCenterMyCoupons;//优惠券
    private RelativeLayout rlUserCenterDeliveryAddress;//我的配送地址
    private RelativeLayout rlUserCenterMyCollection;//收藏
    private RelativeLayout rl_user_center_settings;//设置

    private RelativeLayout rl_user_center_yijian;//意见反馈
    private RelativeLayout rl_user_center_guanyu;//关于我们
    private RelativeLayout rl_user_center_kefu;//客服
    private RelativeLayout rl_user_center_banben;//版本

    /**
     * Service number from the last successful GET_SERVICE_PHONE_DIAL reply, used to build the
     * dialer's "tel:" URI.
     */
    private String tel;
    /**
     * Becomes true only on a successful phone reply and goes back to false on a failed one; the
     * service row reads it to choose between dialing and requesting again.
     */
    private Boolean phoneSuccess = false;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_user_by_jian_center;
    }

    @Override
    protected void initView(View parentView) {
        // Title bar without a back button; its options icon opens the profile editor instead.
        setTitleMode(MyTitleView.TitleMode.NO_BACK_OPTIONS);
        setTitleText(R.string.title_user_center);
        setOptionsImageResource(R.drawable.ic_user_center_edit);
        setOptionsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor opens only when isLogin() passes, so guests tapping the icon get
                // whatever isLogin() itself does.
                if (isLogin()) {
                    startActivityForResult(UserInfoEditActivity.class, CODE_MODIFY_USER_INFO);
                }
            }
        });
        // Binding runs here, before initData, because initData sets listeners and visibility on
        // these fields and would hit null views otherwise.
        assignViews(parentView);

    }

    @Override
    protected void initData() {

        // The version row (rl_user_center_banben) is bound but gets no listener, so it only shows
        // the version text.
        btnUserCenterToLogin.setOnClickListener(this);
        btnUserCenterToRegister.setOnClickListener(this);
        flUserCenterOrderWaitPay.setOnClickListener(this);
        flUserCenterOrderWaitDelivery.setOnClickListener(this);
        flUserCenterOrderWaitReceive.setOnClickListener(this);
        flUserCenterOrderWaitComment.setOnClickListener(this);
        flUserCenterOrderCompleted.setOnClickListener(this);
        rlUserCenterDeliveryAddress.setOnClickListener(this);
        rlUserCenterMyCollection.setOnClickListener(this);
        rlUserCenterMyCoupons.setOnClickListener(this);
        rlUserCenterMyPoints.setOnClickListener(this);
        rl_user_center_settings.setOnClickListener(this);
        rlUserCenterMyBalance.setOnClickListener(this);
        rl_user_center_yijian.setOnClickListener(this);
        rl_user_center_guanyu.setOnClickListener(this);
        rl_user_center_kefu.setOnClickListener(this);

        // The starting header comes from the shared user in BaseApplication: a non-null user shows
        // the logged-in block, null shows the guest buttons.
        if (BaseApplication.user != null) {
            enableUserInfo(BaseApplication.user);
        } else {
            disableUserInfo();
        }

        //获得版本号
        PackageInfo info = null;
        // The phone request is inside the try after the version lookup, so it is sent only if
        // getPackageInfo finds this app's own package.
        try {
            info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = info.versionName;
            tvSettingsVersionName.setText(version);
            //获得客服电话
            loadServicePhone();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * 获得客服电话
     */
    private void loadServicePhone() {
        // Parameters come from the RequestAction constant itself; the reply is handled in the
        // GET_SERVICE_PHONE_DIAL cases of onRequestSuccess and onRequestFailure.
        sendPostRequest(RequestAction.GET_SERVICE_PHONE_DIAL);

    }

    /**
     * 绑定视图
     *
     * @param parentView
     */
    private void assignViews(View parentView) {

        // Each id must exist in fragment_user_by_jian_center with the cast type used here, or the
        // cast fails when the view is bound.
        tvSettingsVersionName = (TextView) parentView.findViewById(R.id.tv_settings_version_name);
        tvServicePhone = (TextView) parentView.findViewById(R.id.tv_service_phone);
        svUserCenterParent = (ScrollView) parentView.findViewById(R.id.sv_user_center_parent);
        llUserLogged = (LinearLayout) parentView.findViewById(R.id.ll_user_logged);
        civUserHeadImg = (CircularImageView) parentView.findViewById(R.id.civ_user_head_img);
        tvUserName = (PhoneNoTextView) parentView.findViewById(R.id.tv_user_name);
        llUserNotLogged = (LinearLayout) parentView.findViewById(R.id.ll_user_not_logged);
        btnUserCenterToLogin = (Button) parentView.findViewById(R.id.btn_user_center_toLogin);
        btnUserCenterToRegister = (Button) parentView.findViewById(R.id.btn_user_center_toRegister);
        flUserCenterOrderWaitPay = (FrameLayout) parentView.findViewById(R.id.fl_user_center_order_wait_pay);
        tvOrderWaitPayCount = (TextView) parentView.findViewById(R.id.tv_order_wait_pay_count);
        flUserCenterOrderWaitDelivery = (FrameLayout) parentView.findViewById(R.id.fl_user_center_order_wait_delivery);
        tvOrderWaitDeliveryCount = (TextView) parentView.findViewById(R.id.tv_order_wait_delivery_count);
        flUserCenterOrderWaitReceive = (FrameLayout) parentView.findViewById(R.id.fl_user_center_order_wait_receive);
        tvOrderWaitReceiveCount = (TextView) parentView.findViewById(R.id.tv_order_wait_receive_count);
        flUserCenterOrderWaitComment = (FrameLayout) parentView.findViewById(R.id.fl_user_center_order_wait_comment);
        tvOrderWaitCommentCount = (TextView) parentView.findViewById(R.id.tv_order_wait_comment_count);
        flUserCenterOrderCompleted = (FrameLayout) parentView.findViewById(R.id.fl_user_center_order_completed);
        rlUserCenterMyPoints = (RelativeLayout) parentView.findViewById(R.id.rl_user_center_my_points);
        rlUserCenterMyBalance = (RelativeLayout) parentView.findViewById(R.id.rl_user_center_my_balance);
        rl_user_center_settings = (RelativeLayout) parentView.findViewById(R.id.rl_user_center_settings);
        rlUserCenterMyCoupons = (RelativeLayout) parentView.findViewById(R.id.rl_user_center_my_coupons);
        rlUserCenterDeliveryAddress = (RelativeLayout) parentView.findViewById(R.id.rl_user_center_delivery_address);
        rlUserCenterMyCollection = (RelativeLayout) parentView.findViewById(R.id.rl_user_center_my_collection);

        rl_user_center_yijian = (RelativeLayout) parentView.findViewById(R.id.rl_user_center_yijian);
        rl_user_center_guanyu = (RelativeLayout) parentView.findViewById(R.id.rl_user_center_guanyu);
        rl_user_center_kefu = (RelativeLayout) parentView.findViewById(R.id.rl_user_center_kefu);
        rl_user_center_banben = (RelativeLayout) parentView.findViewById(R.id.rl_user_center_banben);
    }


    /**
     * 启用用户信息
     *
     * @param user
     */
    private void enableUserInfo(UserInfoVo user) {
        // A null user leaves both header blocks as they are rather than switching to the guest
        // view.
        if (user != null) {
            llUserLogged.setVisibility(View.VISIBLE);
            llUserNotLogged.setVisibility(View.GONE);
            tvUserName.setText(user.getUserName());
            // The avatar is loaded from the user's URL with the app-wide head-image display
            // options shared through BaseApplication.
            imageLoader.displayImage(user.getUserAvatar(), civUserHeadImg, BaseApplication.options_user_headimg);
        }
    }

    /**
     * 禁用用户信息
     */
    private void disableUserInfo() {
        // Shows the guest buttons without touching the name or avatar views, which stay hidden
        // with their old content.
        llUserLogged.setVisibility(View.GONE);
        llUserNotLogged.setVisibility(View.VISIBLE);
    }

    /**
     * 获取用户订单数量
     */
    private void getUserOrderCount() {
        // Guests send no request, so their badges keep whatever state they last had.
        if (BaseApplication.user != null) {

            Map<String, Object> parameters = SignUtils.getParameters();
            parameters.put("orderInfo.userId", BaseApplication.user.getUserId());
            // The userId is put on the shared parameter object of the GET_USER_ORDER_COUNT
            // constant before sending, since sendPostRequest is handed only the constant;
            // reversing the two calls would send the previous parameters.
            RequestAction.GET_USER_ORDER_COUNT.parameter.setParameters(parameters);
            sendPostRequest(RequestAction.GET_USER_ORDER_COUNT);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are fetched on every resume so badges pick up changes made on other screens, for
        // example after paying an order in the order list.
        getUserOrderCount();
    }

    /**
     * Receives a UserInfoVo posted on the main thread through the event bus this fragment
     * unregisters from in onDestroy, and refreshes the logged-in header with it.
     */
    public void onEventMainThread(UserInfoVo userInfo) {
        enableUserInfo(userInfo);
    }


    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        // Both replies come through this one callback, so the request action decides which part of
        // the screen is updated.
        switch (success.getRequestAction()) {
            case GET_USER_ORDER_COUNT:
                // The result is cast straight to OrderCountVo; initOrderCount handles a null
                // result by hiding every badge.
                final OrderCountVo orderCount = (OrderCountVo) success.getResultContent();
                initOrderCount(orderCount);
                break;

            case GET_SERVICE_PHONE_DIAL:
                // Concatenating with an empty string turns whatever object the reply carries into
                // its string form for display and dialing.
                tel = "" + success.getResultContent();
                tvServicePhone.setText(tel);
                // Set after tel is stored, so a later tap on the service row finds both the flag
                // and the number ready.
                phoneSuccess = true;
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_SERVICE_PHONE_DIAL:
                // A failed reply clears the flag, so the next tap on the service row re-requests
                // the number instead of dialing an old one.
                phoneSuccess = false;
                break;
            default:
                break;
        }
    }


    /**
     * 初始化订单数量
     *
     * @param orderCount
     */
    private void initOrderCount(OrderCountVo orderCount) {
        // The completed-orders entry has no badge, so only four counts are read.
        if (orderCount != null) {

            int waitPayNum = orderCount.getWaitPayNum();
            int waitSendNum = orderCount.getWaitSendNum();
            int waitTakeNum = orderCount.getWaitTakeNum();
            int waitCommentNum = orderCount.getWaitCommentNum();

            // A zero count hides its badge and any other count shows it with the number; for
            // example waitPayNum 3 shows "3" on the wait-pay entry, while 0 makes it GONE.
            if (waitPayNum == 0)
                tvOrderWaitPayCount.setVisibility(View.GONE);
            else {
                tvOrderWaitPayCount.setVisibility(View.VISIBLE);
                tvOrderWaitPayCount.setText("" + waitPayNum);
            }
            if (waitSendNum == 0)
                tvOrderWaitDeliveryCount.setVisibility(View.GONE);
            else {
                tvOrderWaitDeliveryCount.setVisibility(View.VISIBLE);
                tvOrderWaitDeliveryCount.setText("" + waitSendNum);
            }
            if (waitTakeNum == 0)
                tvOrderWaitReceiveCount.setVisibility(View.GONE);
            else {
                tvOrderWaitReceiveCount.setVisibility(View.VISIBLE);
                tvOrderWaitReceiveCount.setText("" + waitTakeNum);
            }
            if (waitCommentNum == 0)
                tvOrderWaitCommentCount.setVisibility(View.GONE);
            else {
                tvOrderWaitCommentCount.setVisibility(View.VISIBLE);
                tvOrderWaitCommentCount.setText("" + waitCommentNum);
            }

        } else {
            // A null result hides all four badges, which is also how onActivityResult clears them
            // when the user data is dropped.
            tvOrderWaitPayCount.setVisibility(View.GONE);
            tvOrderWaitDeliveryCount.setVisibility(View.GONE);
            tvOrderWaitReceiveCount.setVisibility(View.GONE);
            tvOrderWaitCommentCount.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as the user backing out, change nothing on this
        // screen.
        if (resultCode == parentActivity.RESULT_OK) {
            switch (requestCode) {
                case CODE_MODIFY_USER_INFO:
                    // Returned data from the edit or settings screen is taken as a sign the user
                    // data is gone: the guest header shows and all badges hide.
                    if (data != null) {
                        disableUserInfo();
                        initOrderCount(null);

                    } else {
                        // With no returned data only the avatar is reloaded from the shared user,
                        // so a new head image shows without rebuilding the header.
                        imageLoader.displayImage(BaseApplication.user.getUserAvatar()
                                , civUserHeadImg, BaseApplication.options_user_headimg);
                    }
                    break;
                case CODE_TO_ORDER_LIST:
                    ((BaseViewPagerActivity) parentActivity).viewPager.setCurrentItem(0);
                    break;
                case CODE_TO_USER_SETTING:
                    // CODE_TO_USER_SETTING results switch to the guest header without clearing
                    // badges.
                    disableUserInfo();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One bundle is made per click, but only the order-list branch puts anything into it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_user_center_toLogin:
                //登录
                startActivity(UserLoginActivity.class);
                break;
            case R.id.btn_user_center_toRegister:
                //注册
                startActivity(UserRegisterActivity.class);
                break;
            case R.id.fl_user_center_order_wait_pay:
            case R.id.fl_user_center_order_wait_delivery:
            case R.id.fl_user_center_order_wait_receive:
            case R.id.fl_user_center_order_wait_comment:
            case R.id.fl_user_center_order_completed:

                // Five order entries share one path and differ only in the tab index they pass on.
                if (isLogin()) {
                    int currentItem = 0;
                    // Tab index follows the order of the entries: wait-pay 0, wait-delivery 1,
                    // wait-receive 2, wait-comment 3, completed 4; for example tapping
                    // wait-receive sends currentItem 2.
                    switch (v.getId()) {
                        case R.id.fl_user_center_order_wait_pay:
                            currentItem = 0;
                            break;
                        case R.id.fl_user_center_order_wait_delivery:
                            currentItem = 1;
                            break;
                        case R.id.fl_user_center_order_wait_receive:
                            currentItem = 2;
                            break;
                        case R.id.fl_user_center_order_wait_comment:
                            currentItem = 3;
                            break;
                        case R.id.fl_user_center_order_completed:
                            currentItem = 4;
                            break;
                    }
                    // OrderListActivity reads this "currentItem" key to open on the tapped tab; it
                    // starts for a result so CODE_TO_ORDER_LIST comes back to onActivityResult.
                    bundle.putInt("currentItem", currentItem);
                    //订单列表
                    startActivityForResult(OrderListActivity.class, bundle, CODE_TO_ORDER_LIST);
                }
                break;
            case R.id.rl_user_center_my_points:
                // Points, balance, coupons, addresses and favourites each open only after
                // isLogin() passes.
                if (isLogin()) {
                    //我的积分
                    startActivity(UserIntegralActivity.class);
                }
                break;
            case R.id.rl_user_center_my_balance:
                if (isLogin()) {
                    //我的余额
                    startActivity(UserBalanceActivity.class);
                }
                break;
            case R.id.rl_user_center_my_coupons:
                if (isLogin()) {
                    //优惠券
                    startActivity(UserCouponsActivity.class);
                }
                break;
            case R.id.rl_user_center_delivery_address:
                if (isLogin()) {
                    //我的配送地址列表
                    startActivity(DeliveryAddressListActivity.class);
                }
                break;
            case R.id.rl_user_center_my_collection:
                if (isLogin()) {
                    //我的收藏
                    startActivity(UserCommodityCollectActivity.class);
                }
                break;
            //意见反馈
            case R.id.rl_user_center_yijian:

                // Feedback and About Us open with no login check, so guests can reach them too.
                startActivity(UserFeedbackActivity.class);
                break;
            //关于我们
            case R.id.rl_user_center_guanyu:

                startActivity(AboutUsActivity.class);
                break;

            case R.id.rl_user_center_kefu:

                // When the number has loaded and is non-empty, a tap opens the dialer with it
                // filled in; otherwise the tap only sends the request again, and the user must tap
                // once more after the reply arrives.
                if (phoneSuccess == true) {
                    if (!TextUtils.isEmpty(tel)) {
                        Intent intent =
                                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        // NEW_TASK makes the dialer start as its own task instead of joining this
                        // app's back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    //再次获得电话
                    loadServicePhone();
                }


                break;

            // Settings returns under CODE_MODIFY_USER_INFO, so returned data from it also switches
            // to the guest header and clears the badges.
            case R.id.rl_user_center_settings:
                //个人设置
                startActivityForResult(UserSettingsActivity.class, CODE_MODIFY_USER_INFO);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering once the fragment is destroyed stops onEventMainThread from being called
        // on views that no longer exist.
        unregisterEventBus(this);
    }
}
