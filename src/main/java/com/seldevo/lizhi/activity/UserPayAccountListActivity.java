/*
 * Lists the signed-in user's payout accounts. The user can add one, delete one after confirming,
 * or tap one to return it to the caller. loadPayMoney posts SELECT_ACCOUNT with the user id. The
 * onEventMainThread handlers get the success, failure and completion events, replace the list and
 * redraw it. A successful delete, or a return from InsertAccountActivity, calls reLoad to fetch
 * the whole list again. Load-more is off and currentPageNum is only ever set to 1, so every list
 * response replaces the rows.
 */
package com.seldevo.lizhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseListActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.user.bean.vo.UserPayAccountVo;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.DialogUtil;
import com.seldevo.lizhi.utils.SignUtils;

import java.util.List;
import java.util.Map;

/**
 * 选择账户
 */

@SuppressWarnings("unchecked")
public class UserPayAccountListActivity extends BaseListActivity implements View.OnClickListener {

	private Button insertAccountBtn;
	/**
	 * Only ever 1 here, so each SELECT_ACCOUNT success clears the old rows first.
	 */
	private int currentPageNum = 1;
	/**
	 * Scratch field that each bind and each tap overwrite; it holds whichever row was touched
	 * last.
	 */
	private UserPayAccountVo userPayAccountVo;
	private Bundle bundle;

	@Override
	protected void initView() {
		super.initView();
		setTitleText(getString(R.string.lab_select_account));
		insertAccountBtn = (Button) findViewById(R.id.insertAccountBtn);
		insertAccountBtn.setOnClickListener(this);
		bindEmptyView(recyclerView);
	}

	@Override
	protected BaseViewHolder getViewHolder(View itemView, int type) {
		return new ViewHolder(itemView);
	}

	@Override
	protected int getItemLayoutResId(int type) {
		return R.layout.item_withdraw_deposit;
	}

	@Override
	protected void initItemData(BaseViewHolder holder, int position) {
		// Rebinding a row replaces the shared field, so the delete listener below keeps its own
		// copy of the account.
		userPayAccountVo = (UserPayAccountVo) data.get(position);
		ViewHolder viewHolder = (ViewHolder) holder;
		viewHolder.user_acount_text.setText(userPayAccountVo.getAccountOrg());
		viewHolder.user_card_text.setText(userPayAccountVo.getAccountCard());
		// A fresh listener is made on each bind, taking the account at this position when it is
		// bound.
		viewHolder.delete_card_btn.setOnClickListener(new deleteAccountHolder(position));

	}

	@Override
	protected void onItemClick(RecyclerView parent, View itemView, int position) {
		userPayAccountVo = (UserPayAccountVo) data.get(position);
		bundle = new Bundle();
		// The caller gets the account as a Parcelable under "UserPayAccountVo", inside a bundle
		// stored as extra "bundleAccount", with result code 13.
		bundle.putParcelable("UserPayAccountVo", userPayAccountVo);
		Intent intent = new Intent();
		intent.putExtra("bundleAccount", bundle);
		setResult(13, intent);
		finish();
	}

	@Override
	protected boolean isEnableLoadMore() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_user_pay_account_list);
	}

	@Override
	protected void initData() {
		loadPayMoney();
	}

	@Override
	public void onRefresh() {
		// Resets to page 1, then reLoad shows the loading state and requests the list again.
		currentPageNum = 1;
		reLoad();
	}

	/** 请求成功 */
	public void onEventMainThread(ResponseSuccess success) {
		// Event-bus callback delivered on the main thread, so views can be changed directly.
		switch (success.getRequestAction()) {
		case SELECT_ACCOUNT:
			emptyLoadSuccess();
			if (currentPageNum == 1) {
				clearAllData();
			}
			List<UserPayAccountVo> userPayAccountList = (List<UserPayAccountVo>) success.getResultContent();
			addAll(userPayAccountList);
			break;
		case DELETE_ACCOUNT:
			// A delete can arrive as a success event without REQUEST_SUCCESS status. Only
			// REQUEST_SUCCESS reloads the list; otherwise just the message is shown.
			if (success.getStatusCode() == StatusCode.REQUEST_SUCCESS) {
				showShortToast(success.getMessage());
				reLoad();
			} else {
				showShortToast(success.getMessage());
			}
			break;
		}
	}

	/** 请求失败 */
	public void onEventMainThread(ResponseFailure failure) {
		switch (failure.getRequestAction()) {
		case SELECT_ACCOUNT:
		case DELETE_ACCOUNT:
			showShortToast(failure.getMessage());
			break;
		}
	}

	/** 请求完毕(带网络请求的操作) */
	public void onEventMainThread(ResponseComplete complete) {
		switch (complete.getRequestAction()) {
		case SELECT_ACCOUNT:
			notifyDataChange();
			// The empty view is hidden after every completed list request, including one that
			// returned no rows.
			recyclerView.hideEmptyView();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == insertAccountBtn.getId()) {
			// Request code 12 is the one onActivityResult matches to reload.
			startActivityForResult(InsertAccountActivity.class, 12);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any result code, including a cancelled add.
		if (requestCode == 12) {
			reLoad();
		}
	}

	/** 查询账号列表 */
	private void loadPayMoney() {
		Map<String, Object> param = SignUtils.getParameters();
		param.put("userAccount.userId", BaseApplication.user.getUserId());
		SignUtils.createEncryptionParam(param);
		RequestAction.SELECT_ACCOUNT.parameter.setParameters(param);
		sendPostRequest(RequestAction.SELECT_ACCOUNT);
	}

	/** 删除账号 */
	private void deletePayMoney(int accountId) {
		Map<String, Object> param = SignUtils.getParameters();
		param.put("userAccount.userId", BaseApplication.user.getUserId());
		// accountId picks which of the user's accounts is removed.
		param.put("userAccount.accountId", accountId);
		SignUtils.createEncryptionParam(param);
		RequestAction.DELETE_ACCOUNT.parameter.setParameters(param);
		sendPostRequest(RequestAction.DELETE_ACCOUNT);
	}

	@Override
	public void reLoad() {
		emptyLoading();
		loadPayMoney();
	}

	class ViewHolder extends BaseViewHolder {
		private TextView user_acount_text;
		private TextView user_card_text;
		private Button delete_card_btn;

		public ViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void initItemView(View itemView) {
			user_acount_text = (TextView) itemView.findViewById(R.id.user_acount_text);
			user_card_text = (TextView) itemView.findViewById(R.id.user_card_text);
			delete_card_btn = (Button) itemView.findViewById(R.id.delete_card_btn);
		}
	}

	/**
	 * Keeps the account from when its row was bound, so confirming deletes that account even if
	 * the shared userPayAccountVo field has since changed.
	 */
	class deleteAccountHolder implements View.OnClickListener {
		private UserPayAccountVo userPayAccountVo;

		private deleteAccountHolder(int position) {
			userPayAccountVo = (UserPayAccountVo) data.get(position);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_card_btn:
				// The delete runs only from "确定". "取消" has a null listener, so it just closes the
				// dialog.
				DialogUtil.showDialog(UserPayAccountListActivity.this, null, getString(R.string.lab_delete_user), "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deletePayMoney(userPayAccountVo.getAccountId());
							}
						}, "取消", null);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
