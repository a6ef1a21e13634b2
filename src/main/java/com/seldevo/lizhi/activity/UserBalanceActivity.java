/*
 * Shows the user's balance in a list header, with a paged list of balance changes below it.
 * reLoad, onRefresh and onLoadMore set the page counter and call getUserIntegralRecord, which
 * posts the user id and page number. onRequestSuccess fills the header and appends records,
 * clearing the list first on page 1, and onRequestCompleted redraws the list. The balance from the
 * last response is passed on to the recharge and withdraw screens, and coming back to this screen
 * refreshes from page 1.
 */
package com.seldevo.lizhi.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseListActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.integral.bean.vo.BalanceUpdateRecord;
import com.seldevo.lizhi.bean.user.bean.vo.UserBalanceRecordVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.view.MyTitleView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * @Package: com.seldevo.lizhi.activity
 * @Description: 用户余额页
 * <p>
 * 显示用户余额及余额使用记录
 */

public class UserBalanceActivity extends BaseListActivity implements View.OnClickListener {

    private View headerView;
    private TextView tv_user_balance;
    private Button btn_balance_recharge;
    private Button btn_withdraw_deposit;


    /**
     * Page to request; 1 means the list is rebuilt from scratch, and higher values append to it.
     */
    private int currentPageNum = 1;
    private BalanceUpdateRecord balanceUpdateRecord;
    /**
     * Last balance from the server, 0 until one arrives; onClick formats it for the next screens.
     */
    private double balanceMoney = 0;
    /**
     * Always two decimals, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat decimalFormatTow = new DecimalFormat("0.00");

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_balance);
    }

    @Override
    protected void initView() {
        super.initView();
        // The header holds the balance text and both buttons; setNormalHeader at the end of
        // initView hands it to the list.
        headerView = inflate(R.layout.layout_user_balance_header, recyclerView, false);
        tv_user_balance = (TextView) headerView.findViewById(R.id.tv_user_balance);
        btn_balance_recharge = (Button) headerView.findViewById(R.id.btn_balance_recharge);
        btn_withdraw_deposit = (Button) headerView.findViewById(R.id.btn_withdraw_deposit);
        btn_balance_recharge.setVisibility(View.VISIBLE);
        btn_balance_recharge.setOnClickListener(this);
        btn_withdraw_deposit.setVisibility(View.VISIBLE);
        btn_withdraw_deposit.setOnClickListener(this);
        setTitleMode(MyTitleView.TitleMode.EDITABLE);
        setTitleText(R.string.lab_my_balance);
        setEditButtonText("设置密码");
        // The title's edit button opens the pay-password screen, but only when isLogin() allows
        // it.
        setEditButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    startActivity(SettingPayPasswordActivity.class);
                }
            }
        });
        setNormalHeader(headerView);
    }

    @Override
    protected void initData() {
        // Drops old rows when starting at page 1; reLoad then shows the loading state and requests
        // that page.
        if (currentPageNum == 1) {
            data.clear();
        }
        reLoad();
    }

    @Override
    protected boolean isEnableEmptyView() {
        return false;
    }

    @Override
    public void onRequestSuccess(ResponseSuccess resultSuccess) {
        switch (resultSuccess.getRequestAction()) {
            case GET_USER_BALANCE_RECORD:
                // Page 1 replaces the list; later pages keep the earlier rows and add to them.
                if (currentPageNum == 1) {
                    data.clear();
                }
                balanceUpdateRecord = (BalanceUpdateRecord) resultSuccess.getResultContent();
                // A missing record or money value shows "0" and leaves balanceMoney at its
                // previous value.
                if (balanceUpdateRecord != null&&balanceUpdateRecord.getUserMoney()!=null) {
                    tv_user_balance.setText(""+decimalFormatTow.format(balanceUpdateRecord.getUserMoney()));
                    balanceMoney = balanceUpdateRecord.getUserMoney();
                } else {
                    tv_user_balance.setText("0");
                }
                // A null or empty record list adds nothing, so loading past the last page leaves
                // the rows as they are.
                List<UserBalanceRecordVo> userBalanceRecordVoList = balanceUpdateRecord != null ? balanceUpdateRecord.getuserMoneyRecordList() : null;
                if (userBalanceRecordVoList != null && userBalanceRecordVoList.size() > 0) {
                    data.addAll(userBalanceRecordVoList);
                }
                emptyLoadSuccess();
                break;
            default:

                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure resultFailure) {
        switch (resultFailure.getRequestAction()) {

            default:

                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete resultComplete) {
        switch (resultComplete.getRequestAction()) {
            case GET_USER_BALANCE_RECORD:
                // Redraws the rows and hides the empty view, which this screen also turns off
                // through isEnableEmptyView.
                notifyDataChange();
                recyclerView.hideEmptyView();
                break;
            default:

                break;
        }
    }

    /**
     * Posts the signed base parameters plus the user id and currentPageNum; BaseApplication.user
     * must already be set.
     */
    private void getUserIntegralRecord() {
        Map<String, Object> map = SignUtils.getParameters();
        map.put("userId", BaseApplication.user.getUserId());
        map.put("pageNum", currentPageNum);
        RequestAction.GET_USER_BALANCE_RECORD.parameter.setParameters(map);
        sendPostRequest(RequestAction.GET_USER_BALANCE_RECORD);
    }

    @Override
    public void reLoad() {
        emptyLoading();
        getUserIntegralRecord();
    }

    @Override
    public void onClick(View v) {
        // Both buttons get the same bundle; for example, a balanceMoney of 8.456 is passed as
        // "8.46".
        Bundle args = new Bundle();
        args.putString("userBalance", "" + decimalFormatTow.format(balanceMoney));
        switch (v.getId()) {
            case R.id.btn_balance_recharge:
                startActivity(UserRechargeActivity.class, args);
                break;
            case R.id.btn_withdraw_deposit:
                startActivity(UserWithdrawDepositActivity.class, args);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onRefresh();
    }


    @Override
    protected void initItemData(BaseViewHolder baseViewHolder, int position) {
        UserBalanceViewHolder holder = (UserBalanceViewHolder) baseViewHolder;
        UserBalanceRecordVo vo = (UserBalanceRecordVo) data.get(position);
        String sign = "";
        // Record type 0 is shown as income, with a plus sign and the income colour; any other type
        // is a deduction with a minus sign, e.g. type 1 with 20 shows "-20.00".
        if (vo.getRecordType() == 0) {
            sign = "+";
            holder.tv_balance_change_count.setTextColor(getResourceColor(R.color.text_general_income_color));
        } else {
            sign = "-";
            holder.tv_balance_change_count.setTextColor(getResourceColor(R.color.text_general_balance_color));
        }
        holder.tv_balance_change_reason.setText(vo.getRecordWhy());
        holder.tv_balance_change_count.setText(sign + decimalFormatTow.format(vo.getrecordMoney()));
        holder.tv_balance_change_time.setText(vo.getCreateTime());
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resetting to page 1 makes onRequestSuccess replace the old rows.
        currentPageNum = 1;
        getUserIntegralRecord();
    }

    @Override
    public void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
        super.onLoadMore(itemsCount, maxLastVisiblePosition);
        // The next page's response is appended, because only page 1 clears the list.
        currentPageNum++;
        getUserIntegralRecord();
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
        // This header holder binds no data; its layout is shown as it is.
        View commodityMainView = inflate(R.layout.header_balance_record, parent, false);

        return new UserBalanceHeaderViewHolder(commodityMainView);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindHeaderViewHolder(holder, position);
    }

    @Override
    protected boolean isEnableLoadMore() {
        return true;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new UserBalanceViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_in_out_record;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class UserBalanceViewHolder extends BaseViewHolder {
        TextView tv_balance_change_reason;
        TextView tv_balance_change_count;
        TextView tv_balance_change_time;

        public UserBalanceViewHolder(View view) {
            super(view);
        }

        @Override
        public void initItemView(View itemView) {
            tv_balance_change_reason = (TextView) itemView.findViewById(R.id.tv_balance_change_reason);
            tv_balance_change_count = (TextView) itemView.findViewById(R.id.tv_balance_change_count);
            tv_balance_change_time = (TextView) itemView.findViewById(R.id.tv_balance_change_time);
        }
    }

    class UserBalanceHeaderViewHolder extends BaseViewHolder {

        public UserBalanceHeaderViewHolder(View view) {
            super(view);
        }

        @Override
        public void initItemView(View itemView) {

        }
    }
}
