/*
 * Shows the signed-in user's goods-exchange after-service requests as a paged list, one row per
 * request. initData and onRefresh reset the page to 1 and call loadData, which posts
 * GET_USER_EXCHANG_GOODS_LIST with the user id and page number; loadMore advances the page first.
 * The response handlers replace the rows on page 1, append them on later pages, or mark the last
 * page, and onRequestCompleted redraws. Each row's view type comes from how many goods the request
 * holds, and that type picks both the layout and the view holder that initItemData fills.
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
import com.seldevo.lizhi.activity.AfterServiceBarGoodsExchangActivity;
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

import java.util.List;
import java.util.Map;

public class AfterListExchangGoodsFragment extends BaseListFragment {
    /**
     * View type for rows whose request holds zero or one goods; getItemType, getItemLayoutResId
     * and getViewHolder must all agree on these two values.
     */
    public static final int TYPE_SINGLE_COMMODITY = 1;//单个商品
    public static final int TYPE_MULTIPLE_COMMODITY = 2;//多个商品
    /**
     * Page to request next. Being static, it is shared by every instance of this fragment class,
     * and the response handlers read it to tell whether a response is the first page.
     */
    private static int numberPage = 1;


    @Override
    protected int getItemLayoutResId(int viewType) {
        // Type 2 uses the "more" layout, which holds the nested goods list that
        // ListServiceViewHolder looks up; any other value falls back to the single-goods layout.
        switch (viewType) {
            case TYPE_MULTIPLE_COMMODITY:
                return R.layout.item_after_service_more;
            case TYPE_SINGLE_COMMODITY:
                return R.layout.item_after_service_one;
            default:
                return R.layout.item_after_service_one;
        }
    }

    @Override
    protected int getItemType(int position) {
        ExitMoneyVo exitMoneyVo = (ExitMoneyVo) data.get(position);
        List<OrderServiceListVo> orderServiceListVos = exitMoneyVo.getOrderServiceDetailList();
        // For example, a request with three goods gives TYPE_MULTIPLE_COMMODITY, while one with a
        // single goods gives TYPE_SINGLE_COMMODITY.
        if (orderServiceListVos.size() > 1) {
            return TYPE_MULTIPLE_COMMODITY;
        } else {
            return TYPE_SINGLE_COMMODITY;
        }
    }

    @Override
    protected BaseViewHolder getViewHolder(View view, int viewType) {
        // The holder must match the layout chosen for the same type, since each holder looks up
        // view ids that exist only in its own layout.
        switch (viewType) {
            case TYPE_MULTIPLE_COMMODITY:
                return new ListServiceViewHolder(view);
            case TYPE_SINGLE_COMMODITY:
            default:
                return new OneServiceViewHolder(view);
        }
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        super.loadMore(itemsCount, maxLastVisiblePosition);
        // isMaxPage is set by a NOT_MORE_DATA failure; once set, paging stops and the footer shows
        // the no-more-data text, otherwise the page is advanced before loadData so the request
        // carries the next page.
        if (isMaxPage) {
            disableLoadMore("没有更多数据了");
            notifyDataChange();
        } else {
            numberPage++;
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes onRequestSuccess clear the old rows before adding the fresh
        // first page.
        numberPage = 1;
        loadData();
    }


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_after_service;
    }


    @Override
    protected void initData() {
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(parentActivity);
        // Rows are split by a 5 dp light gray divider; dip2px turns the dp size into pixels for
        // this activity's screen.
        addItemDecoration(builder.color(Color.parseColor("#ECEBF1")).size(DensityUtil.dip2px(parentActivity, 5)).build());
        // Resets the static counter, which may still hold a later page left by an earlier
        // instance.
        numberPage = 1;
        reload();
    }

    private void reload() {
        // Shows the empty view's loading state; emptyLoadSuccess in the response handlers ends it.
        emptyLoading();
        loadData();
    }

    private void loadData() {
        // Starts from the parameter map SignUtils returns, adds the user id and page, and stores
        // it on the RequestAction constant; it must be set before sendPostRequest, which sends
        // that constant.
        Map<String, Object> parameters = SignUtils.getParameters();
        parameters.put("orderService.userId", BaseApplication.user.getUserId());
        parameters.put("pageNum", numberPage);
        RequestAction.GET_USER_EXCHANG_GOODS_LIST.parameter.setParameters(parameters);
        sendPostRequest(RequestAction.GET_USER_EXCHANG_GOODS_LIST);
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        ExitMoneyVo exitMoneyVo = (ExitMoneyVo) data.get(position);
        List<OrderServiceListVo> orderServiceListVos = exitMoneyVo.getOrderServiceDetailList();

        // Both holder types extend CommonalityServiceViewHolder, so the four shared fields are
        // filled for every row before the type-specific part.
        CommonalityServiceViewHolder goViewHolder = (CommonalityServiceViewHolder) holder;
        goViewHolder.tvOrderState.setText(statusStr(exitMoneyVo.getStatus()));
        goViewHolder.tvOrderNumber.setText("服务编号:" + exitMoneyVo.getServiceNo());
        goViewHolder.tvOrderCreatedTime.setText("申请时间" + exitMoneyVo.getCreateTime());
        goViewHolder.tvOrderTotal.setText("￥" + exitMoneyVo.getOrderNeedPay());
        if (holder instanceof ListServiceViewHolder) {
            ListServiceViewHolder listServiceViewHolder = (ListServiceViewHolder) holder;
            // A new horizontal layout manager and adapter are set on each bind, so a recycled
            // holder shows this request's goods rather than the previous row's.
            listServiceViewHolder.arvOrderCommodityList.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false));
            listServiceViewHolder.arvOrderCommodityList.setAdapter(new AfterServiceAdapter(parentActivity, orderServiceListVos));
        } else if (holder instanceof OneServiceViewHolder) {
            // Single-goods rows show only the first entry of the goods list, with its image loaded
            // through imageLoader and the app-wide display options.
            OrderServiceListVo orderServiceListVo = orderServiceListVos.get(0);
            OneServiceViewHolder oneServiceViewHolder = (OneServiceViewHolder) holder;
            imageLoader.displayImage(orderServiceListVo.getShopImg(), oneServiceViewHolder.ivCommodityIcon, BaseApplication.options);
            // Concatenating "" turns a null name into the text "null" instead of passing null to
            // setText.
            oneServiceViewHolder.tvCommodityName.setText(orderServiceListVo.getShopName() + "");
            oneServiceViewHolder.tv_order_update_time.setText("更新时间：" + exitMoneyVo.getUpdateTime());
        }
    }


    @Override
    protected void onItemClick(RecyclerView parent, View view, int position) {
        super.onItemClick(parent, view, position);
        // Opens the exchange detail screen, passing ServiceType 2 and the request's service id in
        // the bundle.
        ExitMoneyVo eExitMoneyVo = (ExitMoneyVo) data.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("ServiceType", 2);
        bundle.putInt("GoodsServiceId", eExitMoneyVo.getServiceId());
        startActivity(AfterServiceBarGoodsExchangActivity.class, bundle);
    }


    private String statusStr(int status) {
        String statusStr;
        // Maps the server status code to a label, e.g. 1 gives "同意换货" and 4 gives "完成售后"; any code
        // outside -2 to 4 gives "状态错误".
        switch (status) {
            case -1:
                statusStr = "驳回申请";
                break;
            case 0:
                statusStr = "等待审核";
                break;
            case 1:
                statusStr = "同意换货";
                break;
            case 2:
                statusStr = "等待验货";
                break;
            case 3:
                statusStr = "等待收货";
                break;
            case 4:
                statusStr = "完成售后";
                break;
            case -2:
                statusStr = "驳回换货";
                break;
            default:
                statusStr = "状态错误";
        }
        return statusStr;
    }

    @Override
    public void onRequestSuccess(ResponseSuccess response) {
        RequestAction action = response.getRequestAction();
        switch (action) {
            case GET_USER_EXCHANG_GOODS_LIST:
                emptyLoadSuccess();
                // Page 1 means a first load or refresh, so existing rows are replaced; later pages
                // are appended after the rows already shown.
                if (numberPage == 1) {
                    clearAllData();
                }
                // Unchecked cast: the response content is taken to be a list of ExitMoneyVo for
                // this action.
                List<ExitMoneyVo> exitMoneyList = (List<ExitMoneyVo>) response.getResultContent();
                addAll(exitMoneyList);
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure response) {
        RequestAction action = response.getRequestAction();
        switch (action) {
            case GET_USER_EXCHANG_GOODS_LIST:
                // Only NOT_MORE_DATA is handled: on page 1 the user has no requests, so the list
                // is emptied, and on any page isMaxPage is set so loadMore stops asking. Other
                // failure codes leave the list unchanged.
                if (response.getStatusCode() == StatusCode.NOT_MORE_DATA) {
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
        RequestAction action = complete.getRequestAction();
        switch (action) {
            case GET_USER_EXCHANG_GOODS_LIST:
                // The success and failure handlers change the data without redrawing; this call
                // shows their changes.
                notifyDataChange();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Holds the views common to both row layouts: state label, service number, apply time and
     * order total.
     */
    protected class CommonalityServiceViewHolder extends BaseViewHolder {
        TextView tvOrderState;//服务状态
        TextView tvOrderNumber;//服务编号
        TextView tvOrderCreatedTime;//创建时间
        TextView tvOrderTotal;//订单总额

        public CommonalityServiceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            tvOrderState = (TextView) itemView.findViewById(R.id.tv_order_state);
            tvOrderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);
            tvOrderCreatedTime = (TextView) itemView.findViewById(R.id.tv_order_created_time);
            tvOrderTotal = (TextView) itemView.findViewById(R.id.tv_order_total);
        }
    }

    protected class ListServiceViewHolder extends CommonalityServiceViewHolder {
        /**
         * Horizontal list of the goods in a multi-goods request, filled by initItemData with an
         * AfterServiceAdapter.
         */
        AlmightyRecyclerView arvOrderCommodityList;//商品列表

        public ListServiceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            // The super call runs first so the shared fields are found along with the nested list.
            super.initItemView(itemView);
            arvOrderCommodityList = (AlmightyRecyclerView) itemView.findViewById(R.id.arv_order_commodity_list);
        }
    }

    /**
     * Single-goods row: adds the goods image, name and last update time to the shared fields.
     */
    protected class OneServiceViewHolder extends CommonalityServiceViewHolder {
        ImageView ivCommodityIcon;//商品图片
        TextView tvCommodityName;//商品名称
        TextView tv_order_update_time;

        public OneServiceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            // The super call runs first so the shared fields are bound as well.
            super.initItemView(itemView);
            ivCommodityIcon = (ImageView) itemView.findViewById(R.id.iv_commodity_icon);
            tvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            tv_order_update_time = (TextView) itemView.findViewById(R.id.tv_order_update_time);
        }
    }
}
