/*
 * Shows a product's bad-rating comments. It reuses the paging and row binding inherited through
 * CommodityCommentMediumFragment from CommodityCommentGoodFragment and changes only the
 * selectIndex value and the request action. Its three response handlers react only to
 * GET_COMMODITY_COMMENT_BAD and do not call the inherited handlers.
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
 * 差评
 */
public class CommodityCommentBadFragment extends CommodityCommentMediumFragment {
    @Override
    protected int getCommentType() {
        // getCommentList sends this value as shopComment.selectIndex. The inherited tabs use 0 and
        // 1.
        return 2; // 类型：差评
    }

    @Override
    protected RequestAction getRequestAction() {
        // getCommentList sets the parameters on this action and sends it, so this tab's responses
        // arrive tagged with it.
        return RequestAction.GET_COMMODITY_COMMENT_BAD;
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        // No super call is made, so responses tagged with the good or medium actions are ignored
        // by this fragment.
        switch (success.getRequestAction()) {
            case GET_COMMODITY_COMMENT_BAD:
                if (getCommentType() == 2) {
                    if (currentPageNum == 1) {
                        clearAllData();
                    }
                    emptyLoadSuccess();
                    @SuppressWarnings("unchecked")
                    List<ShopCommentVo> shopComments = (List<ShopCommentVo>) success.getResultContent();
                    addAll(shopComments);
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_COMMODITY_COMMENT_BAD:
                if (getCommentType() == 2) {
                    // NOT_MORE_DATA keeps the rows already shown and stops paging. Any other code
                    // shows the failure state and a toast with the server message.
                    if (failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                        emptyLoadSuccess();
                        disableLoadMore("没有更多评价了");
                        isMaxPage = true;
                    } else {
                        emptyLoadFailure();
                        showShortToast(failure.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case GET_COMMODITY_COMMENT_BAD:
                if (getCommentType() == 2) {
                    notifyDataChange();
                }
                break;
        }
    }
}
