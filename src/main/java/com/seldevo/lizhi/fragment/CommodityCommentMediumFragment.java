/*
 * Shows a product's medium-rating comments. It keeps the base fragment's paging and binding but
 * sends selectIndex 1 under GET_COMMODITY_COMMENT_MEDIUM. Its handlers mirror the base versions
 * without calling them, so they react only to the medium action. CommodityCommentBadFragment
 * extends this class and overrides all of these methods again.
 */
package com.seldevo.lizhi.fragment;

import com.seldevo.lizhi.bean.shop.bean.vo.ShopCommentVo;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;

import java.util.List;

/**
 * 商品评价
 * 中评
 */
public class CommodityCommentMediumFragment extends CommodityCommentGoodFragment {

    @Override
    protected int getCommentType() {
        // The base getCommentList sends this value as shopComment.selectIndex.
        return 1; // 类型：中评
    }

    @Override
    protected RequestAction getRequestAction() {
        return RequestAction.GET_COMMODITY_COMMENT_MEDIUM;
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        // No super call is made, so responses tagged with the good action are not handled here.
        switch (success.getRequestAction()) {
            case GET_COMMODITY_COMMENT_MEDIUM:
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
            case GET_COMMODITY_COMMENT_MEDIUM:
                // NOT_MORE_DATA keeps the existing rows and stops paging. Other failures show the
                // failure state and toast the server message.
                if (failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    emptyLoadSuccess();
                    disableLoadMore("没有更多评价了");
                    isMaxPage = true;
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
            case GET_COMMODITY_COMMENT_MEDIUM:
                notifyDataChange();
                break;
        }
    }
}
