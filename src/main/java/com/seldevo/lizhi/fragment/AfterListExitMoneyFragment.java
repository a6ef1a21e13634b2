/*
 * Shows the signed-in user's refund requests as a paged list, loaded through
 * GET_USER_EXIT_MONEY_LIST with the current page number. initData sets up the divider, resets the
 * page to 1 and starts the first load. Scrolling to the end raises the page and refresh sets it
 * back to 1. A page-1 success replaces the list and later pages are appended. Each row uses one of
 * two layouts and holders, chosen by how many detail entries the request has. Tapping a row opens
 * AfterServiceMoneyExitBarActivity for that service id.
 */
package com.seldevo.lizhi.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.AfterServiceMoneyExitBarActivity;
import com.seldevo.lizhi.adapter.AfterServiceAdapter;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.after.service.bean.vo.ExitMoneyVo;
import com.seldevo.lizhi.bean.after.service.bean.vo.OrderServiceListVo;
import com.seldevo.lizhi.fragment.base.BaseListFragment;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.DensityUtil;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.view.AlmightyRecyclerView;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退款列表
 */
public class AfterListExitMoneyFragment extends BaseListFragment {
    /**
     * Sent as pageNum. Because it is static, one value is shared by every instance of this
     * fragment. initData and onRefresh set it to 1, and loadMore raises it.
     */
    private static int numberPage = 1;//请求页码
    /**
     * These two codes come from getItemType and are read by getItemLayoutResId and getViewHolder
     * to pick the matching layout and holder.
     */
    public static final int TYPE_SINGLE_COMMODITY = 1;//单件商品退款
    public static final int TYPE_MULTIPLE_COMMODITY = 2;//多件商品退款
    /**
     * Filled in initData with the same three labels that statusStr returns.
     */
    private Map<Integer, String> statusMap;


    @Override
    protected int getItemLayoutResId(int type) {
        // Every type other than TYPE_MULTIPLE_COMMODITY, including TYPE_SINGLE_COMMODITY, falls
        // through to the single-item layout.
        if (type == TYPE_MULTIPLE_COMMODITY) {
            return R.layout.item_after_service_more;
        } else {
            return R.layout.item_after_service_one;
        }
    }


    @Override
    protected int getItemType(int position) {
        ExitMoneyVo exitMoney = (ExitMoneyVo) data.get(position);
        List<OrderServiceListVo> exitMoneys = exitMoney.getOrderServiceDetailList();
        // Three detail entries give 3 > 1, so the type is multiple. One entry (or zero) gives the
        // single type.
        return exitMoneys.size() > 1 ? TYPE_MULTIPLE_COMMODITY : TYPE_SINGLE_COMMODITY;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {

        CommonalityServiceViewHolder viewHolder;
        // The default branch covers TYPE_SINGLE_COMMODITY. Both holders extend
        // CommonalityServiceViewHolder, so the shared header fields can be bound in initItemData
        // without knowing which one was built.
        switch (type) {
            case TYPE_MULTIPLE_COMMODITY:
                viewHolder = new ListServiceViewHolder(itemView);
                break;
            default:
                viewHolder = new OneServiceViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_after_service;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        ExitMoneyVo exitMoney = (ExitMoneyVo) data.get(position);
        List<OrderServiceListVo> orderServiceListVos = exitMoney.getOrderServiceDetailList();
        CommonalityServiceViewHolder goViewHolder = (CommonalityServiceViewHolder) holder;
        // The header fields live in the common holder, so they are filled the same way for both
        // layouts before the type-specific branch.
        goViewHolder.tvOrderState.setText(statusStr(exitMoney.getStatus()));
        goViewHolder.tvOrderNumber.setText("服务编号:" + exitMoney.getServiceNo());
        goViewHolder.tvOrderCreatedTime.setText("申请时间" + exitMoney.getCreateTime());
        goViewHolder.tvOrderTotal.setText("￥" + exitMoney.getOrderNeedPay());
        if (holder instanceof ListServiceViewHolder) {
            ListServiceViewHolder listServiceViewHolder = (ListServiceViewHolder) holder;
            // Every bind gives the nested list a new horizontal LinearLayoutManager and a new
            // AfterServiceAdapter over this request's detail entries.
            listServiceViewHolder.arvOrderCommodityList.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false));
            listServiceViewHolder.arvOrderCommodityList.setAdapter(new AfterServiceAdapter(parentActivity, orderServiceListVos));
        } else if (holder instanceof OneServiceViewHolder) {
            // getItemType sends a request here only when it has at most one detail entry, so the
            // first entry stands for the whole request.
            OrderServiceListVo orderServiceListVo = orderServiceListVos.get(0);
            OneServiceViewHolder oneServiceViewHolder = (OneServiceViewHolder) holder;

            imageLoader.displayImage(orderServiceListVo.getShopImg(), oneServiceViewHolder.ivCommodityIcon, BaseApplication.options);
            oneServiceViewHolder.tvCommodityName.setText("" + orderServiceListVo.getShopName());
            oneServiceViewHolder.tv_order_update_time.setText("更新时间：" + exitMoney.getUpdateTime());
        }

    }

    /**
     * Maps the server status to a label: -1 is rejected, 0 is waiting for review and 1 is
     * approved. Any other value, such as 2, gives "状态错误".
     */
    private String statusStr(int i) {
        String statusStr;
        switch (i) {
            case -1:
                statusStr = "驳回退款";
                break;
            case 0:
                statusStr = "等待审核";
                break;
            case 1:
                statusStr = "同意退款";
                break;
            default:
                statusStr = "状态错误";
        }
        return statusStr;
    }

    @Override
    protected void initData() {

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(parentActivity);
        // The divider height is 5 dp, converted to pixels by DensityUtil for the current screen
        // density.
        addItemDecoration(builder.color(Color.parseColor("#ECEBF1")).size(DensityUtil.dip2px(parentActivity, 5)).build());
        statusMap = new HashMap<>();
        statusMap.put(0, "等待审核");
        statusMap.put(1, "同意退款");
        statusMap.put(-1, "驳回退款");
        // Resetting here matters because the static counter may still hold a later page from an
        // earlier instance.
        numberPage = 1;
        reload();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        super.loadMore(itemsCount, maxLastVisiblePosition);
        // isMaxPage is set by onRequestFailure when the server answers NOT_MORE_DATA. In that case
        // the page is not raised and no request is sent.
        if (isMaxPage) {
            disableLoadMore("没有更多数据了");
            return;
        }
        // Raised before the request so that onRequestSuccess sees a page above 1 and appends
        // instead of clearing.
        numberPage++;
        requestData();
    }

    @Override
    public void onRefresh() {
        // With the page back at 1, the next success clears the old rows before adding the fresh
        // ones.
        numberPage = 1;
        requestData();
    }

    /**
     * Shows the loading state first, then sends the request. onRequestSuccess later switches the
     * view to the loaded state.
     */
    private void reload() {
        emptyLoading();
        requestData();
    }

    private void requestData() {
        // Starts from the signing parameters from SignUtils, then adds the current user's id and
        // the page number.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("orderService.userId", BaseApplication.user.getUserId());
        params.put("pageNum", numberPage);
        // The parameters are stored on the shared GET_USER_EXIT_MONEY_LIST constant just before it
        // is sent, so they must be set again on every request.
        RequestAction.GET_USER_EXIT_MONEY_LIST.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_USER_EXIT_MONEY_LIST);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        switch (success.getRequestAction()) {
            case GET_USER_EXIT_MONEY_LIST:
                emptyLoadSuccess();
                // Page 1 means a first load or a refresh, so the old rows are dropped. Later pages
                // keep them and append.
                if (numberPage == 1) {
                    clearAllData();
                }
                // The unchecked cast assumes this action's result content is a list of
                // ExitMoneyVo.
                @SuppressWarnings("unchecked") List<ExitMoneyVo> exitMoneyList = (List<ExitMoneyVo>) success.getResultContent();
                addAll(exitMoneyList);
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        switch (failure.getRequestAction()) {
            case GET_USER_EXIT_MONEY_LIST:
                // Only NOT_MORE_DATA is handled here. On page 1 the list is cleared so an empty
                // result is shown, and isMaxPage stops further loadMore requests.
                if (failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    if (numberPage == 1) {
                        clearAllData();
                    }
                    emptyLoadSuccess();
                    isMaxPage = true;
                }
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        super.onRequestCompleted(complete);
        switch (complete.getRequestAction()) {
            case GET_USER_EXIT_MONEY_LIST:
                // The adapter is refreshed here, not in the success or failure branches, after the
                // data has changed.
                notifyDataChange();
                break;
        }
    }

    @Override
    protected void onItemClick(RecyclerView parent, View itemView, int position) {
        super.onItemClick(parent, itemView, position);
        ExitMoneyVo exitMoney = (ExitMoneyVo) data.get(position);
        Bundle bundle = new Bundle();
        // ServiceType 0 and the service id are the two extras handed to the refund detail
        // activity.
        bundle.putInt("ServiceType", 0);
        bundle.putInt("GoodsServiceId", exitMoney.getServiceId());
        startActivity(AfterServiceMoneyExitBarActivity.class, bundle);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the header views found in both row layouts. The two subclasses call this initItemView
     * first and then look up their own views.
     */
    protected class CommonalityServiceViewHolder extends BaseViewHolder {
        public CommonalityServiceViewHolder(View itemView) {
            super(itemView);
        }

        TextView tvOrderState; // 订单状态
        TextView tvOrderNumber; // 服务编号
        TextView tvOrderCreatedTime; // 申请时间
        TextView tvOrderTotal; // 订单总金额

        @Override
        public void initItemView(View itemView) {
            tvOrderState = (TextView) itemView.findViewById(R.id.tv_order_state);
            tvOrderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);
            tvOrderCreatedTime = (TextView) itemView.findViewById(R.id.tv_order_created_time);
            tvOrderTotal = (TextView) itemView.findViewById(R.id.tv_order_total);
        }
    }

    /**
     * The multi-item holder adds a nested list that initItemData fills with one entry per detail
     * item.
     */
    protected class ListServiceViewHolder extends CommonalityServiceViewHolder {

        public ListServiceViewHolder(View itemView) {
            super(itemView);
        }

        AlmightyRecyclerView arvOrderCommodityList; // 订单包含的商品列表

        @Override
        public void initItemView(View itemView) {
            super.initItemView(itemView);
            arvOrderCommodityList = (AlmightyRecyclerView) itemView.findViewById(R.id.arv_order_commodity_list);
        }
    }

    /**
     * The single-item holder shows the first detail entry's image, its name and the request's
     * update time.
     */
    protected class OneServiceViewHolder extends CommonalityServiceViewHolder {

        public OneServiceViewHolder(View itemView) {
            super(itemView);
        }

        ImageView ivCommodityIcon; // 商品图标
        TextView tvCommodityName; // 商品名称
        TextView tv_order_update_time;//更新时间

        @Override
        public void initItemView(View itemView) {
            super.initItemView(itemView);
            ivCommodityIcon = (ImageView) itemView.findViewById(R.id.iv_commodity_icon);
            tvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            tv_order_update_time = (TextView) itemView.findViewById(R.id.tv_order_update_time);
        }
    }

}
