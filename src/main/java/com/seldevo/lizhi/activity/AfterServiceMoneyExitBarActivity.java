/*
 * Shows one refund request: a two-step progress bar built from the request's status, the refunded
 * goods as a list, and a customer-service phone dialog. initView reads the service id, fills the
 * status-label map, binds the views, then requests the details. A successful reply first draws the
 * progress bar and then fills the list, and every row repeats the service number and times.
 * initData fetches the service phone separately, and the dial dialog can only dial once that fetch
 * has succeeded.
 */
package com.seldevo.lizhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseListActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.after.service.bean.vo.AfterServiceDeatilsVo;
import com.seldevo.lizhi.bean.after.service.bean.vo.OrderServiceDetailListVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.DensityUtil;
import com.seldevo.lizhi.utils.SignUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退款详情
 */
public class AfterServiceMoneyExitBarActivity extends BaseListActivity {

    private TextView text_bar_one, text_bar_tow;
    private ImageView node_one, node_tow;
    private Button insertAccountBtn;
    private RelativeLayout bar_layout, bar_layout_end;
    /**
     * Read from the "GoodsServiceId" extra (0 if absent) and sent as orderService.serviceId.
     */
    private int goodsServiceId;
    /**
     * Stays null until the details request succeeds; rows read it, but rows only exist after that
     * success has added them.
     */
    private AfterServiceDeatilsVo afterServiceDeatils;
    private List<OrderServiceDetailListVo> orderServiceDetailList;
    private TextView et_comment_content_text;
    private LinearLayout et_comment_content_layout;
    /**
     * Filled from the phone request's result.
     */
    private String tel;
    /**
     * Turns true only after the phone request succeeds; until then, confirming the dialog
     * re-requests the number instead of dialling.
     */
    private boolean phoneSuccess = false;
    /**
     * Maps status codes to labels: 0 → 处理中, 1 → 已完成, -1 → 驳回申请.
     */
    private Map<Integer, String> exitMoney = new HashMap<>();
    private String str_bar_one, str_bar_tow;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_money_exit_edetails);
    }

    private void loadView() {
        et_comment_content_text = (TextView) findViewById(R.id.et_comment_content_text);
        insertAccountBtn = (Button) findViewById(R.id.insertAccountBtn);
        et_comment_content_layout = (LinearLayout) findViewById(R.id.et_comment_content_layout);
        bar_layout_end = (RelativeLayout) findViewById(R.id.bar_layout_end);
        bar_layout = (RelativeLayout) findViewById(R.id.bar_layout);
        node_one = (ImageView) findViewById(R.id.node_one);
        node_tow = (ImageView) findViewById(R.id.node_tow);
        text_bar_one = (TextView) findViewById(R.id.text_bar_one);
        text_bar_tow = (TextView) findViewById(R.id.text_bar_tow);
        // Placeholder labels are shown before the status is known; exitMoneyMap must already have
        // run, or these would be null.
        text_bar_one.setText(exitMoney.get(0));
        text_bar_tow.setText(exitMoney.get(1));
        //客服电话
        insertAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button labelled 取消 is the positive button and does nothing; the one labelled
                // 确定 is the negative button and carries the dial action.
                new AlertDialog.Builder(AfterServiceMoneyExitBarActivity.this).setTitle("提示").setMessage("确定拨打客服电话？").setPositiveButton("取消", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // If the number has not been loaded yet, the phone request is sent again,
                        // and the user must confirm once more after it arrives.
                        if (phoneSuccess) {
                            if (!TextUtils.isEmpty(tel)) {
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } else loadServicePhone();
                    }
                }).show();
            }
        });
    }

    @Override
    protected boolean isEnableLoadMore() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        // Pull-to-refresh and load-more are both off, so the list comes from a single details
        // request.
        setEnableSwipeRefresh(false);

        goodsServiceId = getInt("GoodsServiceId", 0);
        // The map is filled before loadView, which reads keys 0 and 1 from it.
        exitMoneyMap();
        loadView();
        setTitleText("退款详情");
        loadData();
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new Viewholder(itemView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_return_goods_item;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        Viewholder viewholder = (Viewholder) holder;
        // The list holds the OrderServiceDetailListVo items added on the details success.
        OrderServiceDetailListVo orderServiceDetail = (OrderServiceDetailListVo) data.get(position);
        imageLoader.displayImage(orderServiceDetail.getShopImg(), viewholder.return_goods_icon, BaseApplication.options);
        viewholder.return_goods_name.setText("" + orderServiceDetail.getShopName());
        viewholder.return_goods_money.setText("￥" + orderServiceDetail.getShopPrice());
        viewholder.return_goods_sum.setText("(" + orderServiceDetail.getServiceShopNum() + ")");
        // These three lines come from the service record, not the item, so every row shows the
        // same values.
        viewholder.return_goods_number.setText("服务编号：" + afterServiceDeatils.getServiceNo());
        viewholder.return_goods_time.setText("申请时间：" + afterServiceDeatils.getCreateTime());
        viewholder.return_goods_apply_time.setText("更新时间：" + afterServiceDeatils.getUpdateTime());
    }

    private void loadData() {
        // Puts the screen in its loading state; emptyLoadSuccess or emptyLoadFailure ends it.
        emptyLoading();
        Map<String, Object> params = SignUtils.getParameters();
        params.put("orderService.serviceId", goodsServiceId);
        // The parameters are stored on the shared action constant, so they must be set right
        // before the request is sent.
        RequestAction.GET_AFTER_SERVICE_DETAILS.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_AFTER_SERVICE_DETAILS);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_AFTER_SERVICE_DETAILS:
                emptyLoadSuccess();
                afterServiceDeatils = (AfterServiceDeatilsVo) success.getResultContent();
                orderServiceDetailList = afterServiceDeatils.getOrderServiceDetailList();
                // The progress bar is drawn from the status before the goods are added to the
                // list.
                exitMoneyMessage();
                //显示退款商品列表
                addAll(orderServiceDetailList);
                break;
            case GET_ORDER_SERVICE_FAHUO:
                finish();
                break;
            case GET_SERVICE_PHONE_DIAL:
                // The concatenation turns the result object into text for display and dialling.
                tel = "" + success.getResultContent();
                et_comment_content_layout.setVisibility(View.VISIBLE);
                et_comment_content_text.setText("客服电话：" + "\n" + tel);
                phoneSuccess = true;
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        // Only a details failure is handled; a failed phone request leaves phoneSuccess false, so
        // the dialog keeps retrying it.
        switch (failure.getRequestAction()) {
            case GET_AFTER_SERVICE_DETAILS:
                emptyLoadFailure();
                showShortToast(failure.getMessage());
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case GET_AFTER_SERVICE_DETAILS:
                // This runs after a details request either succeeds or fails, so the list redraws
                // in both cases.
                notifyDataChange();
                break;
        }
    }

    /**
     * Sets the filled bar's width to a fraction of the window: width / max * i, with integer
     * division first. For example, 1080 / 4 = 270, and 270 * 3 = 810 px. The height is 10 dp,
     * centred vertically.
     */
    private void barLayout(int max, int i) {
        FrameLayout.LayoutParams paramsLayoutOne = new FrameLayout.LayoutParams(0, 0);
        paramsLayoutOne.width = getWindowWidth() / max * i;
        paramsLayoutOne.height = DensityUtil.dip2px(this, 10);
        paramsLayoutOne.gravity = Gravity.CENTER_VERTICAL;
        bar_layout.setLayoutParams(paramsLayoutOne);

    }

    /**
     * Status 0 marks the first node and fills 1/4 of the bar. Status -1 adds the second node with
     * the rejected icon and fills 3/4. Status 1 adds the second node as passed, shows the end
     * layout, and fills 3/4. Any other status leaves the bar as it was.
     */
    private void exitMoneyMessage() {
        if (afterServiceDeatils.getStatus() == 0) {//处理中
            str_bar_one = exitMoney.get(afterServiceDeatils.getStatus());
            text_bar_one.setText(str_bar_one);
            text_bar_one.setVisibility(View.VISIBLE);
            node_one.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));
            barLayout(4, 1);

        } else if (afterServiceDeatils.getStatus() == -1) {//被驳回
            str_bar_one = exitMoney.get(0);
            text_bar_one.setText(str_bar_one);
            text_bar_one.setVisibility(View.VISIBLE);
            node_one.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));

            str_bar_tow = exitMoney.get(afterServiceDeatils.getStatus());
            text_bar_tow.setText(str_bar_tow);
            text_bar_tow.setVisibility(View.VISIBLE);
            node_tow.setImageDrawable(getResourceDrawable(R.drawable.goods_bohui));
            barLayout(4, 3);

        } else if (afterServiceDeatils.getStatus() == 1) {//确认退款
            str_bar_one = exitMoney.get(0);
            text_bar_one.setText(str_bar_one);
            text_bar_one.setVisibility(View.VISIBLE);
            node_one.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));

            str_bar_tow = exitMoney.get(afterServiceDeatils.getStatus());
            text_bar_tow.setText(str_bar_tow);
            text_bar_tow.setVisibility(View.VISIBLE);
            node_tow.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));

            bar_layout_end.setVisibility(View.VISIBLE);
            barLayout(4, 3);
        }
    }

    /**
     * Keys are the status codes that exitMoneyMessage looks up.
     */
    private void exitMoneyMap() {
        exitMoney.put(0, "处理中");
        exitMoney.put(1, "已完成");
        exitMoney.put(-1, "驳回申请");
    }

    @Override
    protected void initData() {
        // Fetches the phone number at start, so the dialog can usually dial on the first confirm.
        loadServicePhone();
    }

    private void loadServicePhone() {
        sendPostRequest(RequestAction.GET_SERVICE_PHONE_DIAL);
    }

    /**
     * Holds the row views found in initItemView for reuse by initItemData.
     */
    private class Viewholder extends BaseViewHolder {

        private LinearLayout goods_exchang_message;
        private ImageView return_goods_icon;
        private TextView return_goods_name, return_goods_sum, return_goods_money, return_goods_number,
                return_goods_time, return_goods_apply_time;

        public Viewholder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            goods_exchang_message = (LinearLayout) itemView.findViewById(R.id.goods_exchang_message);
            return_goods_icon = (ImageView) itemView.findViewById(R.id.return_goods_icon);
            return_goods_name = (TextView) itemView.findViewById(R.id.return_goods_name);
            return_goods_sum = (TextView) itemView.findViewById(R.id.return_goods_sum);
            return_goods_money = (TextView) itemView.findViewById(R.id.return_goods_money);
            return_goods_number = (TextView) itemView.findViewById(R.id.return_goods_number);
            return_goods_time = (TextView) itemView.findViewById(R.id.return_goods_time);
            return_goods_apply_time = (TextView) itemView.findViewById(R.id.return_goods_apply_time);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
