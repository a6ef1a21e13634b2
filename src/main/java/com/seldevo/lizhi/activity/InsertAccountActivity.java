/*
 * Collects a payout account from three text fields (holder, organisation and card number) and
 * submits it to the server as the INSERT_ACCOUNT request. All three fields report edits to this
 * activity, which enables the button once each one holds text. A click re-checks the fields,
 * copies them into the UserPayAccountVo made in initData and builds the request parameters. The
 * server's reply arrives through the two onEventMainThread overloads: success shows the message
 * and closes the screen, while failure only shows the message.
 */
package com.seldevo.lizhi.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.user.bean.vo.UserPayAccountVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.SignUtils;

import java.util.Map;

/**
 * 提现账户
 */
public class InsertAccountActivity extends BaseActivity implements View.OnClickListener, TextWatcher {


    private EditText userAccountEdit;
    private EditText insertOrgEdit;
    private EditText insertNumberEdit;
    private Button insert_withdraw_deposit_btn;
    /**
     * Created once in initData and reused for every submit, so a click relies on initData having
     * run first.
     */
    private UserPayAccountVo userPayAccountVo;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_insert_account);
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.lab_insert_in_account));
        userAccountEdit = (EditText) findViewById(R.id.userAccountEdit);
        insertOrgEdit = (EditText) findViewById(R.id.insertOrgEdit);
        insertNumberEdit = (EditText) findViewById(R.id.insertNumberEdit);
        insert_withdraw_deposit_btn = (Button) findViewById(R.id.insert_withdraw_deposit_btn);
        insert_withdraw_deposit_btn.setOnClickListener(this);
        userAccountEdit.addTextChangedListener(this);
        insertOrgEdit.addTextChangedListener(this);
        insertNumberEdit.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        userPayAccountVo = new UserPayAccountVo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == insert_withdraw_deposit_btn.getId()) {
            // Nothing in afterTextChanged disables the button again after a field is cleared, so
            // emptiness is checked once more here.
            if (TextUtils.isEmpty(userAccountEdit.getText()) || TextUtils.isEmpty(insertOrgEdit.getText()) || TextUtils.isEmpty(insertNumberEdit.getText())) {
                showLongToast(getString(R.string.lab_message_incomplete));
            } else {
                userPayAccountVo.setAccountCard(insertNumberEdit.getText().toString());
                userPayAccountVo.setAccountOrg(insertOrgEdit.getText().toString());
                userPayAccountVo.setAccountUser(userAccountEdit.getText().toString());
                insertPayMoney(userPayAccountVo);
            }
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
        // Runs after an edit to any of the three fields, since they share this watcher; the button
        // turns on only when every field is non-empty.
        if (userAccountEdit.length() > 0 && insertOrgEdit.length() > 0 && insertNumberEdit.length() > 0) {
            insert_withdraw_deposit_btn.setEnabled(true);
        }
    }

    private void insertPayMoney(UserPayAccountVo userPayAccountVo) {
        Map<String, Object> param = SignUtils.getParameters();
        // Dereferences the static BaseApplication.user, so a logged-in user must be set or this
        // throws.
        param.put("userAccount.userId", BaseApplication.user.getUserId());
        param.put("userAccount.accountCard", userPayAccountVo.getAccountCard());
        param.put("userAccount.accountOrg", userPayAccountVo.getAccountOrg());
        param.put("userAccount.accountUser", userPayAccountVo.getAccountUser());

        // The map is stored on the INSERT_ACCOUNT enum constant, which is a single shared
        // instance, and that same constant is what gets sent.
        RequestAction.INSERT_ACCOUNT.parameter.setParameters(param);
        sendPostRequest(RequestAction.INSERT_ACCOUNT);
    }

    public void onEventMainThread(ResponseSuccess responseSuccess) {

        // Only INSERT_ACCOUNT is handled; replies for any other action fall through the switch and
        // are ignored.
        switch (responseSuccess.getRequestAction()) {
            case INSERT_ACCOUNT:
                showLongToast(responseSuccess.getMessage());
                finish();
                break;
        }
    }

    public void onEventMainThread(ResponseFailure responseFailure) {
        switch (responseFailure.getRequestAction()) {
            case INSERT_ACCOUNT:
                showLongToast(responseFailure.getMessage());
                break;
        }
    }
}
