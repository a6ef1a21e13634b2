/*
 * A withdrawal screen that checks on start whether the user has a payment password and, if not,
 * opens password setup and closes itself. It prefills the amount from the launch extras and shows
 * the stored balance. The user picks a payout account from a list screen (request code 13) and
 * enters an amount. Submit checks the amount and opens a password dialog whose OK sends the
 * withdrawal request. Server replies arrive as EventBus events on the main thread. `money`, set at
 * submit, and `accountId`, set by the account result, are the shared state that `loadMoney` reads.
 */
package com.seldevo.lizhi.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.seldevo.lizhi.bean.user.bean.vo.UserPayAccountVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.view.ShowPayPwdDialog;

import java.util.Map;

/**
 * 提现
 *
 */
public class UserWithdrawDepositActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText insert_money_text;//输入框
    private TextView testView;//账户余额
    private Button withdraw_deposit_btn;//提交
    private TextView user_name_text;//账户类型
    private TextView user_money_text;//账户金额
    private RelativeLayout pwd_relative,uer_pay_account_list,userPwd;

    private UserPayAccountVo userPayAccountVo;
    private Double money = 0.0;
    /**
     * -1 means no account has been chosen yet; `loadMoney` refuses to send while it stays -1.
     */
    private int accountId = -1;
    private boolean isShowDialog = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_withdraw_deposit);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.lab_withdraw_deposit));
        insert_money_text = (EditText) findViewById(R.id.insert_money_text);
        user_name_text = (TextView) findViewById(R.id.user_name_text);
        user_money_text = (TextView) findViewById(R.id.user_money_text);
        testView = (TextView) findViewById(R.id.testView);
        withdraw_deposit_btn = (Button) findViewById(R.id.withdraw_deposit_btn);
        uer_pay_account_list = (RelativeLayout) findViewById(R.id.uer_pay_account_list);


        uer_pay_account_list.setOnClickListener(this);
        withdraw_deposit_btn.setOnClickListener(this);
        insert_money_text.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        // The request is asynchronous; its answer is handled by the
        // `onEventMainThread(ResponseSuccess)` overload under IS_PAY_PASSWORD.
        isPayPassword();
        // Copies the "userBalance" launch extra (default "0.0") into the "MallConfigs"
        // preferences, where `insertMoneyText` reads it back.
        sharedPreferencesUtils.saveString("userBalance", getString("userBalance", "0.0"));
        insertMoneyText();
    }

    private void insertMoneyText() {
        // Prefills only when the extra differs from its default: an extra of 12.5 gives "12.5",
        // while a missing extra gives "0.0" and leaves the field as it is.
        if (!("0.0").equals("" + getDouble("WithdrawMoney", 0.0)))
            insert_money_text.setText("" + getDouble("WithdrawMoney", 0.0));
        user_money_text.setText(sharedPreferencesUtils.getString("userBalance"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 13 matches the request code used when opening the account list; `data` is null when that
        // screen returns without setting a result.
        if (requestCode == 13 && data != null) {
            Bundle b = data.getBundleExtra("bundleAccount");
            if (b.getParcelable("UserPayAccountVo") != null) {
                userPayAccountVo = b.getParcelable("UserPayAccountVo");
                // Shows the account as "org:card"; a non-empty label is one of the two conditions
                // for enabling submit.
                user_name_text.setText(userPayAccountVo.getAccountOrg() + ":" + userPayAccountVo.getAccountCard());
                accountId = userPayAccountVo.getAccountId();
            }
        }
        // Runs for every returned result, so the prefill and balance are refreshed even when no
        // account came back.
        insertMoneyText();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uer_pay_account_list://选择账号
                startActivityForResult(UserPayAccountListActivity.class, 13);
                break;
            case R.id.withdraw_deposit_btn://提交
                try {
                    // Empty or partial input such as "." fails to parse, shows a toast and leaves
                    // the switch without opening the dialog.
                    money = Double.parseDouble(insert_money_text.getText().toString());
                } catch (NumberFormatException e) {
                    showShortToast(getString(R.string.lab_money_error));
                    break;
                }
                // Both bounds are exclusive: 0.01 and 9999.99 pass, while 0 and 10000 show the
                // out-of-range toast.
                if (10000 > money && money > 0.00d) {
                    ShowPayPwdDialog showPayPwdDialog = new ShowPayPwdDialog(this);
                    // The dialog is given the amount; on OK the typed password goes straight to
                    // `loadMoney`, and closing it does nothing.
                    showPayPwdDialog.showDialog(money, new ShowPayPwdDialog.OkDialog() {
                        @Override
                        public void onClickOk(String pwd) {
                            loadMoney(pwd);
                        }

                        @Override
                        public void onClickClose() {

                        }
                    });
                    isShowDialog = true;
                } else {
                    showShortToast("提现金额超出范围");
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ResponseSuccess event) {
        switch (event.getRequestAction()) {
            case WITHDRAW_DEPOSIT:
                showLongToast(event.getMessage());
                finish();
                break;
            case IS_PAY_PASSWORD:
                // The result content is read as a String; any value other than "YES" opens
                // password setup with settingPwdType 1 and finishes this screen.
                if (!((String) event.getResultContent()).equals("YES")) {
                    Bundle b = new Bundle();
                    b.putInt("settingPwdType", 1);
                    startActivity(SettingPasswordTypeActivity.class, b);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Failures only show the server message, and the screen stays open for another try.
     */
    public void onEventMainThread(ResponseFailure event) {
        switch (event.getRequestAction()) {
            case WITHDRAW_DEPOSIT:
                showLongToast(event.getMessage());
                break;
            case IS_PAY_PASSWORD:
                showLongToast(event.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int money_size = insert_money_text.length();
        if (money_size > 0) {
            Bundle b = new Bundle();
            try {
                b.putDouble("WithdrawMoney", Double.parseDouble(insert_money_text.getText().toString()));
            } catch (NumberFormatException e) {
                // 只输入了"."等还不成数字的内容
            }
        }

        int accountName_size = user_name_text.length();
        // Lengths here are read before the edit is applied; `afterTextChanged` repeats the check
        // on the new text, so its result is the one that sticks.
        withdraw_deposit_btn.setEnabled(money_size > 0 && accountName_size > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int money_size = insert_money_text.length();
        if (money_size > 0) {
            Bundle b = new Bundle();
            try {
                b.putDouble("WithdrawMoney", Double.parseDouble(insert_money_text.getText().toString()));
            } catch (NumberFormatException e) {
                // 只输入了"."等还不成数字的内容
            }
        }
        int accountName_size = user_name_text.length();
        // Submit is enabled only when both the amount field and the account label hold text.
        withdraw_deposit_btn.setEnabled(money_size > 0 && accountName_size > 0);
    }

    protected void isPayPassword() {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("userInfo.userId", BaseApplication.user.getUserId());
        // The user id is added before the parameters are signed and encrypted, then stored on the
        // shared IS_PAY_PASSWORD action before sending.
        SignUtils.createEncryptionParam(params);
        RequestAction.IS_PAY_PASSWORD.parameter.setParameters(params);
        sendPostRequest(RequestAction.IS_PAY_PASSWORD);
    }

    private void loadMoney(String pwd) {
        // Needs a non-zero amount and a chosen account. Otherwise it shows a toast and disables
        // submit until the next text change enables it again.
        if (money != 0.0 && money != null && accountId != -1) {
            Map<String, Object> params = SignUtils.getParameters();
            params.put("userMoneyOut.userId", BaseApplication.user.getUserId());
            params.put("userMoneyOut.moneyOut", this.money);
            params.put("userMoneyOut.payPwd", pwd);
            params.put("userMoneyOut.accountId", accountId);
            // The parameters are kept on the shared WITHDRAW_DEPOSIT action constant, which
            // `sendPostRequest` then sends.
            RequestAction.WITHDRAW_DEPOSIT.parameter.setParameters(params);
            sendPostRequest(RequestAction.WITHDRAW_DEPOSIT);
        } else {
            showLongToast(getString(R.string.lab_money_error));
            withdraw_deposit_btn.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
