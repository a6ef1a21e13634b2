/*
 * Runs the account screen, showing either a logged-in header (name and avatar) or login and
 * register buttons, badge counts for four order states, and rows that open other screens.
 * assignViews binds every view, and initData dereferences those fields, so it needs them bound
 * first; initData then makes this fragment the click listener, picks the header state and asks for
 * the customer service number. Each onResume requests order counts, and onRequestSuccess writes
 * them into the badges or stores the phone number. OK results from the profile editor or settings
 * screens can clear the header and badges, and an OK result from the order list moves the parent
 * pager to its first page.
 */
package com.seldevo.lizhi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.seldevo.lizhi.activity.AfterServiceListActivity;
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
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.view.CircularImageView;
import com.seldevo.lizhi.view.MyTitleView;
import com.seldevo.lizhi.view.PhoneNoTextView;

import java.util.Map;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Request codes sent with startActivityForResult; the first three are matched in
	 * onActivityResult to decide how to refresh the screen.
	 */
	public static final int CODE_MODIFY_USER_INFO = 0;
	public static final int CODE_TO_ORDER_LIST = 1;
	public static final int CODE_TO_USER_SETTING = 2;
	public static final int USER_REGISTER = 3;

	private ScrollView svUserCenterParent;

	// 已登陆信息
	private LinearLayout llUserLogged;
	private CircularImageView civUserHeadImg;
	private PhoneNoTextView tvUserName;
	// 未登陆信息
	private LinearLayout llUserNotLogged;
	private Button btnUserCenterToLogin;
	private Button btnUserCenterToRegister;
	// 订单
	private FrameLayout flUserCenterOrderWaitPay;
	private FrameLayout flUserCenterOrderWaitDelivery;
	private FrameLayout flUserCenterOrderWaitReceive;

	private FrameLayout flUserCenterOrderWaitComment;
	private FrameLayout flUserCenterOrderCompleted;
	// 4个Tv
	private TextView tvOrderWaitPayCount;
	private TextView tvOrderWaitDeliveryCount;
	private TextView tvOrderWaitReceiveCount;
	private TextView tvOrderWaitCommentCount;

	private RelativeLayout rlUserCenterMyPoints;
	private RelativeLayout rlUserCenterMyBalance;
	private RelativeLayout rl_user_center_settings;
	private RelativeLayout rlUserCenterMyCoupons;
	private RelativeLayout rlUserCenterDeliveryAddress;
	private RelativeLayout rlUserCenterMyCollection;
	private RelativeLayout rl_user_center_kefu;
	private RelativeLayout rl_user_center_feedback;
	private RelativeLayout rl_user_after_service, rl_user_center_my_order,
			rl_user_about;

	private LinearLayout user_order_type;
	/**
	 * Stays null until the first successful GET_SERVICE_PHONE_DIAL_ response stores the result
	 * content as a string.
	 */
	private String tel;
	/**
	 * Set to true by the first successful phone response and never reset here; while false, a tap
	 * on the service row sends the request again instead of dialing.
	 */
	private boolean phoneSuccess = false;

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_user_center;
	}

	@Override
	protected void initView(View v) {
		setTitleMode(MyTitleView.TitleMode.NO_BACK_OPTIONS);
		setTitleText(R.string.title_user_center);
		setOptionsImageResource(R.drawable.ic_user_center_edit);
		// The edit icon opens the profile editor only when isLogin() returns true;
		// CODE_MODIFY_USER_INFO routes its result to onActivityResult.
		setOptionsClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin()) {
					startActivityForResult(UserInfoEditActivity.class, CODE_MODIFY_USER_INFO);
				}
			}
		});
		assignViews(v);
		// assignViews already made this row visible, so this call only repeats that state.
		rl_user_after_service.setVisibility(View.VISIBLE);
	}

	private void assignViews(View v) {
		svUserCenterParent = (ScrollView) v
				.findViewById(R.id.sv_user_center_parent);

		llUserLogged = (LinearLayout) v.findViewById(R.id.ll_user_logged);
		civUserHeadImg = (CircularImageView) v
				.findViewById(R.id.civ_user_head_img);
		tvUserName = (PhoneNoTextView) v.findViewById(R.id.tv_user_name);

		llUserNotLogged = (LinearLayout) v.findViewById(R.id.ll_user_not_logged);
		btnUserCenterToLogin = (Button) v
				.findViewById(R.id.btn_user_center_toLogin);
		btnUserCenterToRegister = (Button) v
				.findViewById(R.id.btn_user_center_toRegister);

		flUserCenterOrderWaitPay = (FrameLayout) v
				.findViewById(R.id.fl_user_center_order_wait_pay);
		tvOrderWaitPayCount = (TextView) v
				.findViewById(R.id.tv_order_wait_pay_count);
		flUserCenterOrderWaitDelivery = (FrameLayout) v
				.findViewById(R.id.fl_user_center_order_wait_delivery);
		tvOrderWaitDeliveryCount = (TextView) v
				.findViewById(R.id.tv_order_wait_delivery_count);
		flUserCenterOrderWaitReceive = (FrameLayout) v
				.findViewById(R.id.fl_user_center_order_wait_receive);
		tvOrderWaitReceiveCount = (TextView) v
				.findViewById(R.id.tv_order_wait_receive_count);
		flUserCenterOrderWaitComment = (FrameLayout) v
				.findViewById(R.id.fl_user_center_order_wait_comment);
		tvOrderWaitCommentCount = (TextView) v
				.findViewById(R.id.tv_order_wait_comment_count);
		flUserCenterOrderCompleted = (FrameLayout) v
				.findViewById(R.id.fl_user_center_order_completed);

		rlUserCenterMyPoints = (RelativeLayout) v
				.findViewById(R.id.rl_user_center_my_points);
		rlUserCenterMyBalance = (RelativeLayout) v
				.findViewById(R.id.rl_user_center_my_balance);
		rl_user_center_settings = (RelativeLayout) v
				.findViewById(R.id.rl_user_center_settings);
		rlUserCenterMyCoupons = (RelativeLayout) v
				.findViewById(R.id.rl_user_center_my_coupons);
		rlUserCenterDeliveryAddress = (RelativeLayout) v
				.findViewById(R.id.rl_user_center_delivery_address);
		rlUserCenterMyCollection = (RelativeLayout) v
				.findViewById(R.id.rl_user_center_my_collection);
		rl_user_after_service = (RelativeLayout) v
				.findViewById(R.id.rl_user_after_service);
		rl_user_center_my_order = (RelativeLayout) v
				.findViewById(R.id.rl_user_center_my_order);
		rl_user_about = (RelativeLayout) v.findViewById(R.id.rl_user_about);
		rl_user_center_kefu = (RelativeLayout) v
				.findViewById(R.id.rl_user_center_kefu);
		rl_user_center_feedback = (RelativeLayout) v
				.findViewById(R.id.rl_user_center_feedback);

		user_order_type = (LinearLayout) v.findViewById(R.id.user_order_type);
		// The single order row is hidden and the per-state order strip is shown instead, though
		// the hidden row still gets a click listener in initData.
		rl_user_center_my_order.setVisibility(View.GONE);
		user_order_type.setVisibility(View.VISIBLE);
		rl_user_after_service.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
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
		rl_user_after_service.setOnClickListener(this);
		rl_user_center_my_order.setOnClickListener(this);
		rl_user_about.setOnClickListener(this);
		rl_user_center_kefu.setOnClickListener(this);
		rl_user_center_feedback.setOnClickListener(this);

		// The header state is chosen once from the global user; a later login reaches the header
		// through onEventMainThread rather than through this check.
		if (BaseApplication.user != null) { // 判断是否已登录
			enableUserInfo(BaseApplication.user);
		} else {
			disableUserInfo();
		}

		// After 200 ms, both headers get a height of the window width divided by 2.28, truncated
		// to int; a 1080 px wide window gives 473.68, so 473 px. The two layouts share one
		// LayoutParams instance.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, (int) (getWindowWidth() / 2.28));
				llUserNotLogged.setLayoutParams(layoutParams);
				llUserLogged.setLayoutParams(layoutParams);
			}
		}, 200);

		// The phone number is fetched up front so that a tap on the service row can dial at once.
		loadServicePhone();
	}

	/**
	 * Created as the fragment is constructed, before any lifecycle method runs, so it is non-null
	 * when initData posts to it.
	 */
	private Handler handler = new Handler();

	/**
	 * No parameters are set on the request here; the answer arrives in onRequestSuccess under
	 * GET_SERVICE_PHONE_DIAL_.
	 */
	private void loadServicePhone() {
		sendPostRequest(RequestAction.GET_SERVICE_PHONE_DIAL_); // 平台客服电话
	}

	private void enableUserInfo(UserInfoVo userInfo) {
		// A null user leaves the header as it is, so neither layout is shown or hidden.
		if (userInfo != null) {
			llUserLogged.setVisibility(View.VISIBLE);
			llUserNotLogged.setVisibility(View.GONE);

			tvUserName.setText(userInfo.getUserName());
			imageLoader.displayImage(userInfo.getUserAvatar(), civUserHeadImg,
					BaseApplication.options_user_headimg);
		}
	}

	private void disableUserInfo() {
		llUserLogged.setVisibility(View.GONE);
		llUserNotLogged.setVisibility(View.VISIBLE);
	}

	private void getUserOrderCount() {
		// Does nothing when no user is logged in, so the badges keep whatever state they last had.
		if (BaseApplication.user != null) {
			Map<String, Object> parameters = SignUtils.getParameters();
			parameters.put("orderInfo.userId", BaseApplication.user.getUserId());

			// The signed parameters plus the user id under "orderInfo.userId" are stored on the
			// shared request action itself, where they stay until the next call replaces them.
			RequestAction.GET_USER_ORDER_COUNT.parameter
					.setParameters(parameters);

			sendPostRequest(RequestAction.GET_USER_ORDER_COUNT);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts are refreshed on every resume, for example after returning from the order list,
		// so badges reflect orders changed elsewhere.
		getUserOrderCount();
	}

	/**
	 * Shows the header for the user passed in, with the same null handling as enableUserInfo.
	 */
	public void onEventMainThread(UserInfoVo userInfo) {
		enableUserInfo(userInfo);
	}

	@Override
	public void onRequestSuccess(ResponseSuccess success) {
		switch (success.getRequestAction()) {
		case GET_USER_ORDER_COUNT:
			// The cast expects an OrderCountVo as the result content of this action;
			// initOrderCount also accepts null.
			OrderCountVo orderCount = (OrderCountVo) success
					.getResultContent();
			initOrderCount(orderCount);
			break;
		case GET_SERVICE_PHONE_DIAL_:
			// The result content is turned into a string by concatenation with an empty string,
			// and the flag then lets taps dial instead of re-requesting.
			tel = success.getResultContent() + "";
			phoneSuccess = true;
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// One bundle is made per click, but only the order cases put anything in it.
		Bundle bundle = new Bundle();

		switch (v.getId()) {
		// 登陆注册
		case R.id.btn_user_center_toLogin:
			startActivity(UserLoginActivity.class);
			break;

		case R.id.btn_user_center_toRegister:
			startActivity(UserRegisterActivity.class);
			break;
		// 跳转等待处理订单
		case R.id.fl_user_center_order_wait_pay:
		case R.id.fl_user_center_order_wait_delivery:
		case R.id.fl_user_center_order_wait_receive:
		case R.id.fl_user_center_order_wait_comment:
		case R.id.fl_user_center_order_completed:
			// Without a positive isLogin() result, the tap does nothing here.
			if (isLogin()) {
				// Each state maps to a page index passed as "currentItem": wait pay 0, wait
				// delivery 1, wait receive 2, wait comment 3, completed 4; tapping wait receive
				// opens the order list on page 2.
				int currentItem = 0;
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
				// The same key is used by the single order row below, which always passes page 0.
				bundle.putInt("currentItem", currentItem);
				startActivityForResult(OrderListActivity.class, bundle,
						CODE_TO_ORDER_LIST);
			}
			break;

		// 我的积分
		case R.id.rl_user_center_my_points:
			if (isLogin()) {
				startActivity(UserIntegralActivity.class);
			}
			break;

		// 我的余额
		case R.id.rl_user_center_my_balance:
			if (isLogin()) {
				startActivity(UserBalanceActivity.class);
			}
			break;

		// 我的优惠券
		case R.id.rl_user_center_my_coupons:
			if (isLogin()) {
				startActivity(UserCouponsActivity.class);
			}
			break;

		// 收货地址
		case R.id.rl_user_center_delivery_address:
			if (isLogin()) {
				startActivity(DeliveryAddressListActivity.class);
			}
			break;

		// 我的收藏
		case R.id.rl_user_center_my_collection:
			if (isLogin()) {
				startActivity(UserCommodityCollectActivity.class);
			}
			break;

		// 客服
		case R.id.rl_user_center_kefu:
			// A tap before the number has loaded only sends the request again, so the user must
			// tap once more after the response arrives.
			if (phoneSuccess) {
				if (!TextUtils.isEmpty(tel)) {
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call.
					Intent kefu = new Intent(
							android.content.Intent.ACTION_DIAL, Uri
									.parse("tel:" + tel));
					// The new-task flag is set on the dial intent before it is started.
					kefu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(kefu);
				}
			} else {
				loadServicePhone();
			}
			break;
		// Settings, the single order row, about and feedback open without a login check, unlike
		// the rows above.
		case R.id.rl_user_center_settings:
			startActivityForResult(UserSettingsActivity.class, CODE_TO_USER_SETTING);
			break;

		case R.id.rl_user_center_my_order:
			bundle.putInt("currentItem", 0);
			startActivityForResult(OrderListActivity.class, bundle,
					CODE_TO_ORDER_LIST);
			break;

		case R.id.rl_user_after_service:
			if (isLogin()) {
				startActivity(AfterServiceListActivity.class);
			}
			break;

		case R.id.rl_user_about:
			startActivity(AboutUsActivity.class);
			break;
		case R.id.rl_user_center_feedback:
			startActivity(UserFeedbackActivity.class);
			break;
		}
	}

	/**
	 * Each count of zero hides its badge, and any other value shows it as text; for example
	 * waitPayNum 3 shows "3" and waitSendNum 0 hides the delivery badge. Completed orders have no
	 * badge, and a null argument hides all four.
	 */
	private void initOrderCount(OrderCountVo orderCount) {
		if (orderCount != null) {
			int waitPayNum = orderCount.getWaitPayNum();
			int waitSendNum = orderCount.getWaitSendNum();
			int waitTakeNum = orderCount.getWaitTakeNum();
			int waitCommentNum = orderCount.getWaitCommentNum();

			if (waitPayNum == 0) {
				tvOrderWaitPayCount.setVisibility(View.GONE);
			} else {
				tvOrderWaitPayCount.setVisibility(View.VISIBLE);
				tvOrderWaitPayCount.setText(waitPayNum + "");
			}

			if (waitSendNum == 0) {
				tvOrderWaitDeliveryCount.setVisibility(View.GONE);
			} else {
				tvOrderWaitDeliveryCount.setVisibility(View.VISIBLE);
				tvOrderWaitDeliveryCount.setText(waitSendNum + "");
			}

			if (waitTakeNum == 0) {
				tvOrderWaitReceiveCount.setVisibility(View.GONE);
			} else {
				tvOrderWaitReceiveCount.setVisibility(View.VISIBLE);
				tvOrderWaitReceiveCount.setText(waitTakeNum + "");
			}

			if (waitCommentNum == 0) {
				tvOrderWaitCommentCount.setVisibility(View.GONE);
			} else {
				tvOrderWaitCommentCount.setVisibility(View.VISIBLE);
				tvOrderWaitCommentCount.setText(waitCommentNum + "");
			}
		} else {
			// The null branch is also used by onActivityResult to clear the badges when the header
			// goes back to the logged-out state.
			tvOrderWaitPayCount.setVisibility(View.GONE);
			tvOrderWaitDeliveryCount.setVisibility(View.GONE);
			tvOrderWaitReceiveCount.setVisibility(View.GONE);
			tvOrderWaitCommentCount.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so cancelling any child screen leaves this
		// screen unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CODE_MODIFY_USER_INFO:
				// A non-null intent from the profile editor is treated like leaving the account:
				// header swapped and badges hidden. With no intent only the avatar is reloaded,
				// which reads BaseApplication.user and needs it non-null here.
				if (data != null) {
					disableUserInfo();
					initOrderCount(null);
				} else {
					imageLoader.displayImage(BaseApplication.user.getUserAvatar(),
							civUserHeadImg, BaseApplication.options_user_headimg);
				}

				break;
			case CODE_TO_ORDER_LIST:
				((BaseViewPagerActivity) parentActivity).viewPager
						.setCurrentItem(0);
				break;
			case CODE_TO_USER_SETTING:
				// An OK result from settings clears the header and all badges in the same way as
				// the first branch of the profile editor case.
				disableUserInfo();
				initOrderCount(null);
				break;

			}
		}
	}
}
