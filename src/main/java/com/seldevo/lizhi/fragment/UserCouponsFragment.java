/*
 * Shows a paged list of the signed-in user's coupons from a POST request and, in selection mode,
 * hands a tapped coupon back to the calling activity. initData reads the mode and order total from
 * the arguments and calls reLoad. requestMyCoupons builds the parameters from currentPageNum and
 * the mode and sends the request action that getRequestAction picks. On success, page 1 clears the
 * list and the results are appended; on the end-of-data status the list is marked as at its last
 * page. The completed callback then redraws the list and the empty view. Pull-to-refresh restarts
 * at page 1. isEnableLoadMore returns false, so the base class never registers loadMore as a
 * listener.
 */
package com.seldevo.lizhi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.coupons.bean.vo.CouponsInfoVo;
import com.seldevo.lizhi.fragment.base.BaseListFragment;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.SignUtils;

import java.util.List;
import java.util.Map;

public class UserCouponsFragment extends BaseListFragment {

    /**
     * In mode 1 the request asks for available coupons and sends the order total, and tapping an
     * item returns that coupon. Any other value lists all of the user's coupons and ignores taps.
     */
    private int coupons_action; // 0我的优惠券, 1可用优惠券

    /**
     * Read from the "order_total" argument, defaulting to 0. It is sent as
     * couponsRecordInfo.totalPrice only when the mode is 1.
     */
    private double total; // 总服务费

    /**
     * A 1-based page index. A response that arrives while this is 1 replaces the list instead of
     * appending to it.
     */
    protected int currentPageNum = 1;

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.item_user_coupons;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        CouponsInfoVo couponsInfo = (CouponsInfoVo) data.get(position);

        viewHolder.tvCouponsName.setText(couponsInfo.getCouponsName());
        // For example, a useTerm of 100 shows as "满100元可用".
        viewHolder.tv_coupons_condition_of_use.setText("满" + couponsInfo.getUseTerm() + "元可用");
        viewHolder.tvCouponsMoney.setText("￥" + couponsInfo.getMoney());
        viewHolder.tvCouponsValidTime.setText(couponsInfo.getStartTime() + "——" + couponsInfo.getEndTime());
        // The yilingqu image is hidden on every row of this list.
        viewHolder.yilingqu_image.setVisibility(View.GONE);

        // Only -2 and -3 are shown greyed out with a mark icon. Every other status, including
        // unknown values, is drawn as a valid coupon.
        int status = couponsInfo.getStatus();
        if (status == -2 || status == -3) { // 过期、已经用完的无效优惠券
            viewHolder.tvCouponsName.setTextColor(getResourceColor(R.color.coupons_overdue_text_color));
            viewHolder.tv_coupons_condition_of_use.setTextColor(getResourceColor(R.color.coupons_overdue_text_color));
            viewHolder.tvCouponsMoney.setTextColor(getResourceColor(R.color.coupons_overdue_text_color));
            viewHolder.tvCouponsValidTime.setTextColor(getResourceColor(R.color.coupons_overdue_text_color));
            viewHolder.ivCouponsMark.setVisibility(View.VISIBLE);
            if(status == -2) { // 过期
                viewHolder.ivCouponsMark.setImageResource(R.drawable.ic_coupons_overdue);
            } else { // 已经用完
                viewHolder.ivCouponsMark.setImageResource(R.drawable.ic_coupons_used);
            }
        } else {// 有效优惠券
            viewHolder.tvCouponsName.setTextColor(getResourceColor(R.color.background_gradient_start));
            viewHolder.tv_coupons_condition_of_use.setTextColor(getResourceColor(R.color.background_gradient_start));
            viewHolder.tvCouponsMoney.setTextColor(getResourceColor(R.color.mainColor));
            viewHolder.tvCouponsValidTime.setTextColor(getResourceColor(R.color.background_gradient_start));
            // The mark must be hidden explicitly because a recycled row may still show the mark it
            // got from an invalid coupon.
            viewHolder.ivCouponsMark.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_user_list_favorable;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        bindEmptyView(recyclerView);
        // The reload button is tied to this fragment by the method name given as a string, so this
        // text must change if reLoad is renamed.
        clickReloadButton(this, "reLoad");
    }

    @Override
    protected void initData() {
        // Without arguments the mode is 0 (all coupons) and the total is 0.
        coupons_action = getInt("coupons_action", 0);
        total = getDouble("order_total", 0D);
        // The first load runs with currentPageNum still at 1.
        reLoad();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // The base call shows the footer progress only while isMaxPage is false.
        super.loadMore(itemsCount, maxLastVisiblePosition);
        if(isMaxPage) {
            disableLoadMore("没有更多数据了");
        } else {
            // The page number is raised before sending. Because the response then sees a page
            // other than 1, it appends rather than replaces.
            currentPageNum++;
            requestMyCoupons();
        }
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1. When the response arrives, the old rows are cleared before the new
        // ones are added.
        currentPageNum = 1;
        requestMyCoupons();
    }

    /**
     * 重新加载数据
     */
    public void reLoad() {
        // Puts the empty view into its loading state, then requests whatever page currentPageNum
        // holds at that moment.
        emptyLoading();
        requestMyCoupons();
    }

    /**
     * 请求（我的优惠券）数据
     */
    private void requestMyCoupons() {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("pageNum", currentPageNum);
        // BaseApplication.user must already be set, because its user id is read without a check.
        params.put("couponsRecordInfo.userId", BaseApplication.user.getUserId());
        // Only the available-coupons request carries the order total.
        if(coupons_action == 1) {
            params.put("couponsRecordInfo.totalPrice", total);
        }

        RequestAction requestAction = getRequestAction();
        // The parameters are stored on the shared enum constant itself, so each call overwrites
        // whatever an earlier request left there.
        requestAction.parameter.setParameters(params);
        sendPostRequest(requestAction);
    }

    protected RequestAction getRequestAction() {
        return coupons_action == 1 ? RequestAction.GET_KEYONG_COUPONS_LIST : RequestAction.GET_MY_COUPONS_LIST;
    }

    @Override
    protected boolean isEnableLoadMore() {
        // Turning this off stops the base class from creating a footer or a load-more listener,
        // which leaves bottom_progress_bar and tv_load_more_hint null.
        return false;
    }

    // 点击item监听器
    @Override
    protected void onItemClick(RecyclerView parent, View itemView, int position) {
        if(coupons_action == 1) {
            Intent intent = new Intent();
            // The coupon is found from the view's adapter position rather than from the position
            // argument, which the base listener has already reduced by the header.
            intent.putExtra("coupons", (CouponsInfoVo) data.get(recyclerView.getChildAdapterPosition(itemView)));
            // Returns the coupon under the "coupons" extra with RESULT_OK and closes the host
            // activity.
            parentActivity.setResult(Activity.RESULT_OK, intent);
            parentActivity.finish();
        }
    }

    // 收到优惠券事件后，刷新
    public void onEventMainThread(CouponsInfoVo couponsInfo) {
        // The event's coupon is not read. Any delivered coupon just triggers a reload from page 1.
        onRefresh();
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_MY_COUPONS_LIST:
            case GET_KEYONG_COUPONS_LIST:
                // Clearing on page 1 makes a refresh replace the list, while later pages add to
                // it.
                if(currentPageNum == 1) clearAllData();
                emptyLoadSuccess();
                List<CouponsInfoVo> couponsInfos = (List<CouponsInfoVo>) success.getResultContent();
                addAll(couponsInfos);
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_MY_COUPONS_LIST:
            case GET_KEYONG_COUPONS_LIST:
                // End of data counts as success, not an error. On page 1 the list is cleared, so
                // the empty view appears when the request completes.
                if(failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    // 没有更多数据了
                    if(currentPageNum == 1) clearAllData();
                    emptyLoadSuccess();
                    isMaxPage = true;
                    // disableLoadMore does nothing unless isMaxPage is true, so the flag must be
                    // set on the line before.
                    disableLoadMore("没有更多数据了");
                } else {
                    // For other failures the current rows are kept, the empty view shows its
                    // failure state, and the server message is shown as a toast.
                    emptyLoadFailure();
                    showShortToast(failure.getMessage());
                }
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case GET_MY_COUPONS_LIST:
            case GET_KEYONG_COUPONS_LIST:
                // The redraw is left to the completion callback, which also hides or shows the
                // empty view and stops the pull-to-refresh header.
                notifyDataChange();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected class ViewHolder extends BaseViewHolder {
        RelativeLayout favorableLayout;
        TextView tvCouponsMoney;
        TextView tvCouponsName;
        ImageView ivCouponsMark;
        Button btnAddCoupons;
        View favorableView;
        ImageView yilingqu_image;
        TextView tvCouponsValidTime;
        TextView tv_coupons_condition_of_use;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each child view is looked up by id once per holder, so initItemData can set them on
         * every bind without searching again.
         */
        @Override
        public void initItemView(View itemView) {
            favorableLayout = (RelativeLayout) itemView.findViewById(R.id.favorableLayout);
            tvCouponsMoney = (TextView) itemView.findViewById(R.id.tv_coupons_money);
            tvCouponsName = (TextView) itemView.findViewById(R.id.tv_coupons_name);
            ivCouponsMark = (ImageView) itemView.findViewById(R.id.iv_coupons_mark);
            btnAddCoupons = (Button) itemView.findViewById(R.id.btn_add_coupons);
            favorableView = itemView.findViewById(R.id.favorableView);
            yilingqu_image = (ImageView) itemView.findViewById(R.id.yilingqu_image);
            tvCouponsValidTime = (TextView) itemView.findViewById(R.id.tv_coupons_valid_time);
            tv_coupons_condition_of_use = (TextView) itemView.findViewById(R.id.tv_coupons_condition_of_use);
        }
    }

}
