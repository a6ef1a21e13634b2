/*
 * Lets the user request a refund for an order passed in by the previous screen. The order arrives
 * as a parcelable under GOODS_ORDER, and its goods are shown straight from it, with no network
 * load. Tapping the button disables it, checks that a reason was typed, and posts
 * GET_USER_BACK_MONEY with the order id and the reason. On success the screen returns RESULT_OK
 * and closes; on failure it shows the message; on completion the button is enabled again.
 */
package com.seldevo.lizhi.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseListActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.order.bean.vo.OrderDetailVo;
import com.seldevo.lizhi.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.DensityUtil;
import com.seldevo.lizhi.utils.SignUtils;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import java.util.List;
import java.util.Map;

/**
 * 申请退款
 */
public class ApplyDetailsActivity extends BaseListActivity {

    private OrderInfoVo orderInfo;
    /**
     * Extra key under which callers must put the OrderInfoVo; initView reads it unconditionally.
     */
    public static final String GOODS_ORDER = "orderInfos";
    private Button apply_details_btn;
    private EditText et_comment_content;
    private LinearLayout ll_comment_content;

    @Override
    protected boolean isEnableLoadMore() {
        return false;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_apply_details);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_exit_goods_item;
    }

    @Override
    protected void initView() {
        super.initView();
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        // Adds a 5 dp light-grey gap between rows.
        addItemDecoration(builder.color(Color.parseColor("#ECEBF1")).size(DensityUtil.dip2px(this, 5)).build());
        recyclerView.mPtrFrameLayout.setBackgroundColor(Color.WHITE);

        setTitleText(getString(R.string.lab_apply_details));
        setEnableSwipeRefresh(false);
        orderInfo = (OrderInfoVo) getParcelable(GOODS_ORDER);
        // The list is filled locally, so the loading state is ended and the list redrawn right
        // away.
        addAll(orderInfo.getOrderDetailList());
        emptyLoadSuccess();
        notifyDataChange();

        apply_details_btn = (Button) findViewById(R.id.apply_details_btn);
        ll_comment_content = (LinearLayout) findViewById(R.id.ll_comment_content);
        // The reason input is hidden in the layout and only shown on this screen.
        ll_comment_content.setVisibility(View.VISIBLE);
        et_comment_content = (EditText) ll_comment_content.findViewById(R.id.et_comment_content);
        apply_details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks repeat taps while a request is pending. It is
                // re-enabled when the reason is empty or when the request completes.
                apply_details_btn.setEnabled(false);
                applydetails(orderInfo.getOrderId());
            }
        });
    }

    private void applydetails(int orderId) {
        // Only an empty reason is rejected; whitespace such as " " passes and is sent as typed.
        if (et_comment_content.getText() == null || "".equals(et_comment_content.getText().toString())) {
            showShortToast("必须填写退换货原因");
            apply_details_btn.setEnabled(true);
        } else {
            Map<String, Object> param = SignUtils.getParameters();
            param.put("orderService.orderId", orderId);
            param.put("orderService.user_shenqing_desc", et_comment_content.getText().toString());
            RequestAction.GET_USER_BACK_MONEY.parameter.setParameters(param);
            sendPostRequest(RequestAction.GET_USER_BACK_MONEY);
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        switch (success.getRequestAction()) {
            case GET_USER_BACK_MONEY:
                // Tells the caller, if it started this screen for a result, that the request was
                // accepted.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        switch (failure.getRequestAction()) {
            case GET_USER_BACK_MONEY:
                showShortToast(failure.getMessage());
                break;

        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        super.onRequestCompleted(complete);
        switch (complete.getRequestAction()) {
            case GET_USER_BACK_MONEY:
                // Runs after success or failure, so a failed request can be retried.
                apply_details_btn.setEnabled(true);
                break;
        }
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        // Reads the same list that initView added, so row positions match its indices.
        List<OrderDetailVo> orderList = orderInfo.getOrderDetailList();
        ViewHolder viewHolder = (ViewHolder) holder;
        imageLoader.displayImage(orderList.get(position).getShopImg(), viewHolder.return_goods_icon, BaseApplication.options);
        viewHolder.return_goods_name.setText("" + orderList.get(position).getShopName());
        viewHolder.return_goods_money.setText("￥" + orderList.get(position).getShopPrice());
        viewHolder.return_goods_number.setText("订单编号：" + orderInfo.getOrderNo());
        viewHolder.return_goods_time.setText("下单时间：" + orderInfo.getCreateTime());
    }

    /**
     * Nothing is loaded at start; all the data comes from the order passed in.
     */
    @Override
    protected void initData() {
    }

    class ViewHolder extends BaseViewHolder {

        private ImageView return_goods_icon;
        private TextView return_goods_name, return_goods_money, return_goods_number,
                return_goods_time, return_goods_apply_time;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            return_goods_icon = (ImageView) itemView.findViewById(R.id.return_goods_icon);
            return_goods_name = (TextView) itemView.findViewById(R.id.return_goods_name);
            return_goods_money = (TextView) itemView.findViewById(R.id.return_goods_money);
            return_goods_number = (TextView) itemView.findViewById(R.id.return_goods_number);
            return_goods_time = (TextView) itemView.findViewById(R.id.return_goods_time);
            return_goods_apply_time = (TextView) itemView.findViewById(R.id.return_goods_apply_time);
            // This screen has no apply time, so that field is hidden.
            return_goods_apply_time.setVisibility(View.GONE);
        }
    }
}
