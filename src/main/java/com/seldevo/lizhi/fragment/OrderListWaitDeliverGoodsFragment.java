/*
 * Shows the awaiting-shipment tab on top of OrderListWaitPayFragment and loads pages with
 * GET_ORDER_LIST_WAIT_DELIVERY. Each row gets a refund button that opens ApplyDetailsActivity with
 * request code 101. Orders with pay type 4 instead get a cancel button on the logistics slot,
 * backed by OrderClickListener. A successful REQUEST_ORDER_CANCEL_LIST reply resets paging to page
 * 1 and reloads the list, whose first page then replaces the old rows. Before it opens the detail
 * or refund screen, currentPosition is set to the order's index in data.
 */
package com.seldevo.lizhi.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.ApplyDetailsActivity;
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
 * 订单列表-待发货
 */
public class OrderListWaitDeliverGoodsFragment extends OrderListWaitPayFragment {

    /**
     * Request code for the refund screen; detail screens use getRequestCode instead.
     */
    private static final int BACK_MONEY = 101;

    /**
     * 往ViewHolder里面内容
     *
     * @param viewHolder
     * @param position
     */
    @Override
    protected void initItemData(BaseViewHolder viewHolder, int position) {
        final OrderInfoVo orderInfo = (OrderInfoVo) data.get(position);
        final List<OrderDetailVo> orderDetails = orderInfo.getOrderDetailList();
        final GeneralOrderViewHolder goViewHolder = (GeneralOrderViewHolder) viewHolder;
        goViewHolder.tvOrderState.setText(R.string.tab_order_non_delivery);
        goViewHolder.tvOrderNumber.setText(getResourceString(R.string.lab_order_no) + orderInfo.getOrderNo());
        goViewHolder.tvOrderTotal.setText("￥" + orderInfo.getOrderNeedPay());
        goViewHolder.tvOrderCreatedTime.setText(orderInfo.getCreateTime());
        // The refund button is set visible on every bind, because type-4 rows hide it and holders
        // are recycled.
        goViewHolder.btnOrderListGeneral.setText(R.string.tab_refund);
        goViewHolder.btnOrderListGeneral.setVisibility(View.VISIBLE);
        goViewHolder.btnOrderListGeneral.setOnClickListener(new refundClick(orderInfo));
        // Pay type 4 swaps the refund button for a cancel-order button on the logistics slot.
        if (orderInfo.getPayType() == 4) {
            goViewHolder.btnOrderListGeneral.setVisibility(View.GONE);
            goViewHolder.btnOrderListViewLogistics.setText("取消订单");
            goViewHolder.btnOrderListViewLogistics.setVisibility(View.VISIBLE);
            // OrderClickListener receives both the order and the button it is attached to.
            goViewHolder.btnOrderListViewLogistics.setOnClickListener(new OrderClickListener(orderInfo, goViewHolder.btnOrderListViewLogistics));
        } else {
            // Hidden explicitly so that a holder reused from a type-4 row loses its cancel button.
            goViewHolder.btnOrderListViewLogistics.setVisibility(View.GONE);
        }
        //判断是显示单个图片还是多个
        if (viewHolder instanceof SingleCommodityViewHolder) {
            // Single-commodity rows show only the first detail, so the list must not be empty.
            final OrderDetailVo orderDetail = orderDetails.get(0);
            SingleCommodityViewHolder scViewHolder = (SingleCommodityViewHolder) viewHolder;
            scViewHolder.tvCommodityName.setText(orderDetail.getShopName());
            imageLoader.displayImage(orderDetail.getShopImg(), scViewHolder.ivCommodityIcon, BaseApplication.options);
        } else if (viewHolder instanceof MultipleCommodityViewHolder) {
            MultipleCommodityViewHolder mcViewHolder = (MultipleCommodityViewHolder) viewHolder;
            mcViewHolder.arvOrderCommodityList.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false));
            final OrderInfoVo orderInfoList = (OrderInfoVo) data.get(position);
            OrderCommodityAdapter orderCommodityAdapter = new OrderCommodityAdapter(parentActivity, orderInfo.getOrderDetailList()) {
                @Override
                public void onOrderCommodityClickListener() {
                    // indexOf looks the order up at click time rather than using the bind
                    // position, and gives -1 if the order is no longer in data.
                    currentPosition = OrderListWaitDeliverGoodsFragment.this.data.indexOf(orderInfoList);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("orderInfo", orderInfoList);
                    startActivityForResult(OrderDetailActivity.class, bundle, getRequestCode());
                }
            };
            mcViewHolder.arvOrderCommodityList.setAdapter(orderCommodityAdapter);
        }
    }


    /**
     * 返回的请求事件
     *
     * @return
     */
    @Override
    protected RequestAction getRequestAction() {
        return RequestAction.GET_ORDER_LIST_WAIT_DELIVERY;
    }

    @Override
    public void onRequestSuccess(ResponseSuccess responseSuccess) {
        switch (responseSuccess.getRequestAction()) {
            case GET_ORDER_LIST_WAIT_DELIVERY:
                emptyLoadSuccess();
                if (currentPageNum == 1) {
                    clearAllData();
                }
                List<OrderInfoVo> orderInfoVos = (List<OrderInfoVo>) responseSuccess.getResultContent();
                addAll(orderInfoVos);
                break;
            case REQUEST_ORDER_CANCEL_LIST:
                // A cancel reply resets paging and reloads from the first page, and the page-1
                // branch above then clears the old rows before adding new ones. For example, with
                // 3 pages loaded, currentPageNum becomes 1 and the list is rebuilt from a single
                // page.
                currentPageNum = 1;
                requestOrderList(RequestAction.GET_ORDER_LIST_WAIT_DELIVERY);
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure responseFailure) {
        switch (responseFailure.getRequestAction()) {
            case GET_ORDER_LIST_WAIT_DELIVERY:
                // NOT_MORE_DATA stops paging, and on page 1 the list is also cleared so an empty
                // result shows no rows.
                if (responseFailure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    isMaxPage = true;
                    disableLoadMore("没有更多订单了");
                    if (currentPageNum == 1) {
                        clearAllData();
                    }
                    emptyLoadSuccess();
                } else {
                    // Any other failure shows the retry state, wires reload to the method named
                    // reLoad, and toasts the server message.
                    isMaxPage = false;
                    clickReloadButton(this, "reLoad");
                    emptyLoadFailure(responseFailure.getMessage(), "请重试");
                    showShortToast(responseFailure.getMessage());
                }
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete responseComplete) {
        switch (responseComplete.getRequestAction()) {
            case GET_ORDER_LIST_WAIT_DELIVERY:
                // Only list loads redraw here; a cancel reply leads to a redraw through the list
                // reload it starts.
                notifyDataChange();
                break;
        }
    }


    private class refundClick implements View.OnClickListener {
        private OrderInfoVo orderInfo;

        private refundClick(OrderInfoVo orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_order_list_general://退款
                    // Pay type 4 is refused with a toast, and no screen opens.
                    if (orderInfo.getPayType() == 4) {//货到付款
                        showShortToast("货到付款商品不支持退款！");
                    } else {
                        // currentPosition records the order's row before the refund screen opens
                        // with code 101; indexOf gives -1 if the order has since left data.
                        currentPosition = data.indexOf(orderInfo);
                        Bundle bundle = new Bundle();
                        // The key here is orderInfos, not the orderInfo key used for the detail
                        // screen.
                        bundle.putParcelable("orderInfos", orderInfo);
                        startActivityForResult(ApplyDetailsActivity.class, bundle, BACK_MONEY);
                    }
                    break;
            }
        }
    }
}
