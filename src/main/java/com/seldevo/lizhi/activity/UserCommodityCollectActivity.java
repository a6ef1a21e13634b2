/*
 * Lists, page by page, the commodities the user has collected. reLoad and onRefresh start again at
 * page 1, and onLoadMore moves to the next page; each of them goes through requestData, which
 * posts the user id and page number. Page 1 replaces the list, later pages are appended, and the
 * list is redrawn once the request completes. Tapping a row opens the detail screen for a result,
 * and an OK result reloads from page 1 so that changes made there show up here.
 */
package com.seldevo.lizhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseListActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.SignUtils;

import java.util.List;
import java.util.Map;

/**
 * @Package: com.seldevo.lizhi.activity
 * @Description: 用户收藏的商品页面
 * 中间：商品收藏列表
 */

public class UserCommodityCollectActivity extends BaseListActivity {


    /**
     * Page to request next; 1 makes the success handler replace the rows instead of appending.
     */
    private int currentPageNum = 1;
    /**
     * Request code for the detail screen; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    private final int code_isCollect = 10;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_commodity_collect);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(R.string.title_activity_user_commodity_collect);
        bindEmptyView(recyclerView);
    }


    @Override
    protected void initData() {
        // First load shows the loading state and starts at page 1.
        reLoad();
    }

    @Override
    public void onRefresh() {
        // Unlike onLoadMore, this does not call the base method; it just goes back to page 1 and
        // requests again.
        currentPageNum = 1;
        requestData();
    }

    @Override
    public void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
        super.onLoadMore(itemsCount, maxLastVisiblePosition);
        currentPageNum++;
        requestData();
    }

    @Override
    public void reLoad() {
        emptyLoading();
        currentPageNum = 1;
        requestData();
    }

    private void requestData() {
        Map<String, Object> map = SignUtils.getParameters();
        // Needs a logged-in BaseApplication.user; the collection is looked up by that user's id.
        map.put("shopCollection.userId", BaseApplication.user.getUserId());
        map.put("pageNum", currentPageNum);
        RequestAction.GET_COMMODITY_COLLECT.parameter.setParameters(map);
        sendPostRequest(RequestAction.GET_COMMODITY_COLLECT);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess resultSuccess) {
        switch (resultSuccess.getRequestAction()) {
            case GET_COMMODITY_COLLECT:
                emptyLoadSuccess();
                // Page 1 clears the old rows before adding; e.g. after pages 1 and 2 are loaded, a
                // refresh requests page 1 and its response replaces the rows of both.
                if (currentPageNum == 1) {
                    clearAllData();
                }
                List<ShopInfoVo> shopInfoVoList = (List<ShopInfoVo>) resultSuccess.getResultContent();
                addAll(shopInfoVoList);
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
            case GET_COMMODITY_COLLECT:
                // Redraws the list once the collect request has finished.
                notifyDataChange();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the detail screen, leaves the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case code_isCollect:
                    reLoad();
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_commodity_item_list_mode;
    }

    @Override
    protected void initItemData(BaseViewHolder baseViewHolder, int position) {
        ShopInfoVo ShopInfoVo = (ShopInfoVo) data.get(position);
        ViewHolder holder = (ViewHolder) baseViewHolder;
        imageLoader.displayImage(ShopInfoVo.getShopIcon(), holder.ivCommodityIcon, BaseApplication.options);
        holder.tvCommodityName.setText(ShopInfoVo.getShopName());
        // Shows the score as stars, the display price after a ￥ sign and the comment count in
        // brackets, e.g. 12 shown as "(12)".
        holder.ratingCommodityScore.setRating(ShopInfoVo.getShopZhPj());
        holder.tvCommodityPrice.setText("￥" + ShopInfoVo.getShowPrice());
        holder.tv_commodity_comment_num.setText("(" + ShopInfoVo.getShopPjNum() + ")");

    }


    @Override
    protected void onItemClick(RecyclerView parent, View itemView, int position) {
        ShopInfoVo shopInfoVo = (ShopInfoVo) data.get(position);
        Bundle args = new Bundle();
        // The detail screen receives the shop id under the key "shopInfo.shopId".
        args.putInt("shopInfo.shopId", shopInfoVo.getShopId());
        startActivityForResult(CommodityDetailActivity.class, args, code_isCollect);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class ViewHolder extends BaseViewHolder {
        ImageView ivCommodityIcon;
        TextView tvCommodityName;
        TextView tvCommodityPrice;
        RatingBar ratingCommodityScore;
        TextView tv_commodity_comment_num;


        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public void initItemView(View itemView) {
            ivCommodityIcon = (ImageView) itemView.findViewById(R.id.iv_commodity_icon);
            tvCommodityName = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            tvCommodityPrice = (TextView) itemView.findViewById(R.id.tv_commodity_price);
            ratingCommodityScore = (RatingBar) itemView.findViewById(R.id.rating_commodity_score);
            tv_commodity_comment_num = (TextView) itemView.findViewById(R.id.tv_commodity_comment_num);
        }
    }


}
