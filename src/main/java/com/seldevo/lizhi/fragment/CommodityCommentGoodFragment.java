/*
 * Lists a product's comments for one rating tab, with paging, and is the base of the medium and
 * bad tabs. getCommentList builds the request from shopId, currentPageNum and getCommentType, and
 * sends the action from getRequestAction. Subclasses override those two methods plus the three
 * response handlers. initView must read shopId before initData calls reLoad to send the first
 * request. Each row shows the comment fields and a flow of image thumbnails. Tapping a thumbnail
 * opens LookImageActivity at that image.
 */
package com.seldevo.lizhi.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.LookImageActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopCommentImgVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopCommentVo;
import com.seldevo.lizhi.fragment.base.BaseListFragment;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.utils.ViewCreator;
import com.seldevo.lizhi.view.PhoneNoTextView;
import com.seldevo.lizhi.view.flowlayout.FlowLayout;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品评价
 * 好评
 */
public class CommodityCommentGoodFragment extends BaseListFragment {
    /**
     * Sent as pageNum. onRefresh resets it to 1 and loadMore raises it. A success on page 1
     * replaces the list instead of appending.
     */
    protected int currentPageNum = 1; // 当前页数
    /**
     * Read from the fragment arguments under "shopId" in initView, and 0 if the argument is
     * missing.
     */
    protected int shopId; // 商品id

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.item_commodity_comment;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        ShopCommentVo shopComment = (ShopCommentVo) data.get(position);
        List<ShopCommentImgVo> shopCommentImgList = shopComment.getShopCommentImgList();
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.rbCommentRating.setRating(shopComment.getCommentLv());
        viewHolder.pntvCommentUserPhoneNo.setText(shopComment.getUserName());
        viewHolder.tvCommentContent.setText(shopComment.getCommentCon());
        viewHolder.tvCommentTime.setText(shopComment.getCreateTime());
        viewHolder.tvCommentSpec.setText(shopComment.getShopSpecName());
        // Recycled holders still carry the previous row's thumbnails, so they are removed before
        // adding this row's images.
        viewHolder.flCommentImages.removeAllViews();
        if (shopCommentImgList != null) {
            // All listeners of this row share this one list. Once the loop ends, each listener
            // sees every URL. For example, with 3 images, tapping the second one passes position 1
            // and all 3 URLs.
            List<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < shopCommentImgList.size(); i++) {
                ShopCommentImgVo shopCommentImg = shopCommentImgList.get(i);
                imageUrls.add(shopCommentImg.getImgUrl());
                // Each thumbnail is built by ViewCreator from the screen metrics, and it is added
                // to the flow layout before its image is loaded.
                ImageView commentImageView = ViewCreator.createShopCommentImageView(parentActivity, outMetrics);
                commentImageView.setOnClickListener(new OnClickImage(imageUrls, i));
                viewHolder.flCommentImages.addView(commentImageView);
                imageLoader.displayImage(shopCommentImg.getImgUrl(), commentImageView, BaseApplication.options);
            }
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_commodity_comment_all;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        // Must run before initData, because getCommentList sends this id.
        shopId = getInt("shopId", 0);
        bindEmptyView(recyclerView);
        addItemDecoration(new HorizontalDividerItemDecoration.Builder(parentActivity)
                .size(2)
                .color(getResourceColor(R.color.gray))
                .build());
        // The method name "reLoad" is passed as a string along with this fragment.
        clickReloadButton(this, "reLoad");
    }

    @Override
    protected void initData() {
        // The first load goes through reLoad so the loading state is shown before the request.
        reLoad();
    }

    @Override
    public void reLoad() {
        emptyLoading();
        getCommentList();
    }

    /**
     * Shared by all three tabs. Only getCommentType (0, 1 or 2 in the shown classes) and
     * getRequestAction differ, which sends each tab's request under its own action.
     */
    protected void getCommentList() {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("shopComment.shopId", shopId);
        params.put("pageNum", currentPageNum);
        params.put("shopComment.selectIndex", getCommentType());
        RequestAction requestAction = getRequestAction();
        requestAction.parameter.setParameters(params);
        sendPostRequest(requestAction);
    }

    /**
     * Subclasses override this so their responses can be told apart in the handlers.
     */
    protected RequestAction getRequestAction() {
        return RequestAction.GET_COMMODITY_COMMENT_GOOD;
    }

    /**
     * Sent as shopComment.selectIndex. The medium tab returns 1 and the bad tab returns 2.
     */
    protected int getCommentType() {
        return 0; // 好评
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        super.loadMore(itemsCount, maxLastVisiblePosition);
        // isMaxPage is set once the server answers NOT_MORE_DATA. After that the page is no longer
        // raised and no request is sent.
        if (isMaxPage) {
            disableLoadMore("已无更多评价");
        } else {
            currentPageNum++;
            getCommentList();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // With the page back at 1, the next success clears the old comments before adding the new
        // ones.
        currentPageNum = 1;
        getCommentList();
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_COMMODITY_COMMENT_GOOD:
                // Page 1 replaces the list and later pages are appended after the existing
                // comments.
                if (currentPageNum == 1) {
                    clearAllData();
                }
                emptyLoadSuccess();
                @SuppressWarnings("unchecked")
                List<ShopCommentVo> shopComments = (List<ShopCommentVo>) success.getResultContent();
                addAll(shopComments);
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_COMMODITY_COMMENT_GOOD:
                // NOT_MORE_DATA ends paging but still shows the loaded state. Other codes show the
                // failure state and toast the server message.
                if (failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    isMaxPage = true;
                    emptyLoadSuccess();
                    disableLoadMore("没有更多评价了");
                } else {
                    emptyLoadFailure();
                    showShortToast(failure.getMessage());
                }
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case GET_COMMODITY_COMMENT_GOOD:
                // The adapter is refreshed once per completed request for this action.
                notifyDataChange();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected class ViewHolder extends BaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        protected PhoneNoTextView pntvCommentUserPhoneNo; // 评价用户
        protected RatingBar rbCommentRating; // 评分
        protected TextView tvCommentContent; // 评论内容
        protected TextView tvCommentTime; // 评论时间
        protected TextView tvCommentSpec; // 评论的商品规格
        protected FlowLayout flCommentImages; //图片列表

        @Override
        public void initItemView(View itemView) {
            pntvCommentUserPhoneNo = (PhoneNoTextView) itemView.findViewById(R.id.pntv_comment_user_phone_no);
            rbCommentRating = (RatingBar) itemView.findViewById(R.id.rb_comment_rating);
            tvCommentContent = (TextView) itemView.findViewById(R.id.tv_comment_content);
            tvCommentTime = (TextView) itemView.findViewById(R.id.tv_comment_time);
            tvCommentSpec = (TextView) itemView.findViewById(R.id.tv_comment_spec);
            flCommentImages = (FlowLayout) itemView.findViewById(R.id.fl_comment_images);
        }
    }

    /**
     * Keeps the row's URL list and the tapped image's index, and passes both to LookImageActivity.
     */
    class OnClickImage implements View.OnClickListener {

        private List<String> imageUrls;
        private int position;

        public OnClickImage(List<String> imageUrls, int position) {
            this.imageUrls = imageUrls;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("imgPosition", position);
            // The cast holds because the list was created as an ArrayList in initItemData.
            bundle.putStringArrayList("imgUrls", (ArrayList<String>) imageUrls);
            startActivity(LookImageActivity.class, bundle);
        }

    }
}
