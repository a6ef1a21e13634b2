/*
 * Lets a logged-in user top up their balance: they pick a payment type from a server-supplied
 * list, type an amount and submit. Submitting sends REQUEST_CONFIRM_MONEY, and the pay type in its
 * response picks the channel: 1 fetches Alipay order info and hands it to payService, 2 fetches
 * WeChat pay parameters and launches WeixinPayPort. Alipay results come back through the
 * payService listener set in initData, and WeChat results through the local broadcast
 * "weixin.pay.by.type". On each of these paths the progress dialog is dismissed, and the screen
 * either finishes or re-enables the submit button.
 */
package com.seldevo.lizhi.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.order.bean.vo.PayTypeBeanVo;
import com.seldevo.lizhi.bean.user.bean.vo.UserRechargeVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.service.PayService;
import com.seldevo.lizhi.service.weixinpay.WeixinBean;
import com.seldevo.lizhi.service.weixinpay.WeixinPayPort;
import com.seldevo.lizhi.utils.SignUtils;

import java.util.List;
import java.util.Map;

public class UserRechargeActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText insert_recharge_money_text;
    private TextView user_recharge_money_text;
    private TextView user_recharge_name_text;

    private Button recharge_btn;

    /**
     * Last amount parsed from the input; it is set only in onClick, just before loadMoney reads
     * it.
     */
    private Double money = 0.0;
    /**
     * 0 means no pay type chosen yet; otherwise it holds the server id picked in showPayDialog and
     * is sent with the confirm request.
     */
    private int payType = 0;
    private UserRechargeVo userRechargeVo;
    private ProgressDialog progressDialog;

    /**
     * -2 until a WeChat result broadcast arrives; the receiver stores -1 when the broadcast has no
     * "weixinPayByType" extra.
     */
    private int weixinPayType = -2;
    private WeixinPayTypeReceiver weixinPayTypeReceiver;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_recharge);
    }

    private RelativeLayout uer_pay_recharge_list;

    @Override
    protected void initView() {
        setTitleText(getString(R.string.lab_rechargeable));

        insert_recharge_money_text = (EditText) findViewById(R.id.insert_recharge_money_text);
        user_recharge_money_text = (TextView) findViewById(R.id.user_recharge_money_text);
        user_recharge_name_text = (TextView) findViewById(R.id.user_recharge_name_text);
        recharge_btn = (Button) findViewById(R.id.recharge_btn);
        uer_pay_recharge_list = (RelativeLayout) findViewById(R.id.uer_pay_recharge_list);

        recharge_btn.setOnClickListener(this);
        insert_recharge_money_text.addTextChangedListener(this);
        uer_pay_recharge_list.setOnClickListener(this);

        weixinPayTypeReceiver = new WeixinPayTypeReceiver();
        IntentFilter filter = new IntentFilter("weixin.pay.by.type");
        // Registered on lbm here and unregistered in onDestroy, so both calls must stay paired.
        lbm.registerReceiver(weixinPayTypeReceiver, filter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The submit button is disabled while a payment runs and only the callbacks re-enable it,
        // so coming back to this screen re-enables it in case none of them fired.
        if (recharge_btn != null) {
            recharge_btn.setEnabled(true);
        }
    }

    @Override
    protected void initData() {
        // 第一次无值时设置为 0.00
        sharedPreferencesUtils.saveString("userBalance", getString("userBalance", "0.00"));
        // Reads the value the line above has just written, so the label always gets a value,
        // "0.00" at the least.
        user_recharge_money_text.setText(sharedPreferencesUtils.getString("userBalance"));
        // Handles Alipay results: both callbacks dismiss the progress dialog and re-enable the
        // button, and only success returns RESULT_OK and closes the screen.
        payService.setListener(new PayService.PayListener() {
            @Override
            public void onPaySuccess(String info) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                recharge_btn.setEnabled(true);
                showShortToast(info);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onPayError(String errInfo) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                recharge_btn.setEnabled(true);
                showShortToast(errInfo);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uer_pay_recharge_list:
                sendPostRequest(RequestAction.findUserRechargeType);
                break;

            case R.id.recharge_btn: // 提交充值
                try {
                    // The pay type is checked before the amount, so with no type chosen the amount
                    // is not parsed at all.
                    if (payType == 0) {
                        showShortToast(getResourceString(R.string.lab_pay_type));
                        return;
                    }
                    // Empty or non-numeric text makes parseDouble throw, and the catch below shows
                    // lab_money_error.
                    money = Double.parseDouble(insert_recharge_money_text.getText().toString());
                    // Accepts 0.01 up to but not including 10000: 9999.99 passes, while 10000 and
                    // 0.001 are both rejected.
                    if (money < 0.01 || money >= 10000) {
                        showShortToast("充值金额超出范围");
                        return;
                    }
                    // Disabled before the request goes out so that repeated taps can't submit
                    // twice.
                    recharge_btn.setEnabled(false);
                    loadMoney();
                } catch (Exception e) {
                    showShortToast(getString(R.string.lab_money_error));
                }
                break;
            default:

        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = insert_recharge_money_text.length();
        // The button is enabled exactly when the field holds at least one character.
        recharge_btn.setEnabled(length > 0);
    }

    private void loadMoney() {
        // After the range check in onClick the amount is at least 0.01 here.
        if (money != 0 && money != null) {
            // Adds user id, amount and pay type to the map from SignUtils.getParameters() and
            // stores it on the request before sending it.
            Map<String, Object> param = SignUtils.getParameters();
            param.put("userMoneyIn.userId", BaseApplication.user.getUserId());
            param.put("userMoneyIn.moneyIn", money);
            param.put("userMoneyIn.payType", payType);
            RequestAction.REQUEST_CONFIRM_MONEY.parameter.setParameters(param);
            sendPostRequest(RequestAction.REQUEST_CONFIRM_MONEY);
            // Shown once the request has been sent; failures, the pay listener or the WeChat
            // broadcast dismiss it.
            progressDialog = new ProgressDialog(UserRechargeActivity.this);
            progressDialog.setMessage("请稍候... ...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        List<PayTypeBeanVo> payTypeBeanVoList;
        switch (success.getRequestAction()) {
            // 确认充值金额后按支付方式发起支付
            case REQUEST_CONFIRM_MONEY:
                userRechargeVo = (UserRechargeVo) success.getResultContent();
                // 1 sends Alipay using moneyinNo as the order number; 2 goes to WeChat with the
                // same record.
                if (userRechargeVo.getPayType() == 1) {
                    Map<String, Object> param = SignUtils.getParameters();
                    param.put("orderInfoVo.orderNo", userRechargeVo.getMoneyinNo());
                    param.put("orderInfoVo.pay_from", userRechargeVo.getPay_from());
                    RequestAction.alipayOrderInfo.parameter.setParameters(param);
                    sendPostRequest(RequestAction.alipayOrderInfo);
                } else if (userRechargeVo.getPayType() == 2) {
                    weixinPay(userRechargeVo);
                }
                break;

            case GET_WEIXIN_PAY:
                WeixinBean weixinBean = (WeixinBean) success.getResultContent();
                WeixinPayPort weixinPayPort = WeixinPayPort.getWeixinPayPort();
                // If the WeChat launch reports false, the dialog and button are reset here so the
                // user can try again.
                if (!weixinPayPort.weixinPay(this, weixinBean)) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    recharge_btn.setEnabled(true);
                }
                break;

            case findUserRechargeType:
                // Builds two parallel arrays, so index i pairs a type's display name with its id
                // for the chooser.
                payTypeBeanVoList = (List<PayTypeBeanVo>) success.getResultContent();

                final String[] payTypes = new String[payTypeBeanVoList.size()];
                final int[] payTypeIds = new int[payTypeBeanVoList.size()];

                for (int i = 0; i < payTypeBeanVoList.size(); i++) {
                    payTypes[i] = payTypeBeanVoList.get(i).getRechargetypeName();
                    payTypeIds[i] = payTypeBeanVoList.get(i).getRechargetypeId();
                }
                showPayDialog(payTypes, payTypeIds);
                break;

            case alipayOrderInfo:
                // The result content is the order string passed to payService; the outcome arrives
                // at the listener set in initData.
                payService.pay(this, (String) success.getResultContent());
                break;
            default:

        }
    }

    private void showPayDialog(final String[] payTypes, final int[] payTypeIds) {
        new AlertDialog.Builder(this)
                .setTitle("请选择支付方式")
                .setItems(payTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes both arrays, so the label shown and the stored id always
                        // belong to the same entry.
                        payType = payTypeIds[which];
                        user_recharge_name_text.setText(payTypes[which]);
                    }
                }).show();
    }

    private void weixinPay(UserRechargeVo userRechargeVo) {
        // Fills the map this request already holds instead of building a new one as loadMoney
        // does.
        Map<String, Object> params = RequestAction.GET_WEIXIN_PAY.parameter.getParameters();
        params.put("tpWxPay.orderId", userRechargeVo.getMoneyinNo());
        params.put("tpWxPay.totalFee", userRechargeVo.getMoneyIn());
        params.put("tpWxPay.remark", "czPay");
        sendPostRequest(RequestAction.GET_WEIXIN_PAY);
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        // Failures of the three payment requests reset the dialog and button and show the server
        // message; IS_PAY_PASSWORD only shows its message, and other actions are ignored.
        switch (failure.getRequestAction()) {
            case REQUEST_CONFIRM_MONEY:
            case alipayOrderInfo:
            case GET_WEIXIN_PAY:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                recharge_btn.setEnabled(true);
                showLongToast(failure.getMessage());
                break;
            // 是否设置支付密码
            case IS_PAY_PASSWORD:
                showLongToast(failure.getMessage());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lbm.unregisterReceiver(weixinPayTypeReceiver);
    }

    class WeixinPayTypeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("weixin.pay.by.type".equals(intent.getAction())) {
                // 0 closes the screen; any other value, including -1 for a missing extra,
                // re-enables the button for another try.
                weixinPayType = intent.getIntExtra("weixinPayByType", -1);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (weixinPayType == 0) {
                    finish();
                } else if ((recharge_btn != null)) {
                    recharge_btn.setEnabled(true);
                }
            }
        }
    }
}
