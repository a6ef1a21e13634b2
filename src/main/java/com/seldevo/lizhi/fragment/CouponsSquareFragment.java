/*
 * Lists coupons the user can claim, reusing the inherited paged list and item layout and adding a
 * claim button to each row. Pages are loaded under GET_COUPONS_SQUARE: a success appends the page
 * (page 1 first clears the list), a NOT_MORE_DATA failure stops further loading, and completion
 * redraws the list. Clicking a row's button sends REQUEST_ADD_COUPONS with the user and coupon
 * ids. A progress dialog opens on that click and closes when the request completes. A successful
 * claim shows the server's message and posts an event.
 */
package com.seldevo.lizhi.fragment;

import android.view.View;
import android.widget.ImageView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.coupons.bean.vo.CouponsInfoVo;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.ProgressDialogUtils;
import com.seldevo.lizhi.utils.SignUtils;

import java.util.List;
import java.util.Map;

public class CouponsSquareFragment extends UserCouponsFragment {

    /**
     * 已经领取 布局
     */
    private ImageView yilingqu_image;

    /**
     * An isTask of 0 means unclaimed: the button is enabled and given a listener for this row's
     * coupon. Any other value hides the button, shows the claimed image and greys all four text
     * fields with the overdue color.
     */
    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        super.initItemData(holder, position);
        CouponsInfoVo couponsInfo = (CouponsInfoVo) data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The button is made visible again on every bind, because the claimed branch below sets it
        // to GONE.
        viewHolder.btnAddCoupons.setVisibility(View.VISIBLE);
        //没有领取的时候调用
        if (couponsInfo.getIsTask() == 0) {
            viewHolder.btnAddCoupons.setOnClickListener(new AddCouponsClickListener(couponsInfo));
            // 未领取
            viewHolder.btnAddCoupons.setEnabled(true);
            viewHolder.btnAddCoupons.setText("领取");
        } else {
            viewHolder.btnAddCoupons.setVisibility(View.GONE);
            // 已领取
            viewHolder.yilingqu_image.setVisibility(View.VISIBLE);
            viewHolder.tvCouponsName.setTextColor(getResourceColor(R.color.coupons_overdue_text_color));
            viewHolder.tv_coupons_condition_of_use.setTextColor(getResourceColor(R.color.coupons_overdue_text_color));
            viewHolder.tvCouponsMoney.setTextColor(getResourceColor(R.color.coupons_overdue_text_color));
            viewHolder.tvCouponsValidTime.setTextColor(getResourceColor(R.color.coupons_overdue_text_color));
        }
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        yilingqu_image = (ImageView) getActivity().findViewById(R.id.yilingqu_image);
    }

    /**
     * The callbacks below match on this action to tell list loads apart from claim requests.
     */
    @Override
    protected RequestAction getRequestAction() {
        return RequestAction.GET_COUPONS_SQUARE;
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_COUPONS_SQUARE:
                // The first page replaces the current entries, and later pages append to them.
                if (currentPageNum == 1) {
                    clearAllData();
                }
                emptyLoadSuccess();
                List<CouponsInfoVo> couponsInfos = (List<CouponsInfoVo>) success.getResultContent();
                addAll(couponsInfos);
                break;
            case REQUEST_ADD_COUPONS:
                showShortToast((String) success.getResultContent());
                // An empty CouponsInfoVo is posted on the event bus after a successful claim.
                postEventBus(new CouponsInfoVo());
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_COUPONS_SQUARE:
                // NOT_MORE_DATA marks the end of paging rather than an error, so it sets isMaxPage
                // and disables load-more with a message instead of showing the failure state.
                if (failure.getStatusCode()==StatusCode.NOT_MORE_DATA) {
                    emptyLoadSuccess();
                    isMaxPage = true;
                    disableLoadMore("没有更多数据了");
                } else {
                    emptyLoadFailure();
                    showShortToast(failure.getMessage());
                }
                break;
            case REQUEST_ADD_COUPONS:
                showShortToast(failure.getMessage());
            default:
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case GET_COUPONS_SQUARE:
                // Runs after either the success or the failure handling, so the list is redrawn
                // once per page request.
                notifyDataChange();
                break;
            case REQUEST_ADD_COUPONS:
                // Closes the dialog opened in onClick, whether the claim succeeded or failed.
                ProgressDialogUtils.closeProgressDialog(parentActivity);
                break;
            default:
                break;
        }
    }

    /**
     * Each listener holds the coupon of the row it was bound to, so a click claims that coupon.
     */
    class AddCouponsClickListener implements View.OnClickListener {

        private CouponsInfoVo couponsInfo;

        public AddCouponsClickListener(CouponsInfoVo couponsInfo) {
            this.couponsInfo = couponsInfo;
        }

        @Override
        public void onClick(View v) {
            ProgressDialogUtils.showProgressDialog(parentActivity, "正在领取中...");
            Map<String, Object> params = SignUtils.getParameters();
            // BaseApplication.user must already be set when the button is clicked.
            params.put("couponsRecordInfo.userId", BaseApplication.user.getUserId());
            params.put("couponsRecordInfo.couponsId",  couponsInfo.getCouponsId());
            // The parameters are stored on the REQUEST_ADD_COUPONS constant itself, so they are
            // set just before sendPostRequest is called with that action.
            RequestAction.REQUEST_ADD_COUPONS.parameter.setParameters(params);
            sendPostRequest(RequestAction.REQUEST_ADD_COUPONS);
        }
    }

}
