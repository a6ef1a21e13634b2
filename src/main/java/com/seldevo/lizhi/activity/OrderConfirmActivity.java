/*
 * Runs the order-confirmation screen: it takes the cart items passed in the extras, sends them to
 * the server and lists the returned order lines above a footer of price and discount controls,
 * then lets the user pick a payment method and submits the order. The amounts are kept in shared
 * fields: the raw total, the coupon deduction, the points deduction, the most that points may
 * deduct, and the final payable amount. The text watchers and result callbacks change these
 * fields, and each change ends in setTotal, which recomputes the payable amount and redraws it.
 * Calls run in this order: initView builds the header, initData loads the cart and calls reLoad,
 * and the server response fills the list. The footer views exist only after the footer row's
 * holder is built, so code that can run earlier checks them for null first. After the order is
 * created, the payment type decides whether an Alipay order string is requested or the order
 * detail screen opens directly.
 */
package com.seldevo.lizhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseListActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.address.bean.vo.AddressInfoVo;
import com.seldevo.lizhi.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.lizhi.bean.coupons.bean.vo.CouponsInfoVo;
import com.seldevo.lizhi.bean.order.bean.vo.ConfirmOrderInfo;
import com.seldevo.lizhi.bean.order.bean.vo.OrderDetailVo;
import com.seldevo.lizhi.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.lizhi.bean.order.bean.vo.PayTypeBeanVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.service.PayService;
import com.seldevo.lizhi.utils.DensityUtil;
import com.seldevo.lizhi.utils.LogUtils;
import com.seldevo.lizhi.utils.ProgressDialogUtils;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.view.CommodityCountEditText;
import com.seldevo.lizhi.view.PhoneNoTextView;
import com.bigkoo.pickerview.OptionsPopupWindow;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** 订单确认 */
public class OrderConfirmActivity extends BaseListActivity implements TextWatcher,
        View.OnClickListener {
    /**
     * View type for an order line row; getItemType returns it for every position except the footer
     * one.
     */
    public static final int TYPE_COMMODITY_ITEM = 0;
    /**
     * View type of the single footer row, which holds coupons, points, remarks and the
     * full-reduction and delivery-fee notes.
     */
    public static final int TYPE_FOOTER = 1;
    private LinearLayout llUserAddress;
    private TextView tvUserName;
    private PhoneNoTextView tvUserTel;
    private TextView tvUserAddress;
    private TextView tvNotAddressHint;
    private LinearLayout ll_order_confirm_choose_address;
    private RelativeLayout rlOrderConfirmChooseCoupons;
    private RelativeLayout rl_order_confirm_receive_time;
    private TextView tvCouponsUsableCount;
    private TextView tvMyScore;
    private TextView tv_deductible_score;
    private TextView tv_lab_score_explain;
    private EditText etOrderConfirmScore;
    private TextView tvScoreDeductibleCount;
    private EditText etOrderConfirmMsg;
    private TextView tv_order_confirm_receive_time;
    private LinearLayout ll_my_score;
    private RelativeLayout rl_add_youfei;

    private RelativeLayout rl_order_confirm_receive_youfei;
    private TextView tv_min_money;
    private TextView tv_order_confirm_receive_youfei;
    private TextView tv_add_money;

    private View headerView;

    private View footerView;

    private OrderInfoVo orderInfoVo;
    private List<ShoppingCartVo> shoppingCarts;

    private ConfirmOrderInfo confirmOrderInfo;
    private TextView tv_order_confirm_total;
    private Button btn_order_list_general;
    private String receiveTime;

    private OptionsPopupWindow opw;
    private AddressInfoVo selectedAddressInfo;
    /**
     * Read from the extras in initData with -1 as the default when the key is absent.
     */
    private int isTimeOut = -1;
    /**
     * Request code for the address picker; its result replaces selectedAddressInfo in
     * onActivityResult.
     */
    private final int CODE_GET_ADDRESS = 100;
    /**
     * Request code for the coupon picker; its result sets record_id and couponsDeductibleAmount.
     */
    private final int CODE_CHOOSE_COUPONS = 101;

    private String password;

    /**
     * 订单价格合计
     */
    private double total;
    /**
     * 优惠券抵扣金额
     */
    private double couponsDeductibleAmount;
    /**
     * 积分抵扣金额
     */
    private double integralDeductibleAmount;
    /**
     * 使用“我的积分”抵扣最大金额(单位:元)
     */
    private double maxDeductibleAmount;

    /**
     * Formats amounts with exactly two decimals, so 12.5 is shown as "12.50" and 3 as "3.00".
     */
    private DecimalFormat decimalFormatTow = new DecimalFormat("0.00");

    /**
     * Record id of the chosen coupon; payAccount sends isUseCoupons=1 with this id only when it is
     * above zero, and 0 otherwise.
     */
    private int record_id;

    /**
     * Written only by setTotal, after coupons, points, full reduction and delivery fee are
     * applied. payAccount uses it to cap the points, and the footer binding uses it to word the
     * delivery-fee note.
     */
    private double ultimaMoney = 0;//最终实付款项

    private void initHeader() {
        // The header is inflated against the list without being attached to it, because initView
        // hands it to setNormalHeader.
        headerView = inflate(R.layout.layout_order_confirm_header, recyclerView, false);
        llUserAddress = (LinearLayout) headerView.findViewById(R.id.ll_user_address);
        tvUserName = (TextView) headerView.findViewById(R.id.tv_user_name);
        tvUserTel = (PhoneNoTextView) headerView.findViewById(R.id.tv_user_tel);
        tvUserAddress = (TextView) headerView.findViewById(R.id.tv_user_address);
        tvNotAddressHint = (TextView) headerView.findViewById(R.id.tv_not_address_hint);
        ll_order_confirm_choose_address = (LinearLayout) headerView.findViewById(R.id.ll_order_confirm_choose_address);
        // A tap on the address area starts the address picker through onClick.
        ll_order_confirm_choose_address.setOnClickListener(this);
    }

    /**
     * Runs from FooterViewHolder.initItemView, so every footer field stays null until the footer
     * row's holder has been built.
     */
    private void initFooter(View itemView) {
        footerView = itemView;
        ll_my_score = (LinearLayout) footerView.findViewById(R.id.ll_my_score);
        rlOrderConfirmChooseCoupons = (RelativeLayout) footerView.findViewById(R.id.rl_order_confirm_choose_coupons);
        rl_order_confirm_receive_time = (RelativeLayout) footerView.findViewById(R.id.rl_order_confirm_receive_time);
        // The receive-time row starts hidden, but its click listener is still attached below.
        rl_order_confirm_receive_time.setVisibility(View.GONE);
        tvCouponsUsableCount = (TextView) footerView.findViewById(R.id.tv_coupons_usable_count);
        tvMyScore = (TextView) footerView.findViewById(R.id.tv_my_score);
        tv_lab_score_explain = (TextView) footerView.findViewById(R.id.tv_lab_score_explain);
        etOrderConfirmScore = (EditText) footerView.findViewById(R.id.et_order_confirm_score);
        tvScoreDeductibleCount = (TextView) footerView.findViewById(R.id.tv_score_deductible_count);
        etOrderConfirmMsg = (EditText) footerView.findViewById(R.id.et_order_confirm_msg);
        tv_order_confirm_receive_time = (TextView) footerView.findViewById(R.id.tv_order_confirm_receive_time);
        tv_deductible_score = (TextView) footerView.findViewById(R.id.tv_deductible_score);
        rl_add_youfei = (RelativeLayout) footerView.findViewById(R.id.rl_add_youfei);
        tv_min_money = (TextView) footerView.findViewById(R.id.tv_min_money);
        tv_add_money = (TextView) footerView.findViewById(R.id.tv_add_money);

        rl_order_confirm_receive_youfei = (RelativeLayout) footerView.findViewById(R.id.rl_order_confirm_receive_youfei);
        tv_order_confirm_receive_youfei = (TextView) footerView.findViewById(R.id.tv_order_confirm_receive_youfei);


        // Typing a points amount goes to this activity's onTextChanged, which clamps the value and
        // recomputes the total.
        etOrderConfirmScore.addTextChangedListener(this);
        rl_order_confirm_receive_time.setOnClickListener(this);
        rlOrderConfirmChooseCoupons.setOnClickListener(this);
        // Hides the coupon row and the points row right after they are wired up.
        appType();
    }

    /**
     * Hides the coupon chooser and the "my points" area. Their listeners stay in place, so they
     * can be shown again without rewiring.
     */
    private void appType() {
        rlOrderConfirmChooseCoupons.setVisibility(View.GONE);
        ll_my_score.setVisibility(View.GONE);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_confirm);
    }

    @Override
    protected void initView() {
        // The base setup has to run first, because recyclerView is used by the header inflation
        // below.
        super.initView();
        setTitleText(getResourceString(R.string.title_order_confirm_activity));
        initHeader();
        setNormalHeader(headerView);
        tv_order_confirm_total = (TextView) findViewById(R.id.tv_order_confirm_total);
        btn_order_list_general = (Button) findViewById(R.id.btn_order_list_general);
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        // Puts a 10dp light-grey gap between rows.
        builder.size(DensityUtil.dip2px(this, 10f));
        builder.color(Color.parseColor("#E7E7E7"));
        addItemDecoration(builder.build());
        // Pull-to-refresh is turned off; a failed load is retried through the empty view instead.
        setEnableSwipeRefresh(false);

        bindEmptyView(recyclerView);
    }

    @Override
    protected void initData() {
        // Both outcomes of the payment SDK end on the order detail screen, because by the time
        // payment starts the order already exists on the server.
        payService.setListener(new PayService.PayListener() {
            @Override
            public void onPaySuccess(String info) {
                showShortToast(info);
                btn_order_list_general.setEnabled(true);
                btn_order_list_general.setText("去结算");
                Bundle bundle = new Bundle();
                bundle.putParcelable("orderInfo", orderInfoVo);
                startActivity(OrderDetailActivity.class, bundle);
                finish();
            }

            @Override
            public void onPayError(String errInfo) {
                showShortToast(errInfo);
                toOrderDetail();
            }
        });
        opw = new OptionsPopupWindow(this);

        // The cart items come from the previous screen under "shoppingCarts".
        shoppingCarts = (List<ShoppingCartVo>) getParcelableList("shoppingCarts");
        isTimeOut = getInt("OrderByIsTimeOut", -1);
        // Puts the logged-in user's id on each cart item, because the whole list is serialized
        // into the request in reLoad.
        if (BaseApplication.user != null) {
            for (ShoppingCartVo shopping : shoppingCarts) {
                shopping.setUserId(BaseApplication.user.getUserId());
            }
        }
        btn_order_list_general.setOnClickListener(this);
        clickReloadButton(this, "reLoad");
        // Starts the first load straight away, so the list and total are requested as soon as the
        // screen is ready.
        reLoad();
    }

    /**
     * Restores the checkout button, opens the detail screen for the order that was just created,
     * and closes this screen so the user cannot submit it again from here.
     */
    private void toOrderDetail() {
        btn_order_list_general.setEnabled(true);
        btn_order_list_general.setText("去结算");
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderInfo", orderInfoVo);
        startActivity(OrderDetailActivity.class, bundle);
        finish();
    }

    @Override
    protected boolean isEnableLoadMore() {
        // The confirmation list arrives in one response, so there is no paging.
        return false;
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_ORDER_CONFIRM_INFO:
                emptyLoadSuccess();
                tv_order_confirm_total.setVisibility(View.VISIBLE);
                btn_order_list_general.setVisibility(View.VISIBLE);

                // The response carries the default delivery address, the order lines and the
                // pricing rules used by setTotal.
                confirmOrderInfo = (ConfirmOrderInfo) success.getResultContent();
                selectedAddressInfo = confirmOrderInfo.getUserDspt();
                initAddress(selectedAddressInfo);
                List<OrderDetailVo> orderDetails = confirmOrderInfo.getOrderDetailList();
                data.addAll(orderDetails);

                // A blank placeholder after the order lines; payAccount drops the last element
                // again before serializing.
                data.add(new Object());//底部空对象
                //订单金额计算
                setTotal();
                notifyDataChange();
                // The points cap is the sum of quantity times the per-unit deduction. For example,
                // 3 units at 0.5 plus 1 unit at 2 gives 3.5 yuan. The sum is added to whatever the
                // field already holds.
                for (OrderDetailVo orderDetail : orderDetails) {
                    maxDeductibleAmount += orderDetail.getShopNum() * orderDetail.getShopDikou();
                }
                break;
            case GET_SERVER_CURRENT_TIME:
                // The server clock, not the device clock, decides which delivery slots are still
                // open today.
                final Long timeStamp = (Long) success.getResultContent();
                openTimePicker(timeStamp);
                break;
            case REQUEST_CONFIRM_ORDER:
                orderInfoVo = (OrderInfoVo) success.getResultContent();
                // The created order comes back as orderInfoVo; the confirm info is posted on the
                // event bus before the next screen is chosen.
                postEventBus(confirmOrderInfo);
                // Types 4, 3 and 1 open the order detail screen straight away; type 0 first
                // fetches a signed Alipay order string. Any other value leaves the button
                // disabled.
                if (orderInfoVo.getPayType() == 4) {
                    toOrderDetail();
                } else if (orderInfoVo.getPayType() == 3) {
                    btn_order_list_general.setEnabled(true);
                    btn_order_list_general.setText("去结算");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("orderInfo", orderInfoVo);
                    startActivity(OrderDetailActivity.class, bundle);
                    finish();
                } else if (orderInfoVo.getPayType() == 0) {//支付宝
                    // The Alipay request is keyed only by the new order number and its pay_from
                    // value.
                    Map<String, Object> param = SignUtils.getParameters();
                    param.put("orderInfoVo.orderNo", orderInfoVo.getOrderNo());
                    param.put("orderInfoVo.pay_from", orderInfoVo.getPay_from());
                    RequestAction.alipayOrderInfo.parameter.setParameters(param);
                    sendPostRequest(RequestAction.alipayOrderInfo);
                } else if (orderInfoVo.getPayType() == 1) {
                    btn_order_list_general.setEnabled(true);
                    btn_order_list_general.setText("去结算");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("orderInfo", orderInfoVo);
                    startActivity(OrderDetailActivity.class, bundle);
                    finish();
                }
                break;
            case GET_COUPONS_AVAILABLE_COUNT:
                /** 没有使用优惠券 */
                if (couponsDeductibleAmount <= 0) {
                    tvCouponsUsableCount.setText(success.getResultContent() + "张可用");
                }
                break;
            case SELECT_PAY_TYPE:
                List<PayTypeBeanVo> payTypeBeanVoList = (List<PayTypeBeanVo>) success.getResultContent();

                // The two arrays are built in step, so the row the user taps maps to the pay
                // number at the same index.
                String[] ss = new String[payTypeBeanVoList.size()];
                int[] payTypess = new int[payTypeBeanVoList.size()];
                for (int i = 0; i < ss.length; i++) {
                    ss[i] = payTypeBeanVoList.get(i).getPayType();
                    payTypess[i] = payTypeBeanVoList.get(i).getPayNumber();
                }

                showPayDialog(payTypess, ss);
                break;
            case alipayOrderInfo:
                // The signed string is handed to the payment SDK; its result comes back through
                // the listener set in initData.
                payService.pay(this, (String) success.getResultContent());
                break;
        }
    }

    /*
    * 选择支付方式
    * */
    private void showPayDialog(final  int[] payNumbers, String[] payTypes) {
        new AlertDialog.Builder(this).setTitle("请选择支付方式")
                .setItems(payTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button is disabled with "结算中..." as soon as a row is picked, which
                        // blocks a second submission while the request runs.
                        btn_order_list_general.setEnabled(false);
                        btn_order_list_general.setText("结算中...");
                        if (payNumbers[which] == 0) {//支付宝
                            payAccount(0);
                        } else if (payNumbers[which] == 1) {
                            payAccount(1);
                        } else if (payNumbers[which] == 2) {
                            // 不处理
                            btn_order_list_general.setEnabled(true);
                            btn_order_list_general.setText("去结算");
                        } else if (payNumbers[which] == 3) {
                            payAccount(3);
                        } else if (payNumbers[which] == 4) {//货到付款
                            // Cash on delivery asks for a second confirmation. The button labelled
                            // "取消" is the positive button and only restores the checkout button,
                            // while "确定" is the negative button and submits with type 4.
                            AlertDialog alert = new AlertDialog.Builder(OrderConfirmActivity.this)
                                    .setTitle(null)
                                    .setMessage("确定货到付款？")
                                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            btn_order_list_general.setEnabled(true);
                                            btn_order_list_general.setText("结算");
                                        }
                                    })
                                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            payAccount(4);
                                        }
                                    }).show();
                            // A tap outside the dialog does not dismiss it, so the user has to use
                            // one of the two buttons.
                            alert.setCanceledOnTouchOutside(false);
                        }
                    }
                }).show();
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            // When the load fails, the total bar and the checkout button are hidden and the empty
            // view offers a retry.
            case GET_ORDER_CONFIRM_INFO:
                showShortToast(failure.getMessage());
                emptyLoadFailure(failure.getMessage(), "点击重试");
                tv_order_confirm_total.setVisibility(View.GONE);
                btn_order_list_general.setVisibility(View.GONE);
                break;
            // The order does not exist yet on these failures, so the button is simply re-enabled
            // for another try.
            case REQUEST_CONFIRM_ORDER:
            case SELECT_PAY_TYPE:
                showShortToast(failure.getMessage());
                btn_order_list_general.setEnabled(true);
                btn_order_list_general.setText("去结算");
                break;
            // These failures happen after the order has been created, so the user is sent to its
            // detail screen instead of staying here.
            case alipayOrderInfo:
            case GET_BALANCE_ACCOUNT:
                showShortToast(failure.getMessage());
                toOrderDetail();
                break;
        }

    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        // The progress dialog is closed only when the order submission finishes, whether it
        // succeeded or failed.
        switch (complete.getRequestAction()) {
            case REQUEST_CONFIRM_ORDER:
                ProgressDialogUtils.closeProgressDialog(this);
                break;
        }
    }


    /**
     * Builds a two-level picker: the first level is the day and the second is the two-hour
     * delivery windows for that day. The hour is read from the server timestamp in the device's
     * time zone.
     */
    private void openTimePicker(Long timeStamp) {
        final ArrayList<String> day = new ArrayList<>();
        final ArrayList<ArrayList<String>> hour = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        // Up to 18:59 "today" is still offered. At 19:00 or later the first entry is "tomorrow",
        // and it gets the full list of windows.
        if (hours <= 18) {
            day.add("今天");
        }
        day.add("明天");
        day.add("后天");

        for (int i = 0; i < day.size(); i++) {
            // Today gets a shortened list only from 8 to 18. Before 8, today falls into the else
            // branch and gets the full 10:00–21:00 list.
            if (i == 0 && (hours >= 8 && hours <= 18)) {
                ArrayList<String> day_hour = new ArrayList<>();
                // Each window starts two hours after the hour h. At 10 o'clock h runs from 10 to
                // 18, which gives nine windows from "12:00-14:00" to "20:00-22:00".
                for (int h = hours; h < 19; h++) {
                    String time;
                    // At 18 o'clock the loop runs once, so today has the single entry "2小时后送达".
                    if (hours == 18) {
                        time = "2小时后送达";
                    } else {
                        int hh = h + 2;
                        time = hh + ":00-" + (hh + 2) + ":00";
                    }
                    day_hour.add(time);
                }
                hour.add(day_hour);
            } else {
                ArrayList<String> day_hour = new ArrayList<>();
                // h runs from 8 to 17, so each full day has ten windows, from "10:00-12:00" to
                // "19:00-21:00".
                for (int h = 8; h < 19; h++) {
                    int hh = h + 2;
                    if (h < 18) {
                        String time = hh + ":00-" + (hh + 2) + ":00";
                        day_hour.add(time);
                    }
                }
                hour.add(day_hour);
            }
        }
        opw.setPicker(day, hour, true);
        opw.setCyclic(true);
        opw.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2) {
                // i is the day index and i1 the window index, and both index the same lists the
                // picker was built from.
                ArrayList<String> strings = hour.get(i);
                String str = strings.get(i1);
                if ("2小时后送达".equals(str)) {
                    tv_order_confirm_receive_time.setText(str);
                    receiveTime = str;
                } else {
                    // A window is stored with its day in front, for example "明天10:00-12:00送达". The
                    // two-hour option is stored without a day. payAccount sends this as the
                    // delivery time.
                    receiveTime = day.get(i) + str + "送达";
                    tv_order_confirm_receive_time.setText(receiveTime);
                }
            }
        });
        opw.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    private void initAddress(AddressInfoVo addressInfo) {
        // A null address changes nothing, so the previous address or the no-address hint stays on
        // screen.
        if (addressInfo != null) {
            llUserAddress.setVisibility(View.VISIBLE);
            tvNotAddressHint.setVisibility(View.GONE);

            tvUserName.setText(addressInfo.getDsptName());
            tvUserTel.setText(addressInfo.getDsptPhone());
            // The area and the street address are joined with no separator.
            tvUserAddress.setText(addressInfo.getDsptArea() + addressInfo.getDsptAddress());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open time picker and only leaves the screen when no picker is
        // showing.
        if (opw.isShowing()) {
            opw.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return type == TYPE_FOOTER ? new FooterViewHolder(itemView) : new ViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return type == TYPE_FOOTER ? R.layout.layout_order_confirm_footer : R.layout.item_order_confrim_commodity;
    }

    @Override
    protected int getItemType(int position) {
        // Only the position equal to data.size() is treated as the footer; every other position
        // binds as an order line.
        return position == data.size() ? TYPE_FOOTER : TYPE_COMMODITY_ITEM;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        try {
            if (holder instanceof ViewHolder) {
                // Casting here throws if a commodity holder is given the trailing placeholder or
                // an out-of-range index; the catch below absorbs both cases so binding does not
                // crash.
                OrderDetailVo orderDetail = (OrderDetailVo) data.get(position);
                ViewHolder viewHolder = (ViewHolder) holder;
                double shopPrice = orderDetail.getShopPrice();
                int shopNum = orderDetail.getShopNum();
                imageLoader.displayImage(orderDetail.getShopImg(), viewHolder.ivCommodityIcon, BaseApplication.options);
                // The count can never go above the remaining stock, and CountTextWatcher clamps to
                // the same value.
                viewHolder.ccetCommodityCount.setCommodityMaxCount(orderDetail.getYuStock());
                // The watcher is attached before the count is set, so it starts from the same
                // shopNum; setting that count again changes no amounts.
                viewHolder.ccetCommodityCount.setTextChangedListener(new CountTextWatcher(orderDetail));
                viewHolder.ccetCommodityCount.setCommodityCount(shopNum);
                // Typing into the count box is disabled.
                viewHolder.ccetCommodityCount.setInputEditEnable(false);
                viewHolder.tvCommodityName.setText(orderDetail.getShopName());
                viewHolder.tvCommodityPrice.setText("￥" + shopPrice);
                viewHolder.tv_commodity_spec.setText(orderDetail.getShopSpecName());
            } else if (holder instanceof FooterViewHolder) {
                // The footer redraws everything from confirmOrderInfo each time it is bound.
                tvCouponsUsableCount.setText(confirmOrderInfo.getCouponsCount() + "张可用");
                //满减
                if (confirmOrderInfo.getOrderPayMin() != null && rl_add_youfei != null) {
                    // A status of -1 means no full-reduction offer, so the row is hidden. Any
                    // other status shows it, although setTotal applies the reduction only when the
                    // status is 0.
                    if (confirmOrderInfo.getOrderPayMin().getStatus() == -1) {
                        rl_add_youfei.setVisibility(View.GONE);
                    } else {
                        rl_add_youfei.setVisibility(View.VISIBLE);
                        // The remark line is hidden when the server sends no remark or an empty
                        // one.
                        if (confirmOrderInfo.getOrderPayMin().getRemark() != null && !"".equals(confirmOrderInfo.getOrderPayMin().getRemark())) {
                            tv_min_money.setText(confirmOrderInfo.getOrderPayMin().getRemark() + "");
                        } else {
                            tv_min_money.setVisibility(View.GONE);
                        }
                        tv_add_money.setText("满 " + confirmOrderInfo.getOrderPayMin().getTotalPay() + "减" +
                                confirmOrderInfo.getOrderPayMin().getChangeMoney() + "元");
                    }
                } else {
                    /**默认不显示**/
                    if (rl_add_youfei != null) {
                        rl_add_youfei.setVisibility(View.GONE);
                    }
                }
                //添加运费
                if (confirmOrderInfo.getOrderPayAdd() != null && rl_order_confirm_receive_youfei != null) {
                    if (confirmOrderInfo.getOrderPayAdd().getStatus() == -1) {
                        rl_order_confirm_receive_youfei.setVisibility(View.GONE);
                    } else {
                        rl_order_confirm_receive_youfei.setVisibility(View.VISIBLE);
                        // The wording depends on the last computed payable amount, and setTotal
                        // below writes the same text again from its own freshly computed amount.
                        if (ultimaMoney < confirmOrderInfo.getOrderPayAdd().getTotalPay()) {
                            tv_order_confirm_receive_youfei.setText("未满" + confirmOrderInfo.getOrderPayAdd().getTotalPay() + "加" +
                                    confirmOrderInfo.getOrderPayAdd().getChangeMoney() + "元配送费");
                        } else {
                            tv_order_confirm_receive_youfei.setText("已达到包邮价格");
                        }
                        setTotal();
                    }
                } else {
                    if (rl_order_confirm_receive_youfei != null) {
                        rl_order_confirm_receive_youfei.setVisibility(View.GONE);
                    }
                }

                tvMyScore.setText("" + confirmOrderInfo.getMyInteger());
                tv_lab_score_explain.setText(String.valueOf("1积分=" + confirmOrderInfo.getIntegerVsmoney() + "元"));
                // Rounds half-up to two decimals for display, so a sum of 3.456 is shown as 3.46元.
                BigDecimal bigDecimal = new BigDecimal(maxDeductibleAmount);
                tv_deductible_score.setText("" + bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP) + "元");

                // With nothing to deduct the points box is disabled and says that points are not
                // supported.
                if (maxDeductibleAmount > 0) {
                    etOrderConfirmScore.setEnabled(true);
                    etOrderConfirmScore.setHint("");
                } else {
                    etOrderConfirmScore.setEnabled(false);
                    etOrderConfirmScore.setHint("不支持积分抵扣");
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reLoad() {
        // The raw total is rebuilt from the cart before the request is sent. For example, 2 × 9.9
        // plus 1 × 5 gives 24.8. Discounts are not reset here.
        emptyLoading();
        total = 0;
        for (ShoppingCartVo shoppingCart : shoppingCarts) {
            int shopNum = shoppingCart.getShopNum();
            total += shopNum * shoppingCart.getPrice();
        }
        setTotal();
        Map<String, Object> params = SignUtils.getParameters();
        // The whole cart list is sent as JSON under confirmShopParmJson, including the user id
        // stamped on each item in initData.
        String jsonStr = gson.toJson(shoppingCarts);
        params.put("confirmShopParmJson", jsonStr);
        RequestAction.GET_ORDER_CONFIRM_INFO.parameter.setParameters(params);
        helper.sendPostRequestByShoppingCard(RequestAction.GET_ORDER_CONFIRM_INFO);
    }

    /**
     * Asks how many coupons apply to the current raw total, before any discount. It needs a
     * logged-in user, because it reads the user id without a check.
     */
    private void getAvailableCouponsCount() {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("couponsRecordInfo.userId", BaseApplication.user.getUserId());
        params.put("couponsRecordInfo.totalPrice", total);
        RequestAction.GET_COUPONS_AVAILABLE_COUNT.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_COUPONS_AVAILABLE_COUNT);
    }

    @Override
    public void onClick(View v) {
        // One bundle serves every case; only the branches that start another screen put anything
        // in it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_order_list_general: //去结算
                confirmOrder();
                break;
            case R.id.rl_order_confirm_receive_time:
                getServerCurrentTime();
                break;
            case R.id.rl_order_confirm_choose_coupons:
                // Tells the coupon screen it was opened from checkout and passes the raw total so
                // it can judge which coupons apply.
                bundle.putInt("coupons_action", 1);//代表是下单界面点击的
                bundle.putDouble("order_total", total);//合计金额
                startActivityForResult(UserCouponsActivity.class, bundle, CODE_CHOOSE_COUPONS);
                break;
            case R.id.ll_order_confirm_choose_address:
                bundle.putBoolean("isGetAddress", true);
                startActivityForResult(DeliveryAddressListActivity.class, bundle, CODE_GET_ADDRESS);
                break;
        }
    }

    private void confirmOrder() {
        // Without a delivery address the pay-type list is never requested, so an order cannot be
        // submitted.
        if (selectedAddressInfo == null) {
            showShortToast("请选择收货地址");
            return;
        }
        sendPostRequest(RequestAction.SELECT_PAY_TYPE);
    }

    /**
     * Builds and sends the order for the chosen pay type. It reads the points box, the remark, the
     * delivery time, the coupon and the current order lines, and the result arrives in
     * onRequestSuccess.
     */
    private void payAccount(int payType) {
        int integral;
        if (etOrderConfirmScore == null || TextUtils.isEmpty(etOrderConfirmScore.getText())) {
            integral = 0;
        } else {
            integral = Integer.valueOf(etOrderConfirmScore.getText().toString());
        }
        // Points are counted here at 100 per yuan whatever the exchange rate is, and they are
        // capped at the amount payable before points. For example, with 3.00 payable after a 2.00
        // points deduction, 600 points is 6.00 > 5.00, so the value sent is 500.
        if (integral * 0.01 > ultimaMoney + integralDeductibleAmount) {//积分抵扣不超过应付金额
            integral = (int) Math.round((ultimaMoney + integralDeductibleAmount) * 100);
        }
        Map<String, Object> param = SignUtils.getParameters();
        param.put("orderInsertParm.payType", payType);
        param.put("orderInsertParm.userId", BaseApplication.user.getUserId());
        param.put("orderInsertParm.dsptId", selectedAddressInfo.getDsptId());
        // A remark is sent only when the box holds text; otherwise the request goes out without
        // it.
        if (etOrderConfirmMsg == null || TextUtils.isEmpty(etOrderConfirmMsg.getText())) {
            LogUtils.i("控件没有实例化");
        } else {
            param.put("orderInsertParm.orderDesc", etOrderConfirmMsg.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(receiveTime)) {
            param.put("orderInsertParm.orderPeisongTime", receiveTime);
        }

        if (record_id > 0) {
            param.put("orderInsertParm.isUseCoupons", 1);
            param.put("orderInsertParm.couponsId", record_id);
        } else {
            param.put("orderInsertParm.isUseCoupons", 0);
        }
        if (integral > 0) {
            // The server flag is 0 when points are used and -1 when they are not.
            param.put("orderInsertParm.isOnIntegral", 0);
            param.put("orderInsertParm.integralPay", integral);
        } else {
            param.put("orderInsertParm.isOnIntegral", -1);
        }
        List<Object> orderDetails = new ArrayList<>();
        // The list is copied so the placeholder can be removed without touching the adapter data.
        // The order lines carry the quantities that CountTextWatcher updated.
        orderDetails.addAll(data);
        orderDetails.remove(orderDetails.size() - 1);
        String jsonStr = gson.toJson(orderDetails);
        param.put("orderInsertParm.orderDetailStrJson", jsonStr);

        RequestAction.REQUEST_CONFIRM_ORDER.parameter.setParameters(param);
        sendPostRequest(RequestAction.REQUEST_CONFIRM_ORDER);
    }

    private void getServerCurrentTime() {
        sendPostRequest(RequestAction.GET_SERVER_CURRENT_TIME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_CHOOSE_COUPONS:
                    CouponsInfoVo couponsInfo = (CouponsInfoVo) data.getParcelableExtra("coupons");
                    // The chosen coupon's text replaces the usable-count label, and because
                    // couponsDeductibleAmount is now above zero, later count responses no longer
                    // overwrite it.
                    tvCouponsUsableCount.setText(couponsInfo.getCouponsName() + ",可抵扣" + couponsInfo.getMoney() + "元");
                    record_id = couponsInfo.getRecordId();
                    couponsDeductibleAmount = couponsInfo.getMoney();
                    setTotal();
                    break;
                case CODE_GET_ADDRESS:
                    selectedAddressInfo = (AddressInfoVo) data.getParcelableExtra("user_address");
                    initAddress(selectedAddressInfo);
                    break;
            }
        }
    }

    /**
     * 设置订单金额
     */
    private void setTotal() {
        // Does nothing until the confirm info has loaded, because every rule below comes from it.
        if (confirmOrderInfo != null) {
            // Coupon and points deductions come off the raw total first, rounded half-up to two
            // decimals. The local variable hides the field, so the raw total is never changed
            // here.
            BigDecimal bigDecimal = new BigDecimal((total - couponsDeductibleAmount - integralDeductibleAmount));
            double total = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            if (confirmOrderInfo.getOrderPayMin() != null) {//商品满减
                // The reduction applies only when the status is 0 and the amount after deductions
                // reaches the threshold. For example, 44 against a 40 threshold with 10 off gives
                // 34.
                if (confirmOrderInfo.getOrderPayMin().getStatus() == 0 && total >= confirmOrderInfo.getOrderPayMin().getTotalPay()) {
                    total -= confirmOrderInfo.getOrderPayMin().getChangeMoney();
                }
            }
            if (confirmOrderInfo.getOrderPayAdd() != null && rl_order_confirm_receive_youfei != null) {//配送费加
                if (confirmOrderInfo.getOrderPayAdd().getStatus() == -1) {//不参与活动
                    rl_order_confirm_receive_youfei.setVisibility(View.GONE);
                } else {
                    rl_order_confirm_receive_youfei.setVisibility(View.VISIBLE);
                    // The delivery fee is checked against the amount after the full reduction. For
                    // example, 34 under a 39 threshold with a 6 fee gives 40. It is skipped while
                    // the footer does not exist yet.
                    if (total < confirmOrderInfo.getOrderPayAdd().getTotalPay()) {
                        total += confirmOrderInfo.getOrderPayAdd().getChangeMoney();
                        tv_order_confirm_receive_youfei.setText("未满" + confirmOrderInfo.getOrderPayAdd().getTotalPay() + "加" +
                                confirmOrderInfo.getOrderPayAdd().getChangeMoney() + "元配送费");
                    } else {
                        tv_order_confirm_receive_youfei.setText("已达到包邮价格");
                    }
                }
            }
            // The result is stored for payAccount and for the footer binding, and is shown with
            // two decimals.
            ultimaMoney = total;
            tv_order_confirm_total.setText("合计:" + decimalFormatTow.format(ultimaMoney));
            // The points labels are refreshed only once the footer has been built.
            if (tv_deductible_score != null) {
                BigDecimal bigDecimal1 = new BigDecimal(maxDeductibleAmount);
                double deductibleAmount = bigDecimal1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                tv_deductible_score.setText(deductibleAmount + "元");
                if (maxDeductibleAmount > 0) {
                    etOrderConfirmScore.setEnabled(true);
                    etOrderConfirmScore.setHint("");
                } else {
                    etOrderConfirmScore.setEnabled(false);
                    etOrderConfirmScore.setHint("不支持积分抵扣");
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit first clears the points deduction, so an emptied box means no points are
        // used.
        tvScoreDeductibleCount.setText("0.0");
        integralDeductibleAmount = 0d;
        if (!TextUtils.isEmpty(s)) {
            int score = Integer.valueOf(s.toString());
            // Entries above the points the user owns are replaced by that number. setText calls
            // this method again with the new value before the rest of this call continues.
            if (score > confirmOrderInfo.getMyInteger()) {
                score = confirmOrderInfo.getMyInteger();
                etOrderConfirmScore.setText(score + "");
                etOrderConfirmScore.setSelection(etOrderConfirmScore.length());
            }
            // The points are converted at the server's rate and rounded to two decimals.
            integralDeductibleAmount = score * confirmOrderInfo.getIntegerVsmoney();
            BigDecimal bigDecimal = new BigDecimal(integralDeductibleAmount);
            integralDeductibleAmount = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            // Anything above the per-item deduction cap is cut back to the cap at 100 points per
            // yuan, or to the points owned if that is fewer. For example, at a rate of 0.01 with a
            // 3.5 cap, typing 500 gives 5.00, so the box is rewritten to 350 and the nested call
            // works out 3.50.
            if (integralDeductibleAmount > maxDeductibleAmount) {
                int integral = (int) (maxDeductibleAmount * 100);
                if (integral > confirmOrderInfo.getMyInteger()) {
                    score = confirmOrderInfo.getMyInteger();
                    etOrderConfirmScore.setText(score + "");
                    etOrderConfirmScore.setSelection(etOrderConfirmScore.length());
                } else {
                    etOrderConfirmScore.setText(integral + "");
                    etOrderConfirmScore.setSelection(etOrderConfirmScore.length());
                }
            }
            // The nested call made by setText has already overwritten the field, so the label
            // shows the capped deduction.
            tvScoreDeductibleCount.setText(decimalFormatTow.format(integralDeductibleAmount));
        }
        // Runs on every edit, including an empty box, so the total always matches the current
        // points.
        setTotal();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the views of one order line row; initItemData fills them from the matching
     * OrderDetailVo.
     */
    class ViewHolder extends BaseViewHolder {
        ImageView ivCommodityIcon;
        TextView tvCommodityName;
        TextView tvCommodityPrice;
        TextView tv_commodity_spec;
        CommodityCountEditText ccetCommodityCount;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivCommodityIcon = (ImageView) itemView.findViewById(R.id.iv_commodity_icon);
            tvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            tvCommodityPrice = (TextView) itemView.findViewById(R.id.tv_commodity_price);
            tv_commodity_spec = (TextView) itemView.findViewById(R.id.tv_commodity_spec);
            ccetCommodityCount = (CommodityCountEditText) itemView.findViewById(R.id.ccet_commodity_count);
        }
    }

    /**
     * Has no views of its own; when initItemView runs it passes the row to initFooter, which
     * stores the footer views in the activity's fields.
     */
    class FooterViewHolder extends BaseViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            initFooter(itemView);
        }
    }

    /**
     * Keeps one order line's quantity in step with the shared totals. It remembers the last count
     * so each change can be turned into an increase or a decrease.
     */
    class CountTextWatcher implements TextWatcher {
        private int stock;
        private double price;
        private int commodityCount;
        private double diKou;

        private OrderDetailVo orderDetail;

        /**
         * Starts from the line's current quantity, so the first callback with the same count
         * changes neither total.
         */
        public CountTextWatcher(OrderDetailVo orderDetail) {
            this.price = orderDetail.getShopPrice();
            this.commodityCount = orderDetail.getShopNum();
            this.stock = orderDetail.getYuStock();
            this.diKou = orderDetail.getShopDikou();
            this.orderDetail = orderDetail;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 仅在列表静止时处理数量变化
            if (!TextUtils.isEmpty(s) && recyclerViewScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // The typed count is clamped to the remaining stock. This local variable hides the
                // stock field.
                int stock = Integer.valueOf(s.toString());
                if (stock > this.stock) {
                    stock = this.stock;
                }
                // Each change moves the raw total and the points cap by exactly one unit's price
                // and deduction, whatever the size of the change, so the count is expected to move
                // one step at a time.
                if (commodityCount < stock) {//说明相加
                    total += price;
                    maxDeductibleAmount += diKou;
                } else if (commodityCount > stock) {//说明相减
                    total -= price;
                    maxDeductibleAmount -= diKou;
                    // After a decrease, a points entry worth more than the new cap (at 100 points
                    // per yuan) is cut down to it. Rewriting the box runs the activity's points
                    // watcher again.
                    if (!TextUtils.isEmpty(etOrderConfirmScore.getText())) {
                        int integral = Integer.valueOf(etOrderConfirmScore.getText().toString());
                        if (integral > maxDeductibleAmount * 100) {
                            etOrderConfirmScore.setText("" + (int) (maxDeductibleAmount * 100));
                            etOrderConfirmScore.setSelection(etOrderConfirmScore.length());
                        }
                    }
                }
                // Runs for every accepted change, including one that leaves the count the same, so
                // the coupon count always reflects the new total.
                getAvailableCouponsCount();
                commodityCount = stock;
                // This OrderDetailVo is the same object held in the list data, so the new quantity
                // is what payAccount serializes.
                orderDetail.setShopNum(commodityCount);
                setTotal();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
