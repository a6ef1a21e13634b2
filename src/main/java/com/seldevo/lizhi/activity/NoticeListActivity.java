/*
 * Shows a paged list of notices loaded from the server and opens a notice's detail screen on tap.
 * BaseListActivity supplies the data list, the adapter hooks, the empty view and the refresh and
 * load-more callbacks. initData, refresh, load-more and the reload button all end in
 * getNoticeList, which posts GET_NOTICE_LIST for currentPageNum. The answer comes back through
 * onRequestSuccess or onRequestFailure, then onRequestCompleted. currentPageNum is the state
 * shared across these calls: it decides whether a result replaces the list or is appended to it.
 */
package com.seldevo.lizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseListActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.index.bean.vo.InformationVo;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.DensityUtil;
import com.seldevo.lizhi.utils.SignUtils;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import java.util.List;
import java.util.Map;

/**
 * 通知列表
 */
public class NoticeListActivity extends BaseListActivity {
    /**
     * Page sent with each request. The value 1 marks the first page, which makes the success
     * handler clear the list before adding rows.
     */
    private int currentPageNum = 1;

    /**
     * Holds the views of one item_notice row, looked up in initItemView and filled by
     * initItemData.
     */
    class ViewHolder extends BaseViewHolder {
        ImageView tvNoticeImage;
        TextView tvNoticeTitle, tvNoticeTime;
        FrameLayout fl_notice;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            fl_notice=(FrameLayout)itemView.findViewById(R.id.fl_notice);
            tvNoticeTitle = (TextView) itemView.findViewById(R.id.tv_notice_title);
            tvNoticeTime = (TextView) itemView.findViewById(R.id.tv_notice_time);
            tvNoticeImage = (ImageView)itemView.findViewById(R.id.tv_notice_image);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_notice_list);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(getResourceString(R.string.title_activity_notice_list));
        // The empty view covers the list while the first page loads or fails. The string passed to
        // clickReloadButton matches the public reLoad method below.
        bindEmptyView(recyclerView);
        clickReloadButton(this, "reLoad");
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        // Divider height is 1dp converted to pixels for the current screen density.
        builder.size(DensityUtil.dip2px(this, 1)).build();
        addItemDecoration(builder.build());
    }

    public void reLoad() {
        // Switches the empty view to its loading state before requesting. It keeps currentPageNum,
        // so a retry after a failed first load asks for page 1 again.
        emptyLoading();
        getNoticeList();
    }

    private void getNoticeList() {
        // Starts from the signed base parameters and adds the page number. The map is stored on
        // the shared RequestAction constant, so it must be set right before sendPostRequest.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("pageNum", currentPageNum);
        RequestAction.GET_NOTICE_LIST.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_NOTICE_LIST);
    }


    @Override
    protected void initData() {
        reLoad();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reset to 1 so the success handler clears the old rows instead of appending to them.
        currentPageNum = 1;
        getNoticeList();
    }

    @Override
    public void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
        super.onLoadMore(itemsCount, maxLastVisiblePosition);
        // Incremented before the request. For example, with page 1 shown, reaching the end asks
        // for page 2, and its rows are appended.
        currentPageNum++;
        getNoticeList();
    }

    @Override
    protected void onItemClick(RecyclerView parent, View itemView, int position) {
        super.onItemClick(parent, itemView, position);
        // Position indexes the base class's data list, which holds InformationVo items added by
        // onRequestSuccess.
        InformationVo information= (InformationVo) data.get(position);
        Bundle  bundle=new Bundle();
        bundle.putInt("information.informationId",information.getInformationId());
        // Only the informationId is passed on; the detail screen is started with request code 100.
        startActivityForResult(NoticeDetailTowActivity.class,bundle,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.item_notice;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        InformationVo information = (InformationVo) data.get(position);
        // Banner height is the window width divided by 2.28. For example, a 1080px-wide window
        // gives (int)(1080 / 2.28) = 473px, truncated.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getWindowWidth(), (int)(getWindowWidth() / 2.28f));
        viewHolder.fl_notice.setLayoutParams(layoutParams);
        // Concatenating with "" hands setText a String whatever the getter returns; a null value
        // shows as the text "null".
        viewHolder.tvNoticeTitle.setText(information.getInformationName() + "");
        viewHolder.tvNoticeTime.setText(information.getCreateTime() + "");
        imageLoader.displayImage(information.getInfoIcon(), viewHolder.tvNoticeImage, BaseApplication.options);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_NOTICE_LIST: {
                emptyLoadSuccess();
                // Only the first page replaces the list, so a refresh shows fresh data while
                // load-more keeps the earlier pages.
                if (currentPageNum == 1) {
                    clearAllData();
                }
                List<InformationVo> informations = (List<InformationVo>) success.getResultContent();
                addAll(informations);
            }
            break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_NOTICE_LIST:
                // The server's "no more data" status is treated as a normal end: the loading state
                // is cleared and the rows already shown stay.
                if (failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    emptyLoadSuccess();
                } else {
                    showShortToast(failure.getMessage());
                    // The error view only replaces the list when the first page fails. A later
                    // page that fails just shows a toast and leaves the loaded rows in place.
                    if (currentPageNum <= 1) {
                        emptyLoadFailure(failure.getMessage(), "请重试");
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case GET_NOTICE_LIST:
                // Runs after success or failure alike, so the adapter is refreshed once per
                // request.
                notifyDataChange();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
