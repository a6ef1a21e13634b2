/*
 * Shows the user's unpaid orders as a paged list, where each row has a pay button and a cancel
 * button. Rows use a single-item or multi-item view holder depending on how many detail entries
 * the order has. List pages are requested with currentPageNum, and the replies arrive in
 * onRequestSuccess/onRequestFailure, where page 1 replaces the old rows. Paying branches on the
 * order's pay type. Type 0 posts alipayOrderInfo and hands the reply to payService. Type 1 posts
 * to WeixinPayPort and later reloads on a local broadcast. Type 3 checks for a pay password before
 * posting a balance payment. Cancelling records the row index in delPosition so the success reply
 * can remove that row.
 */
package com.seldevo.lizhi.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.OrderDetailActivity;
import com.seldevo.lizhi.activity.SettingPayPasswordActivity;
import com.seldevo.lizhi.adapter.OrderCommodityAdapter;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.order.bean.vo.OrderDetailVo;
import com.seldevo.lizhi.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.lizhi.fragment.base.BaseListFragment;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.service.PayService;
import com.seldevo.lizhi.service.weixinpay.WeixinBean;
import com.seldevo.lizhi.service.weixinpay.WeixinPayPort;
import com.seldevo.lizhi.utils.DensityUtil;
import com.seldevo.lizhi.utils.DialogUtil;
import com.seldevo.lizhi.utils.ProgressDialogUtils;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.view.AlmightyRecyclerView;
import com.seldevo.lizhi.view.ShowPayPwdDialog;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import java.util.List;
import java.util.Map;

/**
 * Class : 待付款订单列表界面
 * 
 */
public class OrderListWaitPayFragment extends BaseListFragment {
	/** 跳转至待付款订单详情界面的请求码 */
	private static final int CODE_ORDER_DETAIL_WAIT_PAY = 100;
	/**
	 * Handled in onActivityResult the same way as the detail request code: on RESULT_OK the row at
	 * currentPosition is removed.
	 */
	private static final int BACK_MONEY = 101;
	/** 多商品类型 */
	public static final int TYPE_MULTIPLE_COMMODITY = 2;
	/** 单商品类型 */
	public static final int TYPE_SINGLE_COMMODITY = 1;
	/** 当前页码 */
	protected int currentPageNum = 1;
	/**
	 * Action used for every list page request; set from getRequestAction in initData and replaced
	 * whenever requestOrderList receives a non-null action.
	 */
	protected RequestAction requestAction;
	/** 当前Item位置 */
	protected int currentPosition;
		/**
		 * Row index of the order whose cancel request is pending; -1 means none, so a cancel reply
		 * with nothing recorded removes no row.
		 */
		private int delPosition = -1;
	/**
	 * Result of the IS_PAY_PASSWORD request, read by showDialogPwd to choose between the password
	 * prompt and the set-password prompt.
	 */
	private boolean isPayPwd;
	/**
	 * Password typed into ShowPayPwdDialog, sent with the next balance payment request.
	 */
	private String password;
	/**
	 * Order picked for balance payment; the click listener stores it before the password check so
	 * showDialogPwd and balancePay both use that same order.
	 */
	private OrderInfoVo orderInfos;

	@Override
	public void onResume() {
		super.onResume();
		// A payment spinner may still be showing after returning from the payment app, so it is
		// closed before the list restarts from page 1.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		reLoad();
	}

	@Override
	protected BaseViewHolder getViewHolder(View itemView, int type) {
		GeneralOrderViewHolder viewHolder;
		// The type comes from getItemType; any type other than the multi-item one falls back to
		// the single-item holder.
		switch (type) {
			case TYPE_MULTIPLE_COMMODITY:
				viewHolder = new MultipleCommodityViewHolder(itemView);
				break;
			
			case TYPE_SINGLE_COMMODITY:
			default:
				viewHolder = new SingleCommodityViewHolder(itemView);
				break;
		}
		return viewHolder;
	}

	@Override
	protected int getItemLayoutResId(int type) {
		// Must agree with getViewHolder, because each holder looks up view ids that exist only in
		// its own layout.
		return type == TYPE_MULTIPLE_COMMODITY ? R.layout.item_order_multiple_commodity
				: R.layout.item_order_general;
	}

	@Override
	protected void initItemData(BaseViewHolder holder, int position) {
		OrderInfoVo orderInfo = (OrderInfoVo) data.get(position);
		final List<OrderDetailVo> orderDetails = orderInfo.getOrderDetailList();
		GeneralOrderViewHolder goViewHolder = (GeneralOrderViewHolder) holder;
		// 设置普遍商品订单ViewHolder的必要数据
		goViewHolder.tvOrderState.setText(R.string.tab_order_unpaid);
		goViewHolder.tvOrderNumber.setText(getResourceString(R.string.lab_order_no) + orderInfo.getOrderNo());
		goViewHolder.tvOrderTotal.setText("￥"+orderInfo.getOrderNeedPay());
		goViewHolder.tvOrderCreatedTime.setText(orderInfo.getCreateTime());
		goViewHolder.btnOrderListGeneral.setText(R.string.lab_order_to_pay);
		// Holders are recycled, and a pay tap may have disabled this button and relabelled it
		// "支付中...", so every bind restores its label and enabled state.
		goViewHolder.btnOrderListGeneral.setEnabled(true);
		goViewHolder.btnOrderListViewLogistics.setText("取消订单");
		goViewHolder.btnOrderListViewLogistics.setVisibility(View.VISIBLE);
		// Both buttons share one listener class; onClick tells them apart by view id, so this
		// cancel button is the one carrying the logistics id.
		goViewHolder.btnOrderListViewLogistics.setOnClickListener(
				new OrderClickListener(orderInfo, goViewHolder.btnOrderListViewLogistics));
		goViewHolder.btnOrderListGeneral.setOnClickListener(
				new OrderClickListener(orderInfo, goViewHolder.btnOrderListGeneral));

		if (holder instanceof SingleCommodityViewHolder) {

			// getItemType sends orders with zero or one detail entry here, so this line needs at
			// least one entry to exist.
			OrderDetailVo orderDetail = orderDetails.get(0);

			SingleCommodityViewHolder scViewHolder = (SingleCommodityViewHolder) holder;
			scViewHolder.tvCommodityName.setText(orderDetail.getShopName());
			imageLoader.displayImage(orderDetail.getShopImg(),scViewHolder.ivCommodityIcon, BaseApplication.options);
			
		} else if (holder instanceof MultipleCommodityViewHolder) {

			MultipleCommodityViewHolder mcViewHolder = (MultipleCommodityViewHolder) holder;
			// Captured so that, at click time, the handler can look up the order's current index;
			// rows may have shifted after removals since binding.
			final OrderInfoVo orderInfoList = (OrderInfoVo) data.get(position);
			mcViewHolder.arvOrderCommodityList
					.setLayoutManager(new LinearLayoutManager(parentActivity, OrientationHelper.HORIZONTAL, false));
			mcViewHolder.arvOrderCommodityList
					.setAdapter(new OrderCommodityAdapter(parentActivity, orderInfo.getOrderDetailList()) {

						@Override
						public void onOrderCommodityClickListener() {

							currentPosition = OrderListWaitPayFragment.this.data.indexOf(orderInfoList);
							Bundle bundle = new Bundle();
							bundle.putParcelable("orderInfo", orderInfoList);
							// Uses the same request code as a row tap, so a RESULT_OK from the
							// detail screen removes this row as well.
							startActivityForResult(OrderDetailActivity.class, bundle, getRequestCode());
						}

					});
		}
	}

	/**
	 * get balance pay
	 * 
	 * @param orderInfoVo
	 */
	private void balancePay(OrderInfoVo orderInfoVo) {
		// balance pay
		Map<String, Object> params = SignUtils.getParameters();
		// Sends the password from the dialog along with the order number; on success the list
		// reloads, and on failure the message is toasted.
		params.put("orderPayInfo.userId", BaseApplication.user.getUserId());
		params.put("orderPayInfo.payPwd", password);
		params.put("orderPayInfo.orderNo", orderInfoVo.getOrderNo());
		// The parameters are stored on the shared enum constant, so they must be set immediately
		// before sending.
		RequestAction.GET_BALANCE_ACCOUNT.parameter.setParameters(params);
		sendPostRequest(RequestAction.GET_BALANCE_ACCOUNT);

	}

	@Override
	protected int getItemType(int position) {
		OrderInfoVo orderInfo = (OrderInfoVo) data.get(position);
		List<OrderDetailVo> orderDetailVos = orderInfo.getOrderDetailList();
		// For example, 3 detail entries give type 2 (multi-item), while 1 entry or an empty list
		// gives type 1.
		return orderDetailVos.size() > 1 ? TYPE_MULTIPLE_COMMODITY : TYPE_SINGLE_COMMODITY;
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_order_list_wait_pay;
	}

	@Override
	protected void initView(View parentView) {
		super.initView(parentView);
		HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(parentActivity);
		// Adds a 5dp gap in the given colour between order cards.
		addItemDecoration(builder.color(Color.parseColor("#ECEBF1"))
				.size(DensityUtil.dip2px(parentActivity, 5.0F)).build());
		tvEmptyViewHint.setText("暂无订单");
		btnEmptyViewToShopping.setVisibility(View.VISIBLE);
		btnEmptyViewToShopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty-state button closes the host activity with RESULT_OK and leaves it to
				// the host to react.
				parentActivity.setResult(Activity.RESULT_OK);
				parentActivity.finish();
			}
		});
		// 注册广播
		commoditySpecPopupWindowReceiver = new CommoditySpecPopupWindowReceiver();
		// Listens on the local broadcast manager for the payment-type broadcast; the receiver is
		// unregistered in onDestroyView, which pairs with this registration.
		IntentFilter filter = new IntentFilter("weixin.pay.by.type");
		lbm.registerReceiver(commoditySpecPopupWindowReceiver, filter);
	}

	@Override
	protected void initData() {
		// Whether payment succeeds or fails, onRefresh reloads page 1, so the list matches what
		// the server now reports as unpaid.
		payService.setListener(new PayService.PayListener() {
			@Override
			public void onPaySuccess(String info) {
				showShortToast(info);
				onRefresh();
			}
			@Override
			public void onPayError(String errInfo) {

				showShortToast(errInfo);
				onRefresh();
			}
		});

		// Puts the screen into its loading state before the first page arrives.
		emptyLoading();
		requestAction = getRequestAction();// 第一页由随后的 onResume -> reLoad() 请求；这里再请求一次，两份第一页的答复会让列表重复
	}

	protected RequestAction getRequestAction() {
		return RequestAction.GET_ORDER_LIST_WAIT_PAY;
	}

	/**
	 * 向服务器获取列表
	 */
	protected void requestOrderList(RequestAction requestAction) {
		// A null action sends nothing and leaves the current action unchanged.
		if (requestAction != null) {
			this.requestAction = requestAction;
			Map<String, Object> params = SignUtils.getParameters();
			// Callers set currentPageNum first: 1 for refresh and reload, incremented for
			// loadMore.
			params.put("pageNum", currentPageNum);
			params.put("orderInfo.userId", BaseApplication.user.getUserId());
			requestAction.parameter.setParameters(params);
			sendPostRequest(requestAction);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case CODE_ORDER_DETAIL_WAIT_PAY:

					// currentPosition was saved when the detail screen was opened, either by a row
					// tap or by a tap on the nested item list.
					mGeneralAdapter.remove(this.data, currentPosition);
					break;
				case BACK_MONEY:
					mGeneralAdapter.remove(this.data, currentPosition);
					break;

				default:
					break;
			}
		}
	}

	@Override
	protected void onItemClick(RecyclerView parent, View itemView, int position) {
		// Saves the adapter index of the tapped view so onActivityResult can remove this row if
		// the detail screen returns OK.
		currentPosition = recyclerView.getChildAdapterPosition(itemView);
		OrderInfoVo orderInfo = (OrderInfoVo) data.get(currentPosition);
		Bundle bundle = new Bundle();
		bundle.putParcelable("orderInfo", orderInfo);
		startActivityForResult(OrderDetailActivity.class, bundle, getRequestCode());
	}

	protected int getRequestCode() {
		return CODE_ORDER_DETAIL_WAIT_PAY;
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// A refresh always restarts from page 1, so the success handler clears the old rows.
		currentPageNum = 1;
		requestOrderList(requestAction);
	}

	protected void notifyOrderList(int orderType) {
		// The event carries a bare OrderInfoVo that holds only the status.
		OrderInfoVo orderInfo = new OrderInfoVo();
		orderInfo.setStatus(orderType);
		postEventBus(orderInfo);
	}

	@Override
	public void loadMore(int itemsCount, int maxLastVisiblePosition) {
		super.loadMore(itemsCount, maxLastVisiblePosition);
		// isMaxPage is set when the server answers NOT_MORE_DATA; after that, scrolling only shows
		// the end hint.
		if (isMaxPage) {
			disableLoadMore("没有更多订单了");
		} else {
			// For example, after page 2 has loaded, currentPageNum becomes 3 and page 3 is
			// requested.
			currentPageNum++;
			requestOrderList(requestAction);
		}
	}

	@Override
	public void reLoad() {
		emptyLoading();
		currentPageNum = 1;
		requestOrderList(requestAction);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestSuccess(ResponseSuccess success) {
		switch (success.getRequestAction()) {
			case GET_ORDER_LIST_WAIT_PAY:
				emptyLoadSuccess();
				// Page 1 replaces the list while later pages append: a refresh clears the rows and
				// then adds page 1's orders.
				if (currentPageNum == 1) {
					clearAllData();
				}
				List<OrderInfoVo> orderInfoVos = (List<OrderInfoVo>) success.getResultContent();
				addAll(orderInfoVos);
				break;

		case REQUEST_ORDER_CANCEL_LIST:
			showShortToast((String) success.getResultContent());
			if (delPosition != -1) {// 同一界面的待发货列表取消的订单不在本列表中
				// Removes the cancelled row, then resets the marker so a later cancel reply cannot
				// remove it again.
				mGeneralAdapter.remove(data, delPosition);
				delPosition = -1;
			}
			break;
			
			case GET_BALANCE_ACCOUNT:
			// After a balance payment succeeds, the list restarts from page 1 so the paid order is
			// dropped.
			reLoad();
			break;
		
		case IS_PAY_PASSWORD:
			String isPwd = (String) success.getResultContent();
			// Any reply other than exactly "YES", null included, counts as no password set.
			if ("YES".equals(isPwd)) {
				isPayPwd = true;
			} else {
				isPayPwd = false;
				
			}
			showDialogPwd();
			break;
		
		case GET_WEIXIN_PAY_BY_FRAGMENT:
			WeixinBean weixinBean = (WeixinBean) success.getResultContent();
			WeixinPayPort weixinPayPort = WeixinPayPort.getWeixinPayPort();
			// If the hand-off returns false, the spinner is closed here; otherwise it stays open
			// until the receiver or onResume closes it.
			if (!weixinPayPort.weixinPay(parentActivity,weixinBean)) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			break;
						
			case alipayOrderInfo:
				// The returned string goes to payService, and the outcome comes back through the
				// listener set in initData.
				payService.pay(parentActivity,(String)success.getResultContent());
				break;
			default:
				break;
		}
	}

	/**
	 * 显示输入密码或设置密码的Dialog
	 */
	private void showDialogPwd() {
		// With a password set, the prompt shows the amount; confirming stores the password and
		// pays for orderInfos, and closing does nothing.
		if (isPayPwd) {
			ShowPayPwdDialog show = new ShowPayPwdDialog(getActivity());
			show.showDialog(orderInfos.getOrderNeedPay(), new ShowPayPwdDialog.OkDialog() {
				@Override
				public void onClickOk(String psd) {
					password = psd;
					balancePay(orderInfos);
				}

				@Override
				public void onClickClose() {

				}
			});
		} else {
			// Without a password, the "确定" button opens SettingPayPasswordActivity and the "取消"
			// button only closes the prompt.
			new AlertDialog.Builder(parentActivity).setTitle("提示").setMessage("还没有设置支付密码，现在去设置？")
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					}).setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							startActivity(SettingPayPasswordActivity.class);
						}

					}).show();
		}
	}

	@Override
	public void onRequestFailure(ResponseFailure failure) {
		switch (failure.getRequestAction()) {
		case GET_ORDER_LIST_WAIT_PAY:
			// NOT_MORE_DATA marks the end of the list and stops loading more; on page 1 it means
			// there are no orders, so the old rows are cleared.
			if (failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
				isMaxPage = true;
				disableLoadMore("没有更多订单了");
				if (currentPageNum == 1) {
					clearAllData();
				}
				emptyLoadSuccess();
			} else {
				// Any other failure allows loading more again, points the retry button at reLoad
				// and shows the server message.
				isMaxPage = false;
				clickReloadButton(this, "reLoad");
				emptyLoadFailure(failure.getMessage(), "请重试");
				showShortToast(failure.getMessage());
			}
			break;
		case REQUEST_ORDER_CANCEL_LIST:
		case GET_WEIXIN_PAY_BY_FRAGMENT:
				// These failures only show the server's message; the cancel spinner is still
				// closed in onRequestCompleted.
				showShortToast( failure.getMessage());
				break;
				case GET_BALANCE_ACCOUNT:
					showShortToast(failure.getMessage());
					break;
		default:
			break;
		}
	}

	@Override
	public void onRequestCompleted(ResponseComplete complete) {
		switch (complete.getRequestAction()) {
		case GET_ORDER_LIST_WAIT_PAY:
			// Runs after both success and failure of a list request, so the adapter is refreshed
			// either way.
			notifyDataChange();
			break;
		
		// 关闭等待框
		case REQUEST_ORDER_CANCEL_LIST:
			// Closes the spinner opened in cancelOrder, whatever the result.
			ProgressDialogUtils.closeProgressDialog(parentActivity);
			break;


		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in initView, so the receiver lives only as long as the view.
		lbm.unregisterReceiver(commoditySpecPopupWindowReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Class : 普通订单ViewHolder
	 * 
	 */
	protected class GeneralOrderViewHolder extends BaseViewHolder {
		TextView tvOrderState;
		TextView tvOrderNumber;
		TextView tvOrderCreatedTime;
		TextView tvOrderTotal;
		Button btnOrderListGeneral;
		Button btnOrderListViewLogistics;

		public GeneralOrderViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void initItemView(View itemView) {
			tvOrderState = (TextView) itemView.findViewById(R.id.tv_order_state);
			tvOrderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);
			tvOrderCreatedTime = (TextView) itemView.findViewById(R.id.tv_order_created_time);
			tvOrderTotal = (TextView) itemView.findViewById(R.id.tv_order_total);
			btnOrderListGeneral = (Button) itemView.findViewById(R.id.btn_order_list_general);
			btnOrderListViewLogistics = (Button) itemView.findViewById(R.id.btn_order_list_view_logistics);
		}
	}

	/**
	 * Class : 单商品订单ViewHolder
	 * 
	 */
	protected class SingleCommodityViewHolder extends GeneralOrderViewHolder {
		ImageView ivCommodityIcon;
		TextView tvCommodityName;

		public SingleCommodityViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void initItemView(View itemView) {
			super.initItemView(itemView);
			ivCommodityIcon = (ImageView) itemView.findViewById(R.id.iv_commodity_icon);
			tvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
		}
	}

	/**
	 * Class : 多商品订单ViewHolder
	 * 
	 */
	protected class MultipleCommodityViewHolder extends GeneralOrderViewHolder {
		AlmightyRecyclerView arvOrderCommodityList;

		public MultipleCommodityViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void initItemView(View itemView) {
			super.initItemView(itemView);
			arvOrderCommodityList = (AlmightyRecyclerView) itemView.findViewById(R.id.arv_order_commodity_list);
		}
	}
	
	/**
	 * Closes any payment spinner, then, for the payment-type action, stores the extra (-1 when it
	 * is missing) and reloads the list from page 1.
	 */
	class CommoditySpecPopupWindowReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if ("weixin.pay.by.type".equals(intent.getAction())) {
				weixinPayType = intent.getIntExtra("weixinPayByType", -1);
				reLoad();
			}
		}
	}
	/**
	 * Created only for pay type 1 taps; closed on resume, on a broadcast or when the hand-off
	 * fails.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds -2 until the first broadcast arrives.
	 */
	private int weixinPayType = -2;
	private CommoditySpecPopupWindowReceiver commoditySpecPopupWindowReceiver;
	
	// 付款
	class OrderClickListener implements View.OnClickListener {

		private OrderInfoVo orderInfo;
		private Button btnOrderListGeneral;

		public OrderClickListener(OrderInfoVo orderInfo, Button btnOrderListGeneral) {
			this.orderInfo = orderInfo;
			this.btnOrderListGeneral = btnOrderListGeneral;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_order_list_general:
				// Pay type 0 uses alipayOrderInfo, 3 uses balance payment and 1 uses
				// WeixinPayPort; any other type does nothing. The button is disabled here to block
				// repeat taps and is re-enabled on the next bind.
				if (orderInfo.getPayType() == 0) {
					btnOrderListGeneral.setEnabled(false);
					btnOrderListGeneral.setText("支付中...");
					Map<String, Object> param = SignUtils.getParameters();
					param.put("orderInfoVo.orderNo", orderInfo.getOrderNo());
					param.put("orderInfoVo.pay_from", orderInfo.getPay_from());
					RequestAction.alipayOrderInfo.parameter.setParameters(param);
					sendPostRequest(RequestAction.alipayOrderInfo);

				} else if (orderInfo.getPayType() == 3) {
					// 余额支付使用被点击的订单
					orderInfos = orderInfo;
					isPayPwd();
				} else if (orderInfo.getPayType() == 1) {
					progressDialog = new ProgressDialog(parentActivity);
					progressDialog.setMessage("请稍候，正在提交请求... ...");
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					weixinPay(orderInfo);
				}
				break;
			case R.id.btn_order_list_view_logistics:
				cancelOrder();
				break;

			default:
				break;
			}
		}
		
		/**
		 * request weixin pay
		 */
		private void weixinPay(OrderInfoVo orderInfoVo) {
			// weixin pay
			Map<String, Object> params = RequestAction.GET_WEIXIN_PAY_BY_FRAGMENT.parameter.getParameters();
			// Unlike most other requests here, these keys go onto the action's own parameter map
			// rather than a fresh SignUtils map.
			params.put("tpWxPay.orderId", orderInfoVo.getOrderNo());
			params.put("tpWxPay.totalFee", orderInfoVo.getOrderNeedPay());
			params.put("tpWxPay.remark", "shopPay");
			sendPostRequest(RequestAction.GET_WEIXIN_PAY_BY_FRAGMENT);
			
		}
		/**
		 * 判断是否设置支付密码
		 */
		private void isPayPwd() {
			// The reply arrives in onRequestSuccess, which stores the answer and opens the
			// matching dialog.
			Map<String, Object> params = RequestAction.IS_PAY_PASSWORD.parameter.getParameters();
			params.put("userInfo.userId", BaseApplication.user.getUserId());
			sendPostRequest(RequestAction.IS_PAY_PASSWORD);
		}
		
		/**
		 * 取消订单的方法
		 */
		private void cancelOrder() {
			DialogUtil.showDialog(parentActivity, "提示", "您确定要取消订单吗?", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The index is resolved when the user confirms; if the order is no
							// longer in the list it is -1, and the success reply then removes
							// nothing.
							delPosition = data.indexOf(orderInfo);
							ProgressDialogUtils.showProgressDialog(parentActivity, "正在取消订单...");
							Map<String, Object> params = SignUtils.getParameters();
							params.put("orderInfo.orderId", orderInfo.getOrderId());
							RequestAction.REQUEST_ORDER_CANCEL_LIST.parameter.setParameters(params);
							// The progress dialog shown above is closed in onRequestCompleted.
							sendPostRequest(RequestAction.REQUEST_ORDER_CANCEL_LIST);

						}
					}, "取消", null);
		}
		
	}
}
