/*
 * Shows one order: a header with status, order number, payment method, avatar and address, a list
 * of its goods, a footer with the totals, and a bottom bar whose two buttons change meaning with
 * the order status. The order passed in the intent supplies the id, and each GET_ORDER_DETAIL
 * result replaces orderInfo, which the header, the rows and the click handlers all read. Every
 * server call goes out through sendPostRequest and returns through onRequestSuccess,
 * onRequestFailure and onRequestCompleted, each of which switches on the request action. Payment
 * branches on payType: 0 goes through payService, 1 goes through WeixinPayPort with its outcome
 * delivered as a local broadcast, and 3 pays from the balance after a payment-password check. Most
 * actions that change the order end by reloading it or by finishing with RESULT_OK.
 */
package com.seldevo.lizhi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseListActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.order.bean.vo.OrderDetailVo;
import com.seldevo.lizhi.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.lizhi.bean.order.bean.vo.PayTypeBeanVo;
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
import com.seldevo.lizhi.view.CircularImageView;
import com.seldevo.lizhi.view.ShowPayPwdDialog;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseListActivity {

    /**
     * Header views are inflated once in initHeaderView and filled by initHeaderData after each
     * successful detail load.
     */
    private View headerView;
    private TextView tvOrderStatus;
    private TextView tvOrderNumber;
    private RelativeLayout rlOrderDetailPayMethod;
    private TextView tvOrderPayMethod;
    private CircularImageView civOrderDetailUserHead;
    private TextView tvOrderDetailAddress;

    /**
     * Footer views come from the footer row's holder through initFooterView, so these fields are
     * set only once that row exists. initItemData writes the totals into these fields rather than
     * into the holder.
     */
    private View footerView;
    private TextView tv_order_detail_create_time;
    private TextView tvOrderDetailIntegralDeduction;
    private TextView tvOrderDetailCoupons;
    private TextView tvOrderDetailTotal;
    private TextView tvOrderDetailActualAmount;

    /**
     * Order status codes as returned by orderInfo.getStatus(). Codes 3 and 5 have no constant and
     * appear as literals in initHeaderData, initItemData and orderByGoodsTypes.
     */
    public static final int ORDER_STATUS_WAIT_PAY = 0;
    public static final int ORDER_STATUS_OVERDUE = -1;
    public static final int ORDER_STATUS_WAIT_RECEIVE = 2;

    private LinearLayout llOrderDetailBottom;
    private Button btnOrderDetailCancel;
    private Button btnOrderDetailGeneral;
    /**
     * Read from the "isCompleted" extra. When true, statuses 3 and 4 show the completed label, and
     * goods rows never have their comment button made visible.
     */
    private boolean isCompleted;
    /**
     * Starts as the parcelable passed in and is replaced by each GET_ORDER_DETAIL result. Click
     * handlers read status and pay type from it at click time, so they act on the most recently
     * loaded order.
     */
    private OrderInfoVo orderInfo;

    public static final int ORDER_STATUS_WAIT_DELIVERY = 1;
    public static final int ORDER_STATUS_WAIT_COMMENT = 4;

    /**
     * View types returned by getItemType. Any type other than TYPE_FOOTER gets the commodity
     * layout and a ViewHolder.
     */
    public static final int TYPE_COMMODITY_ITEM = 2;
    public static final int TYPE_FOOTER = 3;
    //微信支付 type
    public static final String WEIXIN_PAY_BACK_TYPE = "weixin.pay.by.type";
    /**
     * Must match the case in onActivityResult. The after-sale screen uses the literal request code
     * 100 instead.
     */
    private final int CODE_TO_COMMENT = 200;// 跳转商品评论的requestCode

    /**
     * Selects the payment branch in OnClickListener: 0 and 1 start those payment requests, 3
     * checks for a payment password, 2 does nothing, and any other value sends updatePayType(4).
     * It is set from orderInfo in initView and by the pay-type dialog, and a failed
     * GET_UPDATE_PAY_TYPE restores it from orderInfo.
     */
    private int payType = 0;//当前支付类型
    private int orderId;
    /**
     * Last result code taken from the payment broadcast. It starts at -2, and the receiver reads
     * -1 when the extra is absent.
     */
    private int weixinPayType = -2;
    /**
     * Created only on the payType 1 path. It is dismissed either by the broadcast receiver or when
     * WeixinPayPort.weixinPay returns false.
     */
    private ProgressDialog progressDialog;
    /**
     * True only when the IS_PAY_PASSWORD reply was exactly "YES". showDialogPwd uses it to choose
     * between the password entry dialog and the prompt to set a password.
     */
    private boolean isPayPwd = false;
    /**
     * Guards the IS_PAY_PASSWORD reply. It is set to true before each balance-pay check and to
     * false once the user chooses to go and set a password, after which a reply arriving opens no
     * dialog.
     */
    private boolean isHanvePwd = true;
    /**
     * Registered in initView and unregistered in onDestroy on the same lbm instance.
     */
    private CommoditySpecPopupWindowReceiver commoditySpecdReceiver;


    /**
     * Both bottom buttons get a new instance of the inner OnClickListener, which switches on the
     * view id and the current order status.
     */
    private void assignViews() {
        llOrderDetailBottom = (LinearLayout) findViewById(R.id.ll_order_detail_bottom);
        btnOrderDetailCancel = (Button) findViewById(R.id.btn_order_detail_cancel);
        btnOrderDetailGeneral = (Button) findViewById(R.id.btn_order_detail_general);

        btnOrderDetailCancel.setOnClickListener(new OnClickListener());
        btnOrderDetailGeneral.setOnClickListener(new OnClickListener());
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    protected void initView() {
        super.initView();
        // The title comes from a string resource; the rest of the screen stays empty until the
        // detail request returns.
        setTitleText(getResourceString(R.string.title_order_detail_activity));
        assignViews();
        initHeaderView();
        setNormalHeader(headerView);
        setEnableSwipeRefresh(false);
        // The "orderInfo" parcelable must be in the extras: payType and orderId are copied from it
        // at once, so a missing one fails here.
        isCompleted = getBoolean("isCompleted", false);
        orderInfo = (OrderInfoVo) getParcelable("orderInfo");
        payType = orderInfo.getPayType();
        orderId = orderInfo.getOrderId();
        // Kept hidden until the first detail load succeeds. onRequestSuccess then makes it visible
        // before initHeaderData adjusts it for the status.
        llOrderDetailBottom.setVisibility(View.GONE);
        //注册广播
        commoditySpecdReceiver = new CommoditySpecPopupWindowReceiver();
        IntentFilter filter = new IntentFilter(WEIXIN_PAY_BACK_TYPE);
        lbm.registerReceiver(commoditySpecdReceiver, filter);
    }

    @Override
    protected boolean isEnableLoadMore() {
        // The whole order arrives in one response, so there is no paging.
        return false;
    }

    @Override
    protected void initData() {
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        // Rows are separated by a 10dp band in #E7E7E7; DensityUtil converts the dp value to
        // pixels for the current screen.
        addItemDecoration(builder.size(DensityUtil.dip2px(this,10)).color(Color.parseColor("#E7E7E7")).build());
        requestOrderDetails();
        // Passes this activity and the name "reLoad", which matches the overridden reLoad method
        // below.
        clickReloadButton(this,"reLoad");
        //支付工具返回返回信息监听事件
        payService.setListener(new PayService.PayListener() {
            @Override
            public void onPaySuccess(String info) {
                if(helper!=null) {
                    btnOrderDetailGeneral.setEnabled(true);
                    showShortToast(info);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onPayError(String errInfo) {
                if(helper!=null) {
                    btnOrderDetailGeneral.setEnabled(true);
                    showShortToast(errInfo);
                }
            }
        });
    }

    @Override
    public void reLoad() {
        // Called for the retry button, after after-sale or comment results, after balance payment
        // and after a pay type change. The list itself is cleared in onRequestSuccess, not here.
        requestOrderDetails();
    }

    // 获取订单详情
    private void requestOrderDetails() {
        // Shows the loading state until onRequestSuccess calls emptyLoadSuccess or
        // onRequestFailure calls emptyLoadFailure.
        emptyLoading();
        Map<String, Object> params = SignUtils.getParameters();
        // Uses the orderId field copied in initView; that field does not change across reloads.
        params.put("orderInfo.orderId", orderId);
        RequestAction.GET_ORDER_DETAIL.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_ORDER_DETAIL);
    }

    private void initHeaderView() {
        // Inflated against recyclerView without attaching it; setNormalHeader in initView adds it
        // to the list.
        headerView = inflate(R.layout.layout_order_detail_header, recyclerView, false);
        tvOrderStatus = (TextView) headerView.findViewById(R.id.tv_order_status);
        tvOrderNumber = (TextView) headerView.findViewById(R.id.tv_order_number);
        rlOrderDetailPayMethod = (RelativeLayout) headerView.findViewById(R.id.rl_order_detail_pay_method);
        tvOrderPayMethod = (TextView) headerView.findViewById(R.id.tv_order_pay_method);
        civOrderDetailUserHead = (CircularImageView) headerView.findViewById(R.id.civ_order_detail_user_head);
        tvOrderDetailAddress = (TextView) headerView.findViewById(R.id.tv_order_detail_address);
    }
    /**
     * 余额支付
     */
    private void balancePay(String password){
        // Sends the user id, the password typed into ShowPayPwdDialog and the order number. The
        // reply is handled under GET_BALANCE_ACCOUNT, whose success reloads the order.
        Map<String,Object> params = SignUtils.getParameters();
        params.put("orderPayInfo.userId", BaseApplication.user.getUserId());
        params.put("orderPayInfo.payPwd",password);
        params.put("orderPayInfo.orderNo",orderInfo.getOrderNo());
        RequestAction.GET_BALANCE_ACCOUNT.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_BALANCE_ACCOUNT);
    }
    /**
     * 修改订单支付类型
     * @param payType
     */
    private void updatePayType(int payType){
        // The parameter shadows the field of the same name. Callers set the field first, because
        // onRequestCompleted reads the field to label the pay-method row.
        Map<String,Object> params = SignUtils.getParameters();
        params.put("orderInfo.payType", payType);
        params.put("orderInfo.orderId", orderInfo.getOrderId());
        RequestAction.GET_UPDATE_PAY_TYPE.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_UPDATE_PAY_TYPE);
    }

    /**
     * 判断用户是否设置过支付密码
     */
    private void isPayPwd(){
        // The reply is a string; onRequestSuccess treats only "YES" as having a password and then
        // calls showDialogPwd.
        Map<String,Object> params = SignUtils.getParameters();
        params.put("userInfo.userId", BaseApplication.user.getUserId());
        RequestAction.IS_PAY_PASSWORD.parameter.setParameters(params);
        sendPostRequest(RequestAction.IS_PAY_PASSWORD);
    }

    /**
     * 微信支付
     */
    private void weixinPay(OrderInfoVo orderInfoVo){
        // Adds its keys to the map returned by the action's own getParameters, whereas the other
        // requests here build a map with SignUtils and pass it to setParameters. The fee sent is
        // orderNeedPay and the remark is fixed to "shopPay".
        Map<String,Object> params = RequestAction.GET_WEIXIN_PAY.parameter.getParameters();
        params.put("tpWxPay.orderId",orderInfoVo.getOrderNo());
        params.put("tpWxPay.totalFee",orderInfoVo.getOrderNeedPay());
        params.put("tpWxPay.remark","shopPay");
        sendPostRequest(RequestAction.GET_WEIXIN_PAY);
    }

    /**
     * 弹出  提示没有密码的 dialog
     */
    private void showDialogPwd(){
        // The password dialog shows the amount due and passes the entered text to balancePay.
        // Closing it enables the general button.
        if(isPayPwd) {
            ShowPayPwdDialog show = new ShowPayPwdDialog(this);
            show.showDialog(orderInfo.getOrderNeedPay(),new ShowPayPwdDialog.OkDialog() {
                @Override
                public void onClickOk(String psd) {
                    balancePay(psd);
                }

                @Override
                public void onClickClose() {
                    btnOrderDetailGeneral.setEnabled(true);
                }
            });
        }else{
            // The positive button carries the cancel label and the negative button the confirm
            // label. Confirming opens SettingPayPasswordActivity and sets isHanvePwd to false;
            // cancelling sets it back to true and enables the general button.
            new AlertDialog.Builder(this).setTitle(getResourceString(R.string.tishi)).setMessage(getResourceString(R.string.no_pay_pwd)).setPositiveButton(getResourceString(R.string.lab_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isHanvePwd = true;
                    btnOrderDetailGeneral.setEnabled(true);
                }
            }).setNegativeButton(getResourceString(R.string.lab_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(SettingPayPasswordActivity.class);
                    isHanvePwd = false;
                }
            }).show();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. Code 100 comes from exitGoodsClick; CODE_TO_COMMENT also
        // passes RESULT_OK on, so the caller can refresh too.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 100:
                    reLoad();
                    break;
                case CODE_TO_COMMENT:
                    reLoad();
                    setResult(RESULT_OK);
                    break;
            }
        }
    }

    /**
     * 确认收货
     */
    private void confirmReceive() {
        // Only the confirm button acts. It shows a progress dialog, which onRequestCompleted
        // closes for REQUEST_CONFIRM_RECEIVE, and a successful reply finishes the screen with
        // RESULT_OK.
        DialogUtil.showDialog(this, getResourceString(R.string.tishi), getResourceString(R.string.queren_shouhuo), getResourceString(R.string.lab_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, Object> params = SignUtils.getParameters();
                ProgressDialogUtils.showProgressDialog(OrderDetailActivity.this, getResourceString(R.string.shouhuo_ing));
                params.put("orderInfo.orderId", orderInfo.getOrderId());
                RequestAction.REQUEST_CONFIRM_RECEIVE.parameter.setParameters(params);
                sendPostRequest(RequestAction.REQUEST_CONFIRM_RECEIVE);
            }
        }, getResourceString(R.string.lab_cancel), null);
    }



    // 查看物流信息
    private void seeLogistics() {
        Bundle bundle = new Bundle();
        // The express number of the loaded order is passed under the key "postId".
        bundle.putString("postId", orderInfo.getOrderExpressNo());
        startActivity(OrderLogisticsInfoActivity.class, bundle);
    }

    /**
     * Called from FooterViewHolder.initItemView. The footer's views are stored in activity fields
     * because there is one footer row.
     */
    private void initFooterView(View itemView) {
        footerView = itemView;
        tv_order_detail_create_time = (TextView) itemView.findViewById(R.id.tv_order_detail_create_time);
        tvOrderDetailIntegralDeduction = (TextView) itemView.findViewById(R.id.tv_order_detail_integral_deduction);
        tvOrderDetailCoupons = (TextView) itemView.findViewById(R.id.tv_order_detail_coupons);
        tvOrderDetailTotal = (TextView) itemView.findViewById(R.id.tv_order_detail_total);
        tvOrderDetailActualAmount = (TextView) itemView.findViewById(R.id.tv_order_detail_actual_amount);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_ORDER_DETAIL:
                // Rebuilds the list as the order's goods followed by one plain Object. That Object
                // is not an OrderDetailVo, so initItemData binds nothing from it in a ViewHolder.
                data.clear();
                emptyLoadSuccess();
                // Made visible before initHeaderData, which hides the bar again for statuses -1,
                // 3, 4 and 5.
                llOrderDetailBottom.setVisibility(View.VISIBLE);
                orderInfo = (OrderInfoVo) success.getResultContent();
                initHeaderData();
                data.addAll(orderInfo.getOrderDetailList());
                data.add(new Object());
                notifyDataChange();
                break;
            case REQUEST_ORDER_CANCEL_DETAIL:
            // Cancellation and receipt confirmation both show the message and finish with
            // RESULT_OK. Their progress dialog is closed in onRequestCompleted.
            case REQUEST_CONFIRM_RECEIVE:
                showShortToast(success.getMessage());
                setResult(RESULT_OK);
                finish();
                break;
            case GET_BALANCE_ACCOUNT:
                showShortToast(success.getMessage());
                btnOrderDetailGeneral.setEnabled(true);
                showShortToast(success.getMessage());
                reLoad();
                break;
            case GET_UPDATE_PAY_TYPE:
                showShortToast(success.getMessage());
                reLoad();
                break;
            case IS_PAY_PASSWORD:
                // Acts only while isHanvePwd is true. Any value other than "YES", including null,
                // counts as having no password.
                if(isHanvePwd){
                    String isPwd = (String) success.getResultContent();
                if("YES".equals(isPwd)){
                    isPayPwd = true;
                }else{
                    isPayPwd = false;
                }
                showDialogPwd();
            }
            break;
            case GET_WEIXIN_PAY:

                // If weixinPay returns false, the progress dialog is dismissed here. If it returns
                // true, the dialog stays up until the broadcast receiver dismisses it.
                WeixinBean weixinBean =(WeixinBean) success.getResultContent();
                WeixinPayPort weixinPayPort = WeixinPayPort.getWeixinPayPort();
                if(!weixinPayPort.weixinPay(this,weixinBean)){
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                }

                break;
            case SELECT_PAY_TYPE:
                // The unchecked cast assumes the result is a list of PayTypeBeanVo.
                List<PayTypeBeanVo>  payTypeBeanVoList  = (List<PayTypeBeanVo>)
                        success.getResultContent();
                showPayDialog(payTypeBeanVoList);
                break;
            case alipayOrderInfo:
                // The result string goes straight to payService.pay, and the outcome returns
                // through the listener set in initData.
                payService.pay(this, ((String) success.getResultContent()));
                break;
        }
    }



    private void showPayDialog(final List<PayTypeBeanVo>  payTypeBeanVoList){
        // Builds parallel arrays, where pays[i] is the label shown at row i and payTypes[i] is its
        // code. For example, with entries whose payNumber values are 0 and 3, tapping the second
        // row gives which = 1 and payTypes[1] = 3, so payType becomes 3 and updatePayType(3) is
        // sent.
        final int [] payTypes = new int[payTypeBeanVoList.size()];
        String [] pays = new String[payTypeBeanVoList.size()];
        for(int i = 0 ,size =payTypeBeanVoList.size(); i<size ; i++){
            payTypes[i] =payTypeBeanVoList.get(i).getPayNumber();
            pays[i] = payTypeBeanVoList.get(i).getPayType();
        }
        DialogInterface.OnClickListener onClickListener= new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Code 2 changes nothing, and codes outside 0 to 4 are ignored. Codes 0, 1 and 3
                // set the field and then request the update. Code 4 first asks for confirmation,
                // and only its confirm-labelled negative button makes the change.
                if(payTypes[which]==0){
                    payType = 0;
                    updatePayType(0);

                }else if(payTypes[which]==1){
                    payType =1;
                    updatePayType(1);

                }else if(payTypes[which]==2){

                }else if(payTypes[which]==3){
                    payType = 3;
                    updatePayType(3);

                }else if(payTypes[which]==4){
                    final AlertDialog alert = new AlertDialog.Builder(OrderDetailActivity.this)
                            .setTitle(null)
                            .setMessage(getResourceString(R.string.huodaofukuan_queding))
                            .setPositiveButton(getResourceString(R.string.lab_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setNegativeButton(getResourceString(R.string.lab_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    payType  = 4;
                                    updatePayType(4);
                                }
                            }).show();
                    // Applied after show(), so a tap outside this confirmation does not dismiss
                    // it.
                    alert.setCanceledOnTouchOutside(false);
                }
            }
        };
        Dialog payTypeDialog =  DialogUtil.showItemDialog(this,getResourceString(R.string.pay_type), pays,onClickListener);
        payTypeDialog.show();
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_ORDER_DETAIL:
                // Switches the list to the failure state, from which the reload button calls
                // reLoad.
                emptyLoadFailure();
                break;
            case REQUEST_ORDER_CANCEL_DETAIL:
            case REQUEST_CONFIRM_RECEIVE:
                showShortToast(failure.getMessage());
                break;
            // There is no break after this case, so a failed balance payment also runs the
            // GET_WEIXIN_PAY lines and shows the failure message.
            case GET_BALANCE_ACCOUNT:
                btnOrderDetailGeneral.setEnabled(true);
            case GET_WEIXIN_PAY:

                btnOrderDetailGeneral.setEnabled(true);
                showShortToast(failure.getMessage());
                break;
            case GET_UPDATE_PAY_TYPE:
                showShortToast(failure.getMessage());
                // Restores the field from the loaded order, so the next payment and the row label
                // use the pay type the server still holds.
                payType = orderInfo.getPayType();
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        RequestAction requestAction = complete.getRequestAction();
        switch (requestAction) {
            case REQUEST_ORDER_CANCEL_DETAIL:
            case REQUEST_CONFIRM_RECEIVE:
                // Closes the progress dialog opened by cancelOrder or confirmReceive.
                ProgressDialogUtils.closeProgressDialog(this);
                break;
            case GET_UPDATE_PAY_TYPE:
                // Labels the pay-method row from the field. Codes 0, 1, 3 and 4 have labels; 2 or
                // any other value leaves the text null. If onRequestFailure has already reset the
                // field, choosing 3 on an order of type 0 and failing shows the label for 0.
                String payTypeStr = null;
                if(payType==0){
                    payTypeStr = getResourceString(R.string.zhifubao);
                }else if(payType==3){
                    payTypeStr = getResourceString(R.string.qianbao);
                }else if(payType==4){
                    payTypeStr = getResourceString(R.string.huodaofukuan);
                }else if(payType == 1){
                    payTypeStr =getResourceString(R.string.weixin);
                }

                tvOrderPayMethod.setText(payTypeStr);
                break;
        }
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        // The type comes from getItemType: the footer gets FooterViewHolder, and everything else
        // gets ViewHolder.
        return type == TYPE_FOOTER ? new FooterViewHolder(itemView) : new ViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return type == TYPE_FOOTER ? R.layout.layout_order_detail_footer : R.layout.item_order_detail_commodity;
    }

    private void initHeaderData() {
        // Each case changes only the views it names; the other views keep their layout defaults or
        // the state left by an earlier load.
        if (orderInfo != null) {
            String orderStatusStr = null;
            switch (orderInfo.getStatus()) {
                case ORDER_STATUS_OVERDUE:// 已逾期
                    llOrderDetailBottom.setVisibility(View.GONE);
                    orderStatusStr = getResourceString(R.string.yiguoqi);
                    break;
                case ORDER_STATUS_WAIT_PAY:// 待付款
                    orderStatusStr = getResourceString(R.string.daizhifu);
                    // Awaiting payment: both buttons are visible, the general button is labelled
                    // pay, and the pay-method row becomes clickable to open the pay-type list.
                    btnOrderDetailGeneral.setVisibility(View.VISIBLE);
                    btnOrderDetailCancel.setVisibility(View.VISIBLE);
                    rlOrderDetailPayMethod.setVisibility(View.VISIBLE);
                    btnOrderDetailGeneral.setText(getResourceString(R.string.zhifu));
                    rlOrderDetailPayMethod.setOnClickListener(new OnClickListener());
                    break;
                case ORDER_STATUS_WAIT_DELIVERY:// 待发货
                    // Pay type 4 shows only the cancel button and keeps the pay-method row
                    // clickable. Any other pay type shows only the general button, labelled for a
                    // refund request.
                    if(orderInfo.getPayType()==4) {
                        llOrderDetailBottom.setVisibility(View.VISIBLE);
                        rlOrderDetailPayMethod.setVisibility(View.VISIBLE);
                        rlOrderDetailPayMethod.setOnClickListener(new OnClickListener());

                        btnOrderDetailGeneral.setVisibility(View.GONE);
                        btnOrderDetailCancel.setVisibility(View.VISIBLE);
                        btnOrderDetailCancel.setText(getResourceString(R.string.quxiao_dingdan));
                    }else{
                        llOrderDetailBottom.setVisibility(View.VISIBLE);
                        btnOrderDetailCancel.setVisibility(View.GONE);
                        btnOrderDetailGeneral.setVisibility(View.VISIBLE);
                        btnOrderDetailGeneral.setText(getResourceString(R.string.lab_exit_money));
                    }
                    orderStatusStr = getResourceString(R.string.daifahuo);
                    break;
                case ORDER_STATUS_WAIT_RECEIVE:// 待收货
                    // The cancel button opens logistics and the general button confirms receipt;
                    // OnClickListener maps them using the same status.
                    btnOrderDetailCancel.setVisibility(View.VISIBLE);
                    btnOrderDetailGeneral.setVisibility(View.VISIBLE);
                    btnOrderDetailGeneral.setText(getResourceString(R.string.lab_confirm_goods_receipt));
                    btnOrderDetailCancel.setText(getResourceString(R.string.lab_see_logistics));
                    orderStatusStr = getResourceString(R.string.daishouhuo);
                    break;
                case 3: // 已签收
                case ORDER_STATUS_WAIT_COMMENT:// 待评价
                    // For statuses 3 and 4 the bar is hidden, and the label depends on
                    // isCompleted.
                    llOrderDetailBottom.setVisibility(View.GONE);
                    if(isCompleted){
                        orderStatusStr =getResourceString(R.string.yiwancheng);
                    }else{
                        orderStatusStr = getResourceString(R.string.daipingjia);
                    }
                    break;
                case 5:// 已完成
                    // Status 5 sets no status text, so the status view gets null, as it does for
                    // any status not listed here.
                    llOrderDetailBottom.setVisibility(View.GONE);
                    break;
            }
            tvOrderStatus.setText(orderStatusStr);
            tvOrderNumber.setText(getResourceString(R.string.lab_order_no) + orderInfo.getOrderNo());
            String payMethod;
            // Pay type codes outside 0 to 4 fall back to the same label as 0.
            switch (orderInfo.getPayType()) {
                case 0: // 支付宝
                    payMethod = getResourceString(R.string.zhifubao);
                    break;
                case 1: // 微信
                    payMethod = getResourceString(R.string.weixin);
                    break;
                case 2: // 银联
                    payMethod = getResourceString(R.string.yinlian);
                    break;
                case 3:// 钱包
                    payMethod = getResourceString(R.string.qianbao);
                    break;
                case 4:// 货到付款
                    payMethod = getResourceString(R.string.huodaofukuan);
                    break;
                default:
                    payMethod = getResourceString(R.string.zhifubao);
                    break;
            }
            tvOrderPayMethod.setText(payMethod);
            imageLoader.displayImage(orderInfo.getUserAvatar(), civOrderDetailUserHead, BaseApplication.options);
            tvOrderDetailAddress.setText(orderInfo.getDsptAddress());
        }
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        // Only goods rows and the footer are bound here; the header is filled by initHeaderData.
        if (holder instanceof ViewHolder) {
            Object obj = data.get(position);
            if (obj instanceof OrderDetailVo) {
                OrderDetailVo orderDetail = (OrderDetailVo) obj;
                ViewHolder viewHolder = (ViewHolder) holder;
                // Each row opens its own commodity through a listener that captures the shop id at
                // bind time.
                viewHolder.itemView.setOnClickListener(new ClickToCommodityDetail(orderDetail.getShopId()));
                imageLoader.displayImage(orderDetail.getShopImg(), viewHolder.ivCommodityIcon, BaseApplication.options);
                viewHolder.tvCommodityName.setText(orderDetail.getShopName());
                // Price and quantity are concatenated as they are; for example, shopPrice 9.9 and
                // shopNum 2 show "￥9.9" and "x2".
                viewHolder.tvCommodityPrice.setText("￥" + orderDetail.getShopPrice());
                viewHolder.tvCommodityNum.setText("x" + orderDetail.getShopNum());
                viewHolder.tvCommoditySpec.setText(orderDetail.getShopSpecName());
                // The comment button appears only for statuses 4, 3 or 5, and only when
                // isCompleted is false. Goods already commented get a disabled button and no exit
                // button; the rest get a working comment button and go through orderByGoodsTypes.
                if ((orderInfo.getStatus() == ORDER_STATUS_WAIT_COMMENT || orderInfo.getStatus() == 3 || orderInfo.getStatus() == 5) && !isCompleted) {// 待评价
                    viewHolder.btn_commodity_to_comment.setVisibility(View.VISIBLE);
                    if (1 == orderDetail.getIsComment()) {
                        // 已评价
                        viewHolder.btn_commodity_to_comment.setEnabled(false);
                        viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.yipingjia));
                        viewHolder.btn_commodity_to_exit_goods.setVisibility(View.GONE);
                    } else {
                        // 未评价
                        viewHolder.btn_commodity_to_comment.setEnabled(true);
                        viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.pingjia));
                        viewHolder.btn_commodity_to_comment.setOnClickListener(new ClickCommentListener(orderId, orderDetail.getShopId(), orderDetail.getDetailId()));
                        orderByGoodsTypes(viewHolder,orderDetail);
                    }
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            // Amounts are concatenated as they are; for example, integralMoney 5.0 shows "￥-5.0"
            // and orderNeedPay 12.5 shows "￥12.5". The text goes into the footer fields set by
            // initFooterView.
            Double integralMoney = orderInfo.getIntegralMoney();
            Double couponsMoney = orderInfo.getCouponsMoney();
            tv_order_detail_create_time.setText(orderInfo.getCreateTime());
            tvOrderDetailIntegralDeduction.setText("￥-" + integralMoney);
            tvOrderDetailCoupons.setText("￥-" + couponsMoney);
            tvOrderDetailTotal.setText("￥" + orderInfo.getOrderTotal());
            tvOrderDetailActualAmount.setText("￥" + orderInfo.getOrderNeedPay());
        }
    }

    /**
     * 根据售后状态来进行设置按钮
     */
    private void orderByGoodsTypes(ViewHolder viewHolder,OrderDetailVo orderDetail) {
        // The exit button is shown only for statuses 4 and 3; status 5, which initItemData also
        // sends here, hides it. An isService value of 100 marks a gift, which gets no after-sale
        // option; otherwise serviceType 1 or 2 together with the isService code picks the label
        // and whether commenting is allowed.
        if(orderInfo.getStatus() ==ORDER_STATUS_WAIT_COMMENT
                ||orderInfo.getStatus()==3){
            viewHolder.btn_commodity_to_exit_goods.setVisibility(View.VISIBLE);
            //赠品  不予 售后  和 退换货
            if(orderDetail.getIsService()==100){//赠品
                viewHolder.btn_commodity_to_exit_goods.setVisibility(View.GONE);
                if (1 == orderDetail.getIsComment()) {
                    viewHolder.btn_commodity_to_comment.setEnabled(false);
                    viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.yipingjia));
                } else {
                    viewHolder.btn_commodity_to_comment.setEnabled(true);
                    viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.pingjia));
                }
                viewHolder.btn_commodity_to_exit_goods.setEnabled(true);
            }else if(orderDetail.getServiceType()==1&&orderDetail.getIsService()==0){//已申请售后申请
                viewHolder.btn_commodity_to_exit_goods.setText(getResourceString(R.string.daishenhe));
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);

                viewHolder.btn_commodity_to_comment.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.pingjia));

            }else if(orderDetail.getServiceType()==1&&orderDetail.getIsService()==1){// --审核通过，待退货
                viewHolder.btn_commodity_to_exit_goods.setText(getResourceString(R.string.daituihuo));
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);

                viewHolder.btn_commodity_to_comment.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.pingjia));

            }else if(orderDetail.getServiceType()==1&&orderDetail.getIsService()==2){//--待验货
                viewHolder.btn_commodity_to_exit_goods.setText(getResourceString(R.string.daiyanhuo));
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);

                viewHolder.btn_commodity_to_comment.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.pingjia));

            }else if(orderDetail.getServiceType()==1&&orderDetail.getIsService()==3){
                viewHolder.btn_commodity_to_exit_goods.setText(getResourceString(R.string.quedingtuihuo));
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);

                viewHolder.btn_commodity_to_comment.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.pingjia));

            }else if(orderDetail.getServiceType()==1&&orderDetail.getIsService()==-1){//商家审核--不通过
                viewHolder.btn_commodity_to_exit_goods.setText(getResourceString(R.string.bohuituihuo));
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);

                if (1== orderDetail.getIsComment()) {
                    viewHolder.btn_commodity_to_comment.setEnabled(false);
                    viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.yipingjia));
                } else {
                    viewHolder.btn_commodity_to_comment.setEnabled(true);
                    viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.pingjia));
                }

            }else if(orderDetail.getServiceType()==1&&orderDetail.getIsService()==-2){//商家验货后--- 不合格
                viewHolder.btn_commodity_to_exit_goods.setText(getResourceString(R.string.yanhuobohui));
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);

                viewHolder.btn_commodity_to_comment.setEnabled(true);
                viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.pingjia));
            }else if(orderDetail.getServiceType()==2&&orderDetail.getIsService()==0){//已申请售后申请-- 待审核
                viewHolder.btn_commodity_to_exit_goods.setText(getResourceString(R.string.daishenhe));
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);

                viewHolder.btn_commodity_to_comment.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.pingjia));

            }else if(orderDetail.getServiceType()==2&&orderDetail.getIsService()==1){// --审核通过，待退货
                viewHolder.btn_commodity_to_exit_goods.setText(getResourceString(R.string.daituihuo));
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);

                viewHolder.btn_commodity_to_comment.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.pingjia));

            }else if(orderDetail.getServiceType()==2&&orderDetail.getIsService()==3){
                viewHolder.btn_commodity_to_exit_goods.setText(getResourceString(R.string.daishouhuo));
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);

                viewHolder.btn_commodity_to_comment.setEnabled(false);
                viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.pingjia));

            }else if(orderDetail.getServiceType()==2&&orderDetail.getIsService()==-1){//    商家审核--不通过
                viewHolder.btn_commodity_to_exit_goods.setText(getResourceString(R.string.bohuituihuo));
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);

                if (1== orderDetail.getIsComment()) {
                    viewHolder.btn_commodity_to_comment.setEnabled(false);
                    viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.yipingjia));
                } else {
                    viewHolder.btn_commodity_to_comment.setEnabled(true);
                    viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.pingjia));
                }

            }else if(orderDetail.getServiceType()==2&&orderDetail.getIsService()==-2){//商家验货后--- 不合格

                viewHolder.btn_commodity_to_exit_goods.setText(getResourceString(R.string.bohuituihuo));
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);
                if (1== orderDetail.getIsComment()) {
                    viewHolder.btn_commodity_to_comment.setEnabled(false);
                    viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.yipingjia));
                } else {
                    viewHolder.btn_commodity_to_comment.setEnabled(true);
                    viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.pingjia));
                }
            }else if(orderDetail.getServiceType()==2&&orderDetail.getIsService()==4){
                //换货已收货
                viewHolder.btn_commodity_to_exit_goods.setText(getResourceString(R.string.yishouhuo));
                viewHolder.btn_commodity_to_exit_goods.setEnabled(false);
                if (1== orderDetail.getIsComment()) {
                    viewHolder.btn_commodity_to_comment.setEnabled(false);
                    viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.yipingjia));
                } else {
                    viewHolder.btn_commodity_to_comment.setEnabled(true);
                    viewHolder.btn_commodity_to_comment.setText(getResourceString(R.string.pingjia));
                }
            }
            // Listeners are attached for every row in these statuses, including rows whose buttons
            // are disabled. The exit button opens ExitGoodsActivity with request code 100.
            viewHolder.btn_commodity_to_comment.setOnClickListener(new ClickCommentListener(orderId, orderDetail.getShopId(), orderDetail.getDetailId()));
            //开启退换货功能
            viewHolder.btn_commodity_to_exit_goods.setOnClickListener(new exitGoodsClick(orderDetail.getDetailId()));
        } else {
            viewHolder.btn_commodity_to_exit_goods.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views of one goods row, looked up in initItemView.
     */
    class ViewHolder extends BaseViewHolder {
        ImageView ivCommodityIcon;
        TextView tvCommodityName;
        TextView tvCommodityPrice;
        TextView tvCommodityNum;
        TextView tvCommoditySpec;
        Button btn_commodity_to_comment,btn_commodity_to_exit_goods;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            // The ids must exist in item_order_detail_commodity, the layout getItemLayoutResId
            // returns for this type.
            ivCommodityIcon = (ImageView) itemView.findViewById(R.id.iv_commodity_icon);
            tvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            tvCommodityPrice = (TextView) itemView.findViewById(R.id.tv_commodity_price);
            tvCommodityNum = (TextView) itemView.findViewById(R.id.tv_commodity_num);
            tvCommoditySpec = (TextView) itemView.findViewById(R.id.tv_commodity_spec);
            btn_commodity_to_comment = (Button) itemView.findViewById(R.id.btn_commodity_to_comment);
            btn_commodity_to_exit_goods= (Button) itemView.findViewById(R.id.btn_commodity_to_exit_goods);
        }
    }

    /**
     * Keeps no views itself; it hands them to the activity's footer fields.
     */
    class FooterViewHolder extends BaseViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            initFooterView(itemView);
        }
    }

    @Override
    protected int getItemType(int position) {
        // Returns the footer type only when position equals data.size(); every other position is
        // treated as a goods row.
        return position == data.size() ? TYPE_FOOTER : TYPE_COMMODITY_ITEM;
    }
    // 跳转商品评价
    class ClickCommentListener implements View.OnClickListener {
        /**
         * The ids are captured per row at bind time, so the click opens the evaluation for that
         * row's goods.
         */
        private int orderId;
        private int shopId;
        private int orderDetailId;

        public ClickCommentListener(int orderId, int shopId, int orderDetailId) {
            this.orderId = orderId;
            this.shopId = shopId;
            this.orderDetailId = orderDetailId;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("shopId", shopId);
            bundle.putInt("orderId", orderId);
            bundle.putInt("orderDetailId", orderDetailId);
            // The result returns to onActivityResult under CODE_TO_COMMENT, which reloads the
            // order and sets RESULT_OK.
            startActivityForResult(UserEvaluateActivity.class, bundle, CODE_TO_COMMENT);
        }
    }
    class ClickToCommodityDetail implements View.OnClickListener {
        private int shopId;

        public ClickToCommodityDetail(int shopId) {
            this.shopId = shopId;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The commodity screen receives the id under the key "shopInfo.shopId".
            bundle.putInt("shopInfo.shopId", shopId);
            startActivity(CommodityDetailActivity.class, bundle);
        }
    }

    class OnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Status is read at click time from the latest loaded order, so each button acts on
            // the same status initHeaderData used to label it.
            int status = orderInfo.getStatus();
            switch (v.getId()) {
                case R.id.btn_order_detail_cancel:
                    if (status == ORDER_STATUS_WAIT_PAY) {// 取消订单
                        cancelOrder();
                    }else if(status == ORDER_STATUS_WAIT_DELIVERY){
                        // In the awaiting-delivery status, cancel acts only for pay type 4, which
                        // is the case where initHeaderData shows this button.
                        if(orderInfo.getPayType()==4) {
                            cancelOrder();
                        }
                    } else if (status == ORDER_STATUS_WAIT_RECEIVE) {// 查看物流
                        seeLogistics();
                    }
                    break;
                case R.id.btn_order_detail_general:
                    if (status == ORDER_STATUS_WAIT_PAY) {// 付款
                        // Uses the payType field rather than orderInfo's value, so a type picked
                        // in the dialog applies once the field is set. Value 0 asks the server for
                        // a payment string, and value 1 shows a progress dialog and then sends
                        // weixinPay.
                        if(payType==0){
                            Map<String,Object>param = SignUtils.getParameters();
                            param.put("orderInfoVo.orderNo",orderInfo.getOrderNo());
                            param.put("orderInfoVo.pay_from",orderInfo.getPay_from());
                            RequestAction.alipayOrderInfo.parameter.setParameters(param);
                            sendPostRequest(RequestAction.alipayOrderInfo);
                        }else if(payType==1){
                            progressDialog = new ProgressDialog(OrderDetailActivity.this);
                            progressDialog.setMessage(getResourceString(R.string.zhengzai_tijiao));
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            weixinPay(orderInfo);
                        }else if(payType==2){

                        }else if(payType==3){
                            // Resets the guard so that the IS_PAY_PASSWORD reply opens a dialog.
                            isHanvePwd = true;
                            isPayPwd();
                        }else{
                            // Any other value, including 4, asks the server to set pay type 4; on
                            // success the order is reloaded.
                            updatePayType(4);
                        }
                    } else if (status == ORDER_STATUS_WAIT_DELIVERY) {// 申请退款
                        // Passes the whole order to ApplyDetailsActivity under "orderInfos" and
                        // closes this screen without setting a result.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("orderInfos", orderInfo);
                        startActivity(ApplyDetailsActivity.class,bundle);
                        finish();
                    } else if (status == ORDER_STATUS_WAIT_RECEIVE) {// 确认收货
                        confirmReceive();
                    }
                    break;
                case R.id.rl_order_detail_pay_method:
                    // Sent with whatever parameters the action already holds. The list arrives
                    // under SELECT_PAY_TYPE in onRequestSuccess and is shown by showPayDialog.
                    sendPostRequest(RequestAction.SELECT_PAY_TYPE);
                    break;
            }
        }
    }

    //商品售后
    private class exitGoodsClick implements View.OnClickListener {

        private int detailId;
        private exitGoodsClick (int detailId){
            this.detailId = detailId;
        }
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("detailId",detailId);
            bundle.putParcelable("ExitGoodsOrderInfo",orderInfo);
            // Request code 100 matches the case in onActivityResult, so RESULT_OK from the
            // after-sale screen reloads the order.
            startActivityForResult(ExitGoodsActivity.class,bundle,100);
        }
    }
    /**
     * 取消订单
     */
    private void cancelOrder() {
        // The title is a literal string while the other texts come from resources. The progress
        // dialog appears only when the user confirms and is closed in onRequestCompleted.
        DialogUtil.showDialog(this, "提示", getResourceString(R.string.quxiao_order), getResourceString(R.string.lab_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProgressDialogUtils.showProgressDialog(OrderDetailActivity.this, getResourceString(R.string.quxiao_ing));
                Map<String, Object> params = SignUtils.getParameters();
                params.put("orderInfo.orderId", orderInfo.getOrderId());
                RequestAction.REQUEST_ORDER_CANCEL_DETAIL.parameter.setParameters(params);
                sendPostRequest(RequestAction.REQUEST_ORDER_CANCEL_DETAIL);
            }
        }, getResourceString(R.string.lab_cancel), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so the receiver does not outlive the screen.
        lbm.unregisterReceiver(commoditySpecdReceiver);
    }

    /**
     * 接收微信支付后返回的 状态+广播
     */
    class CommoditySpecPopupWindowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The progress dialog is dismissed for every broadcast delivered here, before the
            // action is checked.
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            if (WEIXIN_PAY_BACK_TYPE.equals(intent.getAction())) {
                // Value 0 reloads the order to show its new status; -1 and -2 enable the general
                // button; any other value changes nothing. A missing extra reads as -1.
                weixinPayType = intent.getIntExtra("weixinPayByType", -1);

                if(weixinPayType==0){
                    reLoad();
                }else if(weixinPayType==-2) {
                    btnOrderDetailGeneral.setEnabled(true);
                }else if(weixinPayType==-1){
                    btnOrderDetailGeneral.setEnabled(true);
                }
            }
        }
    }
}
