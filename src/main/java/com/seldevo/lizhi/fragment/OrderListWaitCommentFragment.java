/*
 * Shows the awaiting-review tab. It builds on the list machinery of OrderListWaitReceiveFragment,
 * loads pages with GET_ORDER_LIST_WAIT_COMMENT, and binds rows with the general action button
 * hidden. Opening a row's detail uses request code 102. When that screen returns RESULT_OK, the
 * list reloads and notifyOrderList(-1) is sent, and OrderListCompletedFragment refreshes on that
 * status. An event carrying status 3 also reloads this list. OrderListCompletedFragment inherits
 * getRequestCode and onActivityResult from here.
 */
package com.seldevo.lizhi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.OrderDetailActivity;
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

import java.util.List;

/**
 * 订单列表-待评价
 */
public class OrderListWaitCommentFragment extends OrderListWaitReceiveFragment{

    /**
     * Request code for the detail screen. getRequestCode returns it and onActivityResult matches
     * it, and OrderListCompletedFragment reaches it through inheritance.
     */
    private final int CODE_ORDER_DETAIL_WAIT_COMMENT = 102;

    /**
     * 往ViewHolder里面内容
     *
     * @param viewHolder
     * @param position
     */
    @Override
    protected void initItemData(BaseViewHolder viewHolder, int position) {
        OrderInfoVo orderInfo = (OrderInfoVo) data.get(position);
        final List<OrderDetailVo> orderDetails = orderInfo.getOrderDetailList();
        final GeneralOrderViewHolder goViewHolder = (GeneralOrderViewHolder) viewHolder;
        goViewHolder.tvOrderState.setText(R.string.tab_order_not_evaluated);
        goViewHolder.tvOrderNumber.setText(getResourceString(R.string.lab_order_no) + orderInfo.getOrderNo());
        goViewHolder.tvOrderTotal.setText("￥" + orderInfo.getOrderNeedPay());
        goViewHolder.tvOrderCreatedTime.setText(orderInfo.getCreateTime());
        //判断是显示单个图片还是多个
        if (viewHolder instanceof SingleCommodityViewHolder) {
            // Only the first detail is shown for a single-commodity row, so the list must hold at
            // least one entry.
            final OrderDetailVo orderDetail = orderDetails.get(0);
            SingleCommodityViewHolder scViewHolder = (SingleCommodityViewHolder) viewHolder;
            scViewHolder.tvCommodityName.setText(orderDetail.getShopName());

            // The general button is hidden for single and multiple rows alike; a holder of any
            // other type keeps its current visibility.
            goViewHolder.btnOrderListGeneral.setVisibility(View.GONE);
            imageLoader.displayImage(orderDetail.getShopImg(), scViewHolder.ivCommodityIcon, BaseApplication.options);
        } else if (viewHolder instanceof MultipleCommodityViewHolder) {
            MultipleCommodityViewHolder mcViewHolder = (MultipleCommodityViewHolder) viewHolder;
            // Same order as orderInfo, captured final for the adapter's click handler, which opens
            // the detail with code 102.
            final OrderInfoVo orderInfoList = (OrderInfoVo) data.get(position);
            mcViewHolder.arvOrderCommodityList.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false));
            OrderCommodityAdapter orderCommodityAdapter = new OrderCommodityAdapter(parentActivity, orderInfo.getOrderDetailList()) {
                @Override
                public void onOrderCommodityClickListener() {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("orderInfo", orderInfoList);
                    startActivityForResult(OrderDetailActivity.class, bundle, getRequestCode());
                }
            };
            mcViewHolder.arvOrderCommodityList.setAdapter(orderCommodityAdapter);
            goViewHolder.btnOrderListGeneral.setVisibility(View.GONE);
        }
    }

    /**
     * 从详情页面返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a RESULT_OK return with code 102: the list reloads and notifyOrderList(-1)
        // is sent. Other codes and cancelled returns are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_ORDER_DETAIL_WAIT_COMMENT:
                    onRefresh();
                    notifyOrderList(-1);
                    break;
            }
        }
    }

    /**
     * 请求进入Intent事件码
     *
     * @return
     */
    @Override
    protected int getRequestCode() {
        // Overridden so that detail launches from this class and its subclasses carry code 102,
        // which onActivityResult recognises.
        return CODE_ORDER_DETAIL_WAIT_COMMENT;
    }

    /**
     * Eventbus事件
     *
     * @param orderInfoVo 订单条目实体
     */
    public void onEventMainThread(OrderInfoVo orderInfoVo) {
        // Reloads only for status 3; OrderListCompletedFragment overrides this to react to -1
        // instead.
        if (orderInfoVo.getStatus() == 3) {
            onRefresh();
        }
    }

    /**
     * 返回的请求事件
     *
     * @return
     */
    @Override
    protected RequestAction getRequestAction() {
        return RequestAction.GET_ORDER_LIST_WAIT_COMMENT;
    }

    /**
     * 请求成功回调
     *
     * @param responseSuccess
     */
    @Override
    public void onRequestSuccess(ResponseSuccess responseSuccess) {
        switch (responseSuccess.getRequestAction()) {
            case GET_ORDER_LIST_WAIT_COMMENT:
                emptyLoadSuccess();
                // The first page replaces the list and later pages append to it, so a reload from
                // page 1 does not duplicate rows.
                if (currentPageNum == 1) {
                    clearAllData();
                }
                List<OrderInfoVo> orderInfoVos = (List<OrderInfoVo>) responseSuccess.getResultContent();
                addAll(orderInfoVos);
                break;

        }
    }

    /**
     * 请求失败回调
     *
     * @param responseFailure
     */
    @Override
    public void onRequestFailure(ResponseFailure responseFailure) {
        switch (responseFailure.getRequestAction()) {
            case GET_ORDER_LIST_WAIT_COMMENT:
                if (responseFailure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    // On NOT_MORE_DATA the list is cleared only for page 1, so an empty first page
                    // shows no rows. Later pages keep what was loaded and just stop paging.
                    if (currentPageNum == 1) {
                        clearAllData();
                    }
                    isMaxPage = true;
                    disableLoadMore("没有更多订单了");
                    emptyLoadSuccess();
                } else {
                    isMaxPage = false;
                    // Other failures show the retry state, with the reload button calling the
                    // method named reLoad, plus a toast of the server message.
                    clickReloadButton(this, "reLoad");
                    emptyLoadFailure(responseFailure.getMessage(), "请重试");
                    showShortToast(responseFailure.getMessage());
                }
                break;
        }
    }

    /**
     * 请求结束回调
     *
     * @param responseComplete
     */
    @Override
    public void onRequestCompleted(ResponseComplete responseComplete) {
        switch (responseComplete.getRequestAction()) {
            case GET_ORDER_LIST_WAIT_COMMENT:
                // Redraws after every list request, whether it succeeded or failed.
                notifyDataChange();
                break;
        }
    }
}
