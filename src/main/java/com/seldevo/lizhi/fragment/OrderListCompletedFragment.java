/*
 * Shows the completed-orders tab. It reuses the list paging and detail navigation of
 * OrderListWaitCommentFragment, but loads pages with GET_ORDER_LIST_COMPLETED and gives each row a
 * delete button. Tapping delete queues the order in deleteOrders and posts updateOrderDel. The
 * success callback pops the oldest queued order and removes it from data, the failure callback
 * only pops it, and the completed callback redraws the list for both actions. Returning from the
 * detail screen uses the request code and onActivityResult inherited from the parent.
 */
package com.seldevo.lizhi.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.seldevo.lizhi.utils.SignUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单列表-已完成
 */
public class OrderListCompletedFragment extends OrderListWaitCommentFragment {

    /**
     * Orders whose delete request is still in flight, oldest first. Each reply is matched to the
     * head of this list, so replies are taken to arrive in the order the requests were sent.
     */
    private List<OrderInfoVo> deleteOrders = new ArrayList<OrderInfoVo>();

    /**
     * 往ViewHolder里面内容
     *
     * @param viewHolder
     * @param position
     */
    @Override
    protected void initItemData(BaseViewHolder viewHolder, int position) {
        // Binds one row without calling the parent's binding: the general button is relabelled as
        // delete and given a deleteClick listener.
        final OrderInfoVo orderInfo = (OrderInfoVo) data.get(position);
        final List<OrderDetailVo> orderDetails = orderInfo.getOrderDetailList();
        final GeneralOrderViewHolder goViewHolder = (GeneralOrderViewHolder) viewHolder;
        goViewHolder.tvOrderState.setText(R.string.tab_order_finished);
        goViewHolder.tvOrderNumber.setText(String.valueOf(getResourceString(R.string.lab_order_no) + orderInfo.getOrderNo()));
        goViewHolder.tvOrderTotal.setText(String.valueOf("￥" + orderInfo.getOrderNeedPay()));
        goViewHolder.tvOrderCreatedTime.setText(orderInfo.getCreateTime());
        goViewHolder.btnOrderListGeneral.setText("删除");
        goViewHolder.btnOrderListGeneral.setOnClickListener(new deleteClick(orderInfo, position));
        //判断是显示单个图片还是多个
        if (viewHolder instanceof SingleCommodityViewHolder) {
            // A single-commodity row shows only the first order detail, so the detail list must
            // hold at least one entry here.
            final OrderDetailVo orderDetail = orderDetails.get(0);
            SingleCommodityViewHolder scViewHolder = (SingleCommodityViewHolder) viewHolder;
            scViewHolder.tvCommodityName.setText(orderDetail.getShopName());
            imageLoader.displayImage(orderDetail.getShopImg(), scViewHolder.ivCommodityIcon, BaseApplication.options);
        } else if (viewHolder instanceof MultipleCommodityViewHolder) {
            MultipleCommodityViewHolder mcViewHolder = (MultipleCommodityViewHolder) viewHolder;
            // This is the same order as orderInfo, read again so the anonymous adapter below can
            // capture it.
            final OrderInfoVo orderInfoList = (OrderInfoVo) data.get(position);
            // A new horizontal layout manager and adapter are set on every bind, so a recycled
            // holder never keeps the previous order's items.
            mcViewHolder.arvOrderCommodityList.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false));
            OrderCommodityAdapter orderCommodityAdapter = new OrderCommodityAdapter(parentActivity, orderInfo.getOrderDetailList()) {
                @Override
                public void onOrderCommodityClickListener() {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("orderInfo", orderInfoList);
                    // getRequestCode() is inherited and returns 102, so the parent's
                    // onActivityResult handles the return: on RESULT_OK it refreshes and calls
                    // notifyOrderList(-1).
                    startActivityForResult(OrderDetailActivity.class, bundle, getRequestCode());
                }
            };
            mcViewHolder.arvOrderCommodityList.setAdapter(orderCommodityAdapter);
        }

    }

    /**
     * 删除指定条目
     *
     * @param orderInfo
     */
    private void doDeleteOrder(OrderInfoVo orderInfo) {
        // Builds the parameters from SignUtils.getParameters() plus the order id. They are stored
        // on the updateOrderDel constant, whose parameter holder is shared and overwritten by each
        // call, so they must be set just before sendPostRequest.
        Map<String, Object> parameters = SignUtils.getParameters();
        parameters.put("orderInfo.orderId", orderInfo.getOrderId());
        RequestAction.updateOrderDel.parameter.setParameters(parameters);
        sendPostRequest(RequestAction.updateOrderDel);
    }

    /**
     * 返回的请求事件
     *
     * @return
     */
    @Override
    protected RequestAction getRequestAction() {
        return RequestAction.GET_ORDER_LIST_COMPLETED;
    }

    /**
     * Eventbus事件
     *
     * @param orderInfoVo 订单条目实体
     */
    @Override
    public void onEventMainThread(OrderInfoVo orderInfoVo) {
        // Refreshes only for status -1, the value the parent passes to notifyOrderList after a
        // detail screen returns RESULT_OK. This replaces the parent's check for status 3.
        if (orderInfoVo.getStatus() == -1) {
            onRefresh();
        }
    }

    /**
     * item点击事件
     *
     * @param parent
     * @param view
     * @param position
     */
    @Override
    protected void onItemClick(RecyclerView parent, View view, int position) {
        // Takes the row index from the adapter through the clicked view, not from the position
        // argument, and keeps it in the shared currentPosition.
        currentPosition = recyclerView.getChildAdapterPosition(view);
        OrderInfoVo orderInfo = (OrderInfoVo) data.get(currentPosition);
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderInfo", orderInfo);
        bundle.putBoolean("isCompleted",true);
        startActivityForResult(OrderDetailActivity.class, bundle, getRequestCode());
    }

    /**
     * 请求成功回调
     *
     * @param responseSuccess
     */
    @Override
    public void onRequestSuccess(ResponseSuccess responseSuccess) {
        switch (responseSuccess.getRequestAction()) {
            case GET_ORDER_LIST_COMPLETED:
                emptyLoadSuccess();
                // Page 1 replaces the list and later pages append. For example, page 1 with 5
                // orders leaves 5 rows, and page 2 with 5 more gives 10.
                if (currentPageNum == 1) {
                    clearAllData();
                }
                List<OrderInfoVo> orderInfoVos = (List<OrderInfoVo>) responseSuccess.getResultContent();
                addAll(orderInfoVos);
                break;
            //删除完成
            case updateOrderDel:
                // Pops the oldest pending delete and removes that same object from data;
                // List.remove(Object) drops the first equal element. The view is redrawn in
                // onRequestCompleted.
                data.remove(deleteOrders.remove(0));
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
            case GET_ORDER_LIST_COMPLETED:
                // NOT_MORE_DATA marks the last page, so paging stops. On page 1 the list is also
                // cleared, so an empty first result shows no stale rows.
                if (responseFailure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    isMaxPage = true;
                    disableLoadMore("没有更多订单了");
                    if (currentPageNum == 1) {
                        clearAllData();
                    }
                    emptyLoadSuccess();
                } else {
                    isMaxPage = false;
                    // Any other failure wires the reload button to the method named reLoad, shows
                    // the error state with the server message, and toasts it.
                    clickReloadButton(this, "reLoad");
                    emptyLoadFailure(responseFailure.getMessage(), "请重试");
                    showShortToast(responseFailure.getMessage());
                }
                break;
            case updateOrderDel:
                // A failed delete only drops the head of the queue; the order stays in data.
                deleteOrders.remove(0);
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
            case GET_ORDER_LIST_COMPLETED:
            case updateOrderDel:
                // Both the list load and the delete end here, so the adapter is redrawn whether
                // they succeeded or failed.
                notifyDataChange();
                break;
        }
    }


    /**
     * A click handler is bound per row and captures that row's order at bind time.
     */
    private class deleteClick implements View.OnClickListener {
        private OrderInfoVo orderInfo;
        private int position;

        private deleteClick(OrderInfoVo orderInfo, int position) {
            this.orderInfo = orderInfo;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_order_list_general:
                    // The order is queued before sending, so the reply callbacks find it at the
                    // head of deleteOrders.
                    deleteOrders.add(orderInfo);
                    doDeleteOrder(orderInfo);
                    break;
            }
        }
    }


}
