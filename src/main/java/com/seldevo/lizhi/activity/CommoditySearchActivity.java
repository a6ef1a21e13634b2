/*
 * Shows a product search screen that starts with a cloud of hot search words and switches to a
 * paged result list once a search succeeds. initData fetches the hot words, and each word becomes
 * a tappable label that fills the input box and runs the search. doSearch resets to page 1, and
 * getSearchCommodityList reads the box and posts the keyword and page number. The request
 * callbacks then clear or append rows, hide the word cloud and show the list. Load-more steps
 * currentPageNum forward, a failed page steps it back, and the list is only redrawn in
 * onRequestCompleted.
 */
package com.seldevo.lizhi.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseListActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.hot.bean.vo.HotWordVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.DensityUtil;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.view.flowlayout.FlowLayout;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import java.util.List;
import java.util.Map;

/**
 * The base list activity supplies recyclerView, data, the adapter callbacks and the request
 * helpers, and this class answers two request actions through the three onRequest callbacks.
 */
public class CommoditySearchActivity extends BaseListActivity implements View.OnClickListener, TextWatcher {

    private EditText etSearchInputBox;//输入框
    private Button btnSearchConfirm;//确定按钮
    private LinearLayout llTitleBack;//返回
    private FlowLayout flSearchHotWords;

    /**
     * 1-based page of search results last requested; it is reset by doSearch, raised by onLoadMore
     * and lowered again when a later page fails.
     */
    private int currentPageNum = 1;

    @Override
    protected boolean isEnableToolBar() {
        // The base toolbar is turned off; the back control is ll_title_back from this activity's
        // own layout.
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commodity_search);
    }

    private void assignViews() {
        llTitleBack = (LinearLayout) findViewById(R.id.ll_title_back);
        etSearchInputBox = (EditText) findViewById(R.id.et_search_input_box);
        btnSearchConfirm = (Button) findViewById(R.id.btn_search_confirm);
        flSearchHotWords = (FlowLayout) findViewById(R.id.fl_search_hot_words);

    }

    @Override
    protected void initView() {
        super.initView();
        assignViews();
        // No pull-to-refresh, and the list stays hidden behind the hot words until the first
        // search succeeds.
        setEnableSwipeRefresh(false);
        recyclerView.setVisibility(View.GONE);
        addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .size(DensityUtil.dip2px(this, 1))
                .build());

        // The empty view is bound to the list and put in its loaded state at once, so nothing
        // shows as loading before a search.
        bindEmptyView(recyclerView);
        emptyLoadSuccess();
    }

    @Override
    protected void initData() {
        etSearchInputBox.addTextChangedListener(this);
        llTitleBack.setOnClickListener(this);
        btnSearchConfirm.setOnClickListener(this);
        // Only the hot words are requested at start; no product request goes out until doSearch
        // runs.
        getSearchHotWords();
    }

    private void getSearchHotWords() {
        sendPostRequest(RequestAction.GET_SEARCH_HOT_WORDS);
    }

    private void initSearchHotWords(List<HotWordVo> hotWords) {
        // A null or empty word list returns at once and leaves the flow layout with no labels.
        if (hotWords == null || hotWords.size() < 1)
            return;
        for (HotWordVo hotWord : hotWords) {
            // One label is inflated per word and added to the flow layout in list order.
            TextView tv_hot_word = (TextView) inflate(R.layout.layout_search_hot_word, null);
            tv_hot_word.setText(hotWord.getHotName());
            tv_hot_word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The word is copied into the input box first because getSearchCommodityList
                    // takes its keyword from the box, not from the label.
                    etSearchInputBox.setText(tv_hot_word.getText());
                    doSearch();
                }
            });
            flSearchHotWords.addView(tv_hot_word);
        }
    }

    @Override
    protected void onItemClick(RecyclerView parent, View itemView, int position) {
        super.onItemClick(parent, itemView, position);
        // The row's ShopInfoVo is taken from data at the clicked position, and only its shop id
        // goes to the detail screen.
        ShopInfoVo shopInfo = (ShopInfoVo) data.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("shopInfo.shopId", shopInfo.getShopId());
        startActivity(CommodityDetailActivity.class, bundle);
    }

    @Override
    public void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
        super.onLoadMore(itemsCount, maxLastVisiblePosition);
        // With no results yet there is no search to continue, so the page number is not raised.
        if (data.isEmpty())
            return;
        currentPageNum++;
        getSearchCommodityList();
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ListFontViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_commodity_item_list_mode;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        ShopInfoVo commodity = (ShopInfoVo) data.get(position);
        ListFontViewHolder listFontViewHolder = (ListFontViewHolder) holder;
        // Rows are filled from the same data list that onRequestSuccess appends to, so position
        // matches the order the pages arrived in.
        imageLoader.displayImage(commodity.getShopIcon(), listFontViewHolder.ivCommodityIcon, BaseApplication.options);
        listFontViewHolder.tvCommodityName.setText(commodity.getShopName());
        listFontViewHolder.ratingCommodityScore.setRating(commodity.getShopZhPj());
        // The price is prefixed with the yuan sign, and a comment count of 12 is shown as "(12)".
        listFontViewHolder.tvCommodityPrice.setText("￥" + commodity.getShowPrice());

        listFontViewHolder.tv_commodity_comment_num.setText("(" + commodity.getShopPjNum() + ")");
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_SEARCH_HOT_WORDS:
                List<HotWordVo> hotWords = (List<HotWordVo>) success.getResultContent();
                initSearchHotWords(hotWords);
                // The empty view is hidden once the words arrive, whether or not any labels were
                // added.
                goneEmptyView();
                break;
            case GET_SEARCH_COMMODITY_LIST:
                // Page 1 means a new search, so earlier results are cleared; later pages append to
                // them.
                if (currentPageNum == 1)
                    clearAllData();
                // The first successful result replaces the hot-word cloud with the list for the
                // rest of this screen's life.
                flSearchHotWords.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                List<ShopInfoVo> shopInfos = (List<ShopInfoVo>) success.getResultContent();
                // New rows are in data but not drawn until onRequestCompleted calls
                // notifyDataChange.
                data.addAll(shopInfos);
                break;
        }

    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {

        switch (failure.getRequestAction()) {
            case GET_SEARCH_HOT_WORDS:
            // Both actions show the server message, but only a failed result page also rolls back
            // the page number, so a failure on page 3 leaves currentPageNum at 2.
            case GET_SEARCH_COMMODITY_LIST:
                if (failure.getRequestAction() == RequestAction.GET_SEARCH_COMMODITY_LIST && currentPageNum > 1)
                    currentPageNum--;// 这一页没取到：页码退回，再加载更多时重取这一页
                showShortToast(failure.getMessage());
                break;
        }

    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case GET_SEARCH_COMMODITY_LIST:
                // Runs after the result request ends either way, ending the loading state that
                // doSearch started and redrawing the list.
                emptyLoadSuccess();
                notifyDataChange();
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.btn_search_confirm:
                doSearch();
                break;
        }

    }

    private void doSearch() {
        // The empty view shows loading while the new search runs, and the reset page makes the
        // success handler clear old results.
        emptyLoading();
        currentPageNum = 1;
        getSearchCommodityList();
    }

    /**
     * 获取商品列表
     */
    private void getSearchCommodityList() {
        String keyword = etSearchInputBox.getText().toString();
        // The parameters are stored on the shared GET_SEARCH_COMMODITY_LIST constant, so they must
        // be set before sendPostRequest is called with that same constant.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("shopInfo.shopName", keyword);
        params.put("pageNum", currentPageNum);
        RequestAction.GET_SEARCH_COMMODITY_LIST.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_SEARCH_COMMODITY_LIST);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The confirm button is enabled only while the box holds at least one character; a tap on
        // a hot word searches without going through this button.
        btnSearchConfirm.setEnabled(etSearchInputBox.length() > 0);
    }

    /**
     * Holds the views of one result row, looked up once in initItemView and reused by
     * initItemData.
     */
    class ListFontViewHolder extends BaseViewHolder {
        ImageView ivCommodityIcon;
        TextView tvCommodityName;
        TextView tvCommodityPrice;
        RatingBar ratingCommodityScore;
        TextView tv_commodity_comment_num;

        public ListFontViewHolder(View itemView) {
            super(itemView);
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
