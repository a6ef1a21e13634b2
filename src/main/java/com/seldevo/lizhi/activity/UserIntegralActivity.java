/*
 * Shows the signed-in user's points total in a list header, with a paged list of point changes
 * below it. reLoad at start, onRefresh and onLoadMore set currentPageNum and call
 * getUserIntegralRecord, which posts GET_USER_INTEGRAL_RECORD for that page. onRequestSuccess
 * clears the rows on page 1, writes the rounded total into tv_user_balance and appends the page's
 * records to data. onRequestCompleted then redraws the list. Because onLoadMore advances the page
 * before sending, each later response is treated as the next page and appended.
 */
package com.seldevo.lizhi.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseListActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.integral.bean.vo.IntegralUpdateRecord;
import com.seldevo.lizhi.bean.user.bean.vo.UserIntegralRecordVo;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * @Description 我的积分
 */
public class UserIntegralActivity extends BaseListActivity {

	/**
	 * Page sent with each request. It starts at 1, is reset to 1 by onRefresh and is incremented
	 * by onLoadMore. A response handled while it is 1 replaces the list instead of extending it.
	 */
	private int currentPageNum = 1;

	private TextView tv_user_balance;

	private IntegralUpdateRecord integralUpdateRecord;

	/**
	 * The pattern "0" prints no fraction digits. The value is already rounded, so 12.6 becomes 13
	 * and prints as "13".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0");

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_user_balance);
	}

	@Override
	protected void initData() {
		reLoad();
	}

	private View headerView;

	@Override
	protected void initView() {
		super.initView();
		setTitleText(R.string.lab_my_points);
		
		// The header carries the points total, and tv_user_balance is kept as a field so every
		// response can rewrite it.
		headerView = inflate(R.layout.layout_user_integral_header, recyclerView, false);
		tv_user_balance = (TextView) headerView.findViewById(R.id.tv_user_integral);

		setNormalHeader(headerView);

	}

	@Override
	public void onRequestSuccess(ResponseSuccess success) {
		super.onRequestSuccess(success);
		switch (success.getRequestAction()) {
		case GET_USER_INTEGRAL_RECORD:
			// Page 1 means a first load or a refresh, so the old rows go before the new ones are
			// added; later pages only append.
			if (currentPageNum == 1) {
				clearAllData();
			}

			integralUpdateRecord = (IntegralUpdateRecord) success.getResultContent();
			// A null total shows "0". Otherwise the total is rounded half up, so 99.5 gives 100
			// and shows "100".
			if (integralUpdateRecord.getuserIntegral() == null) {
				tv_user_balance.setText("0");
			} else {// 改变我的积分
				tv_user_balance.setText("" + decimalFormat.format(Math.round(integralUpdateRecord.getuserIntegral().doubleValue())));
			}
			List<UserIntegralRecordVo> userIntegralRecordList = integralUpdateRecord.getUserIntegralRecordList();
			// 设置请求回来的列表
			if (userIntegralRecordList != null && userIntegralRecordList.size() > 0) {
				data.addAll(userIntegralRecordList);
			}
			break;
		}

	}

	@Override
	protected boolean isEnableEmptyView() {
		// No empty view is shown even when the user has no records, so the header stays visible.
		return false;
	}

	@Override
	public void onRequestFailure(ResponseFailure failure) {
		super.onRequestFailure(failure);
		switch (failure.getRequestAction()) {
		case GET_USER_INTEGRAL_RECORD:
			// parseDouble needs the header text to be a plain number, and the success branch only
			// ever writes digits there. A zero total is rewritten as "0".
			if (failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
				Double money = Double.parseDouble(tv_user_balance.getText().toString());
				if (money == 0) {
					tv_user_balance.setText("0");
				}
			}
			break;
		}
	}

	@Override
	public void onRequestCompleted(ResponseComplete complete) {
		super.onRequestCompleted(complete);
		switch (complete.getRequestAction()) {
		case GET_USER_INTEGRAL_RECORD:
			// Redraws once the request ends, picking up any rows that onRequestSuccess added.
			notifyDataChange();
			break;
		}
	}

	private void getUserIntegralRecord() {
		// The map held by the action's parameter object is filled in place, so userId and pageNum
		// overwrite the values from the previous call before sendPostRequest sends it.
		Map<String, Object> params = RequestAction.GET_USER_INTEGRAL_RECORD.parameter.getParameters();
		params.put("userId", BaseApplication.user.getUserId());
		params.put("pageNum", currentPageNum);
		sendPostRequest(RequestAction.GET_USER_INTEGRAL_RECORD);
	}

	@Override
	public void reLoad() {
		emptyLoading();
		getUserIntegralRecord();
	}

	@Override
	protected void initItemData(BaseViewHolder holder, int position) {
		UserBalanceViewHolder viewHolder = (UserBalanceViewHolder) holder;
		UserIntegralRecordVo userIntegralRecord = (UserIntegralRecordVo) data.get(position);
		String pre = null;
		// Record type 0 is a gain, shown with "+" in the income color. Any other type is a
		// deduction with "-". For example, type 1 with 5.4 points shows "-5".
		if (userIntegralRecord.getRecordType() == 0) {
			pre = "+";
			viewHolder.tv_balance_change_count.setTextColor(getResources().getColor(R.color.text_general_income_color));
		} else {
			pre = "-";
			viewHolder.tv_balance_change_count
					.setTextColor(getResources().getColor(R.color.text_general_balance_color));
		}
		viewHolder.tv_balance_change_reason.setText(userIntegralRecord.getRecordWhy());
		// 积分取整显示
		viewHolder.tv_balance_change_count.setText(pre + Math.round(userIntegralRecord.getRecordIntegral().doubleValue()));
		viewHolder.tv_balance_change_time.setText(userIntegralRecord.getCreateTime());
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Back to page 1, so the next success clears the list before adding rows.
		currentPageNum = 1;
		getUserIntegralRecord();
	}

	@Override
	public void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
		super.onLoadMore(itemsCount, maxLastVisiblePosition);
		// The page number moves forward before sending, so the response is appended after the
		// existing rows.
		currentPageNum++;
		getUserIntegralRecord();
	}

	@Override
	protected RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
		// The section header is inflated into a holder whose initItemView binds nothing, and
		// onBindHeaderViewHolder adds no data to it.
		View header = inflate(R.layout.header_balance_record, parent, false);
		return new UserBalanceHeaderViewHolder(header);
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

	/**
	 * Holds the reason, amount and time views of one layout_in_out_record row for initItemData.
	 */
	class UserBalanceViewHolder extends BaseViewHolder {

		TextView tv_balance_change_reason;
		TextView tv_balance_change_count;
		TextView tv_balance_change_time;

		public UserBalanceViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void initItemView(View itemView) {
			tv_balance_change_reason = (TextView) itemView.findViewById(R.id.tv_balance_change_reason);
			tv_balance_change_count = (TextView) itemView.findViewById(R.id.tv_balance_change_count);
			tv_balance_change_time = (TextView) itemView.findViewById(R.id.tv_balance_change_time);
		}
	}

	class UserBalanceHeaderViewHolder extends BaseViewHolder {

		public UserBalanceHeaderViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void initItemView(View itemView) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
