/*
 * Shows the orders awaiting receipt and lets the user confirm receipt or view the logistics of
 * each one. It reuses the list machinery and item view holders of the wait-pay and wait-deliver
 * order fragments, binding each order in initItemData with its state label, number, total, time
 * and one or more commodity pictures. Confirming receipt asks first, remembers the order's index
 * in delPosition, then posts REQUEST_CONFIRM_RECEIVE; the success callback removes that row, and
 * the completion callback closes the progress dialog. Opening an order detail records
 * currentPosition instead, and a RESULT_OK return for request code 101 removes that row. Both
 * removal paths call notifyOrderList(3).
 */
package com.seldevo.lizhi.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.OrderDetailActivity;
import com.seldevo.lizhi.activity.OrderLogisticsInfoActivity;
import com.seldevo.lizhi.adapter.OrderCommodityAdapter;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.order.bean.vo.OrderDetailVo;
import com.seldevo.lizhi.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.DialogUtil;
import com.seldevo.lizhi.utils.ProgressDialogUtils;
import com.seldevo.lizhi.utils.SignUtils;

import java.util.List;
import java.util.Map;

/**
 * 待收货
 */
public class OrderListWaitReceiveFragment extends OrderListWaitDeliverGoodsFragment {

    /**
     * Request code 101, returned by getRequestCode, so detail screens opened from this list report
     * back to onActivityResult with it.
     */
    private final int CODE_ORDER_DETAIL_WAIT_RECEIVE = 100 + 1;

    /**
     * Index of the order being confirmed, captured when the user accepts the dialog so the success
     * callback knows which row to drop.
     */
    private int delPosition;

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        final OrderInfoVo orderInfo = (OrderInfoVo) data.get(position);//订单信息
        final List<OrderDetailVo> orderDetails = orderInfo.getOrderDetailList();

        // Every row is bound through the general order holder from the wait-pay fragment; the
        // holder subclasses checked below add the commodity area.
        OrderListWaitPayFragment.GeneralOrderViewHolder goViewHolder = (OrderListWaitPayFragment.GeneralOrderViewHolder) holder;
        goViewHolder.tvOrderState.setText(R.string.tab_order_not_receiving);//加载订单状态
        goViewHolder.tvOrderNumber.setText(getResourceString(R.string.lab_order_no) + orderInfo.getOrderNo());
        goViewHolder.tvOrderTotal.setText("￥" + orderInfo.getOrderNeedPay());
        goViewHolder.tvOrderCreatedTime.setText(orderInfo.getCreateTime());

        goViewHolder.btnOrderListGeneral.setText(R.string.lab_confirm_goods_receipt);
        // Each button gets its own listener carrying this row's order; onClick tells the two
        // buttons apart by view id.
        goViewHolder.btnOrderListGeneral.setOnClickListener(new OrderButtonClickListener(orderInfo));

        goViewHolder.btnOrderListViewLogistics.setVisibility(View.VISIBLE);//查看物流按钮可见
        goViewHolder.btnOrderListViewLogistics.setOnClickListener(new OrderButtonClickListener(orderInfo));

        if (holder instanceof OrderListWaitPayFragment.SingleCommodityViewHolder) {//订单中只有一个商品
            // Single-commodity rows show only the first order detail, so orderDetails must hold at
            // least one entry here.
            OrderDetailVo orderDetail = orderDetails.get(0);
            OrderListWaitPayFragment.SingleCommodityViewHolder scViewHolder = (OrderListWaitPayFragment.SingleCommodityViewHolder) holder;
            scViewHolder.tvCommodityName.setText(orderDetail.getShopName());
            imageLoader.displayImage(orderDetail.getShopImg(), scViewHolder.ivCommodityIcon, BaseApplication.options);

        } else if (holder instanceof OrderListWaitPayFragment.MultipleCommodityViewHolder) {//订单中有多个商品
            OrderListWaitPayFragment.MultipleCommodityViewHolder mcViewHolder = (OrderListWaitPayFragment.MultipleCommodityViewHolder) holder;
            final OrderInfoVo orderInfoList = (OrderInfoVo) data.get(position);

            // Several commodities are laid out in a horizontal strip inside the row.
            mcViewHolder.arvOrderCommodityList.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false));
            mcViewHolder.arvOrderCommodityList.setAdapter(new OrderCommodityAdapter(parentActivity, orderInfo.getOrderDetailList()) {
                @Override
                public void onOrderCommodityClickListener() {
                    //跳转到订单详情
                    currentPosition = OrderListWaitReceiveFragment.this.data.indexOf(orderInfoList);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("orderInfo", orderInfoList);
                    // The request code comes from getRequestCode, 101 here, which is the only case
                    // onActivityResult handles.
                    startActivityForResult(OrderDetailActivity.class, bundle, getRequestCode());
                }
            });
        }
    }

    /**
     * 按钮点击事件
     */
    class OrderButtonClickListener implements View.OnClickListener {

        private OrderInfoVo orderInfo;


        public OrderButtonClickListener(OrderInfoVo orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id, so one listener class serves both the confirm
            // button and the logistics button.
            switch (v.getId()) {

                case R.id.btn_order_list_general://确认收货
                    confirmReceive();
                    break;
                case R.id.btn_order_list_view_logistics://查看物流
                    Bundle bundle = new Bundle();
                    // The order's express number is handed to the logistics screen under the key
                    // postId.
                    bundle.putString("postId", orderInfo.getOrderExpressNo());
                    startActivity(OrderLogisticsInfoActivity.class, bundle);
                    break;
            }
        }

        private void confirmReceive() {
            //确认收货**********************************************************************
            DialogUtil.showDialog(parentActivity, "提示", "您确定要确认收货吗?", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //订单列表中选取
                    delPosition = data.indexOf(orderInfo);
                    ProgressDialogUtils.showProgressDialog(parentActivity, "正在确认收货...");
                    Map<String, Object> params = SignUtils.getParameters();
                    params.put("orderInfo.orderId", orderInfo.getOrderId());
                    // The parameters are stored on the enum constant REQUEST_CONFIRM_RECEIVE,
                    // which is shared by every user of it, so they are set right before
                    // sendPostRequest uses it.
                    RequestAction.REQUEST_CONFIRM_RECEIVE.parameter.setParameters(params);
                    sendPostRequest(RequestAction.REQUEST_CONFIRM_RECEIVE);
                }
            }, "取消", null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return counts; the parameter named data shadows the list field, hence
        // this.data below.
        if (resultCode == parentActivity.RESULT_OK) {
            switch (requestCode) {
                case CODE_ORDER_DETAIL_WAIT_RECEIVE:
                    mGeneralAdapter.remove(this.data, currentPosition);
                    notifyOrderList(3);//通知完成订单
                    break;
            }
        }
    }

    @Override
    protected int getRequestCode() {
        return CODE_ORDER_DETAIL_WAIT_RECEIVE;
    }


    @Override
    protected RequestAction getRequestAction() {
        return RequestAction.GET_ORDER_LIST_WAIT_RECEIVE;
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {

            case GET_ORDER_LIST_WAIT_RECEIVE:
                emptyLoadSuccess();
                // Page 1 replaces the list, as on first load or refresh; later pages append to it.
                if (currentPageNum == 1) {
                    clearAllData();
                }

                List<OrderInfoVo> orderInfoVos = (List<OrderInfoVo>) success.getResultContent();
                addAll(orderInfoVos);
                break;

            case REQUEST_CONFIRM_RECEIVE:
                showShortToast((String) success.getResultContent());
                mGeneralAdapter.remove(data, delPosition);//列表中删除
                notifyOrderList(3);//通知完成订单

                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_ORDER_LIST_WAIT_RECEIVE:
                // NOT_MORE_DATA marks the end of the list rather than an error: load-more is
                // turned off and the empty view shows success, and on page 1 the old rows are
                // cleared first so an account with no such orders shows an empty list.
                if (failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    if (currentPageNum == 1) {
                        clearAllData();
                    }
                    isMaxPage = true;
                    disableLoadMore("没有更多订单了");
                    emptyLoadSuccess();
                } else {
                    // Any other failure leaves paging open and shows a retry button that invokes
                    // the method named reLoad.
                    isMaxPage = false;
                    clickReloadButton(this, "reLoad");
                    emptyLoadFailure(failure.getMessage(), "请重试");
                    showShortToast(failure.getMessage());
                }
                break;

            case REQUEST_CONFIRM_RECEIVE:
                showShortToast(failure.getMessage());
                break;

        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case GET_ORDER_LIST_WAIT_RECEIVE:
                // The list is refreshed after each list request completes, whether it succeeded or
                // failed.
                notifyDataChange();
                break;
            case REQUEST_CONFIRM_RECEIVE:
                // The progress dialog opened in confirmReceive is closed here, whatever the
                // request's outcome.
                ProgressDialogUtils.closeProgressDialog(parentActivity);
                break;
        }
    }
}
