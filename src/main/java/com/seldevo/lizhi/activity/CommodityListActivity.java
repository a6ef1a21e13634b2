/*
 * Shows a paged list of commodities for one shop type that can be sorted by tab and shown either
 * one item per row (list mode) or two items per row (field mode). initData and every sort change
 * go through reLoad and requestData, which reset the page to 1 and post GET_COMMODITY_LIST with
 * the type id, sort key and page number. A page-1 response replaces the data and later pages
 * append to it; the adapter is notified when the request completes. commodity_display_font is
 * stored in shared preferences and decides the row count, the item layout, the holder class and
 * how clicks are routed, so switching modes must also rebuild the adapter's views.
 */
package com.seldevo.lizhi.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.seldevo.lizhi.utils.DensityUtil;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.view.MyTitleView;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import java.util.List;
import java.util.Map;

public class CommodityListActivity extends BaseListActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Sort keys are sent as the "shopInfo.index" request parameter; the price tab alternates
     * between the ascending and descending keys.
     */
    public final static String SORT_COMMODITY_PUB = "pub";
    public final static String SORT_COMMODITY_SALE = "sale";
    public final static String SORT_COMMODITY_HPLV = "hpLv";
    public final static String SORT_COMMODITY_PRICE_ASC = "priceAsc";
    public final static String SORT_COMMODITY_PRICE_DESC = "priceDesc";


    private TextView tvCommodityListTabNewest;
    private TextView tvCommodityListTabSalesVolume;
    private LinearLayout llCommodityListTabPrice;
    private ImageView ivCommodityPriceMark;
    private TextView tvCommodityListTabComment;

    private LinearLayout tab_title;
    /**
     * Passed as is to the divider builder, while the field-mode height is converted from 3dp to
     * pixels in initView.
     */
    private int diverHeightListMode = 2;
    private int diverHeightFieldMode;
    private HorizontalDividerItemDecoration listModeDriver;

    private HorizontalDividerItemDecoration fieldModeDriver;

    /**
     * Display mode values, saved under the "commodity_display_font" preference key and read back
     * in initView with list mode as the default.
     */
    public static final int DISPLAY_FONT_LIST = 0;
    public static final int DISPLAY_FONT_FIELD = 1;

    private ImageView cb_commodity_switch_image;
    private int commodity_display_font;
    private LinearLayout.LayoutParams bigLayoutParams;

    /**
     * Page to request next: requestData sets it to 1, onLoadMore increments it, and
     * onRequestSuccess clears the old data only when it is 1.
     */
    private int currentPageNum = 1;
    private String currentSort = SORT_COMMODITY_PUB;
    private int shopTypeId;

    /**
     * Last adapter position bound in initItemData, used as the scroll anchor when the display mode
     * is switched.
     */
    private int currentPosition;

    /**
     * Last bound row view, whose height is used to estimate how many rows fit on screen during a
     * mode switch.
     */
    private View itemView;

    /**
     * Binds the four sort tabs to this activity's onClick and preselects "newest" to match the
     * default sort key "pub".
     */
    private void assignViews() {
        tvCommodityListTabNewest = (TextView) findViewById(R.id.tv_commodity_list_tab_newest);
        tvCommodityListTabSalesVolume = (TextView) findViewById(R.id.tv_commodity_list_tab_sales_volume);
        llCommodityListTabPrice = (LinearLayout) findViewById(R.id.ll_commodity_list_tab_price);
        ivCommodityPriceMark = (ImageView) findViewById(R.id.iv_commodity_price_mark);
        tvCommodityListTabComment = (TextView) findViewById(R.id.tv_commodity_list_tab_comment);
        tab_title = (LinearLayout) findViewById(R.id.tab_title);

        tvCommodityListTabNewest.setOnClickListener(this);
        tvCommodityListTabSalesVolume.setOnClickListener(this);
        llCommodityListTabPrice.setOnClickListener(this);
        tvCommodityListTabComment.setOnClickListener(this);
        tvCommodityListTabNewest.setSelected(true);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commodity_list);

    }

    @Override
    public void onCreateCustomToolBar(MyTitleView toolbar) {
        super.onCreateCustomToolBar(toolbar);
        // The custom title holds the search entry and the mode-switch icon; initView later sets
        // the icon's image and click listener.
        View search_title = getLayoutInflater().inflate(R.layout.layout_commodity_list_title, null);
        toolbar.setCustomTitle(search_title);
        LinearLayout ll_search_title = (LinearLayout) search_title.findViewById(R.id.ll_index_search);
        ll_search_title.setOnClickListener(this);
        cb_commodity_switch_image = (ImageView) search_title.findViewById(R.id.cb_commodity_switch_image);
    }

    @Override
    protected void initView() {
        super.initView();
        assignViews();

        // Shop type sent with every list request; defaults to 0 when no value is supplied.
        shopTypeId = getInt("shopInfo.typeId", 0);

        diverHeightFieldMode = DensityUtil.dip2px(this, 3f);
        commodity_display_font = sharedPreferencesUtils.getInt("commodity_display_font", DISPLAY_FONT_LIST);

        // One builder yields both dividers in the same colour; field mode gets the 3dp height and
        // list mode the fixed 2.
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        fieldModeDriver = builder
                .color(getResourceColor(R.color.light_gray))
                .size(diverHeightFieldMode)
                .build();
        listModeDriver = builder
                .color(getResourceColor(R.color.light_gray))
                .size(diverHeightListMode)
                .build();
        //设置默认模式
        if (commodity_display_font == DISPLAY_FONT_FIELD) {
            // Any stored mode other than field gets the list divider and icon, matching the list
            // default in getViewHolder and getItemLayoutResId.
            addItemDecoration(fieldModeDriver);
            cb_commodity_switch_image.setImageDrawable(getResourceDrawable(R.drawable.ic_field_font));
        } else {
            addItemDecoration(listModeDriver);
            cb_commodity_switch_image.setImageDrawable(getResourceDrawable(R.drawable.ic_list_font));
        }

        cb_commodity_switch_image.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        reLoad();
    }

    private void getCommodityList() {
        // Starts from the signed base parameters and writes them into the shared
        // GET_COMMODITY_LIST action before posting, so each request carries the current type, sort
        // and page.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("shopInfo.typeId", shopTypeId);
        params.put("shopInfo.index", currentSort);
        params.put("pageNum", currentPageNum);
        RequestAction.GET_COMMODITY_LIST.parameter.setParameters(params);
        sendPostRequest(RequestAction.GET_COMMODITY_LIST);
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        BaseViewHolder holder;
        // Unknown mode values fall back to the list holder, which agrees with the default layout
        // chosen in getItemLayoutResId.
        switch (commodity_display_font) {

            case DISPLAY_FONT_LIST:
                holder = new ListFontViewHolder(itemView);
                break;
            case DISPLAY_FONT_FIELD:
                holder = new FieldFontViewHolder(itemView);
                break;
            default:
                holder = new ListFontViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    protected int getItemLayoutResId(int type) {
        int i = R.layout.layout_commodity_item_list_mode;
        switch (commodity_display_font) {
            case DISPLAY_FONT_FIELD:
                i = R.layout.layout_commodity_item_field_mode;
                break;
            case DISPLAY_FONT_LIST:
                break;
            default:
                break;
        }
        return i;
    }

    @Override
    protected int getCount() {
        // In field mode each row holds two items, so the row count is the item count divided by
        // two, rounded up.
        if (commodity_display_font == DISPLAY_FONT_FIELD) {
            int count = data.size();

            // For example 5 items give 5 / 2 + 1 = 3 rows, and 4 items give 2 rows.
            return count % 2 == 0 ? count / 2 : count / 2 + 1;
        }
        return super.getCount();
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {

        // Records the position and view of every bound row for the scroll estimate in onClick.
        currentPosition = position;
        itemView = holder.itemView;

        if (commodity_display_font == DISPLAY_FONT_FIELD) {
            // Row r shows items 2r and 2r+1; with 5 items, row 2 shows item 4 on the left, and
            // because 4 + 1 equals the size, the right cell is hidden.
            int newPosition = position * 2;
            ShopInfoVo commodity_left = (ShopInfoVo) data.get(newPosition);
            FieldFontViewHolder fieldFontViewHolder = (FieldFontViewHolder) holder;
            imageLoader.displayImage(commodity_left.getShopIcon(), fieldFontViewHolder.ivCommodityIconFieldLeft, BaseApplication.options);
            fieldFontViewHolder.tvCommodityNameFieldLeft.setText(commodity_left.getShopName());
            fieldFontViewHolder.tvCommodityPriceFieldLeft.setText("￥" + commodity_left.getShowPrice());
            // Each cell gets its own listener because one row holds two items; onItemClick ignores
            // field mode for the same reason.
            fieldFontViewHolder.ll_commodity_item_left.setOnClickListener(new OnItemClick(commodity_left));
            if (newPosition + 1 == data.size()) {
                fieldFontViewHolder.ll_commodity_item_right.setVisibility(View.GONE);
            } else {
                // The right cell is made visible again because a recycled row may have hidden it
                // for a previous odd-sized list.
                fieldFontViewHolder.ll_commodity_item_right.setVisibility(View.VISIBLE);
                ShopInfoVo commodity_right = (ShopInfoVo) data.get(newPosition + 1);
                imageLoader.displayImage(commodity_right.getShopIcon(), fieldFontViewHolder.ivCommodityIconFieldRight, BaseApplication.options);
                fieldFontViewHolder.tvCommodityNameFieldRight.setText(commodity_right.getShopName());
                fieldFontViewHolder.tvCommodityPriceFieldRight.setText("￥" + commodity_right.getShowPrice());
                fieldFontViewHolder.ll_commodity_item_right.setOnClickListener(new OnItemClick(commodity_right));
            }

        } else if (commodity_display_font == DISPLAY_FONT_LIST) {
            // List mode maps one item to one row, and clicks arrive through onItemClick instead of
            // a per-view listener.
            ShopInfoVo commodity = (ShopInfoVo) data.get(position);
            ListFontViewHolder listFontViewHolder = (ListFontViewHolder) holder;
            imageLoader.displayImage(commodity.getShopIcon(), listFontViewHolder.ivCommodityIcon, BaseApplication.options);
            listFontViewHolder.tvCommodityName.setText(commodity.getShopName());
            listFontViewHolder.ratingCommodityScore.setRating(commodity.getShopZhPj());
            listFontViewHolder.tvCommodityPrice.setText("￥" + commodity.getShowPrice());
            // Review count is shown in brackets next to the rating.
            listFontViewHolder.tv_commodity_comment_num.setText("(" + commodity.getShopPjNum() + ")");
        }

    }


    /**
     * Captures the item when the cell is bound and opens its detail page on click.
     */
    class OnItemClick implements View.OnClickListener {

        private ShopInfoVo commodity;

        public OnItemClick(ShopInfoVo commodity) {
            this.commodity = commodity;
        }

        @Override
        public void onClick(View v) {
            jumpToCommodityDetail(commodity.getShopId());
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View clickedView, int position) {
        // In field mode the position is a row index, not an item index, so the per-cell listeners
        // handle clicks instead.
        if (commodity_display_font == DISPLAY_FONT_FIELD) {
            return;
        }
        ShopInfoVo commodity = (ShopInfoVo) data.get(position);
        jumpToCommodityDetail(commodity.getShopId());
    }

    private void jumpToCommodityDetail(int shopId) {
        Bundle bundle = new Bundle();
        // The detail screen receives the shop id under the "shopInfo.shopId" key.
        bundle.putInt("shopInfo.shopId", shopId);
        startActivity(CommodityDetailActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click goes through setTabSelected; ids that are not sort tabs match none of its
        // branches and leave the tab state unchanged.
        setTabSelected(id);
        switch (v.getId()) {
            case R.id.ll_index_search:
                startActivity(CommoditySearchActivity.class);
                break;
            case R.id.cb_commodity_switch_image://List/Field mode switch
                // When isMaxPage returns false, the anchor moves back by the rows that fit on
                // screen, taken as an integer quotient: a 1200-pixel list with 300-pixel rows
                // moves it back by 4, since currentPosition is the last row bound rather than the
                // top one.
                if (!isMaxPage()) {
                    int offset = recyclerView.getHeight() / itemView.getHeight();
                    currentPosition -= offset;
                }

                if (commodity_display_font == DISPLAY_FONT_FIELD) {
                    commodity_display_font = DISPLAY_FONT_LIST;
                    cb_commodity_switch_image.setImageDrawable(getResourceDrawable(R.drawable.ic_list_font));
                    // A field row r becomes list item 2r, the left item of that row; row 3 maps to
                    // item 6.
                    currentPosition *= 2;// 格子的一行是两件
                    recyclerView.removeItemDecoration(fieldModeDriver);
                    recyclerView.addItemDecoration(listModeDriver);
                } else if (commodity_display_font == DISPLAY_FONT_LIST) {
                    commodity_display_font = DISPLAY_FONT_FIELD;
                    cb_commodity_switch_image.setImageDrawable(getResourceDrawable(R.drawable.ic_field_font));
                    // A list item becomes its field row by integer division; items 6 and 7 both
                    // map to row 3.
                    currentPosition = currentPosition / 2;
                    recyclerView.removeItemDecoration(listModeDriver);
                    recyclerView.addItemDecoration(fieldModeDriver);
                }
                // Saves the mode so the next visit to this screen opens in it.
                sharedPreferencesUtils.saveInt("commodity_display_font", commodity_display_font);
                // Setting the adapter again recreates the rows, so getItemLayoutResId,
                // getViewHolder and getCount are asked again under the new mode.
                recyclerView.setAdapter(mGeneralAdapter);
                recyclerView.scrollVerticallyToPosition(currentPosition);
                break;
            case R.id.tv_commodity_list_tab_newest:
                currentSort = SORT_COMMODITY_PUB;
                // Every sort change restarts from page 1 with the loading state shown.
                reLoad();
                break;
            case R.id.tv_commodity_list_tab_sales_volume:
                currentSort = SORT_COMMODITY_SALE;
                reLoad();
                break;
            case R.id.ll_commodity_list_tab_price:
                // From any other sort the price tab picks ascending; a second press in a row picks
                // descending, and a third goes back to ascending, with the arrow icon following
                // each change.
                if (!SORT_COMMODITY_PRICE_ASC.equals(currentSort)) {
                    currentSort = SORT_COMMODITY_PRICE_ASC;
                    ivCommodityPriceMark.setImageResource(R.drawable.ic_sort_asc);
                } else {
                    currentSort = SORT_COMMODITY_PRICE_DESC;
                    ivCommodityPriceMark.setImageResource(R.drawable.ic_sort_desc);
                }
                reLoad();
                break;
            case R.id.tv_commodity_list_tab_comment:
                currentSort = SORT_COMMODITY_HPLV;
                reLoad();
                break;
        }
    }

    /**
     * Marks only the tab whose id matches as selected and clears the other three.
     */
    private void setTabSelected(int id) {
        if (id == R.id.tv_commodity_list_tab_newest) {
            tvCommodityListTabNewest.setSelected(true);
            tvCommodityListTabSalesVolume.setSelected(false);
            llCommodityListTabPrice.setSelected(false);
            tvCommodityListTabComment.setSelected(false);
        }
        if (id == R.id.tv_commodity_list_tab_sales_volume) {
            tvCommodityListTabSalesVolume.setSelected(true);
            tvCommodityListTabNewest.setSelected(false);
            llCommodityListTabPrice.setSelected(false);
            tvCommodityListTabComment.setSelected(false);
        }
        if (id == R.id.ll_commodity_list_tab_price) {
            llCommodityListTabPrice.setSelected(true);
            tvCommodityListTabNewest.setSelected(false);
            tvCommodityListTabSalesVolume.setSelected(false);
            tvCommodityListTabComment.setSelected(false);
        }
        if (id == R.id.tv_commodity_list_tab_comment) {
            tvCommodityListTabComment.setSelected(true);
            tvCommodityListTabNewest.setSelected(false);
            llCommodityListTabPrice.setSelected(false);
            tvCommodityListTabSalesVolume.setSelected(false);
        }

    }

    @Override
    public void onLoadMore(int itemsCount, int maxLastVisiblePosition) {
        super.onLoadMore(itemsCount, maxLastVisiblePosition);
        // The next page is appended to the current data because the page number is no longer 1.
        currentPageNum++;
        getCommodityList();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh restarts at page 1 without calling emptyLoading, unlike reLoad.
        requestData();
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_COMMODITY_LIST:
                emptyLoadSuccess();
                // Page 1 replaces the data, so a reload or sort change does not mix old and new
                // results.
                if (currentPageNum == 1) {
                    clearAllData();
                }
                @SuppressWarnings("unchecked")
                List<ShopInfoVo> shopInfoVos = (List<ShopInfoVo>) success.getResultContent();
                addAll(shopInfoVos);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            default:
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()) {
            case GET_COMMODITY_LIST:
                // The adapter is notified in the completion callback and not in onRequestSuccess.
                notifyDataChange();
                break;
            default:
                break;
        }
    }

    @Override
    public void reLoad() {
        // Shows the loading state before requesting page 1.
        emptyLoading();
        requestData();
    }

    private void requestData() {
        currentPageNum = 1;
        getCommodityList();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Holds the list-mode row views: icon, name, price, rating and review count.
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

    /**
     * Holds both cells of a field-mode row; the left and right layouts are the click targets set
     * in initItemData.
     */
    class FieldFontViewHolder extends BaseViewHolder {
        ImageView ivCommodityIconFieldLeft;
        TextView tvCommodityNameFieldLeft;
        TextView tvCommodityPriceFieldLeft;
        ImageView ivCommodityIconFieldRight;
        TextView tvCommodityNameFieldRight;
        TextView tvCommodityPriceFieldRight;
        LinearLayout ll_commodity_item_left;
        LinearLayout ll_commodity_item_right;

        public FieldFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivCommodityIconFieldLeft = (ImageView) itemView.findViewById(R.id.iv_commodity_icon_field_left);
            tvCommodityNameFieldLeft = (TextView) itemView.findViewById(R.id.tv_commodity_name_field_left);
            tvCommodityPriceFieldLeft = (TextView) itemView.findViewById(R.id.tv_commodity_price_field_left);
            ivCommodityIconFieldRight = (ImageView) itemView.findViewById(R.id.iv_commodity_icon_field_right);
            tvCommodityNameFieldRight = (TextView) itemView.findViewById(R.id.tv_commodity_name_field_right);
            tvCommodityPriceFieldRight = (TextView) itemView.findViewById(R.id.tv_commodity_price_field_right);
            ll_commodity_item_left = (LinearLayout) itemView.findViewById(R.id.ll_commodity_item_left);
            ll_commodity_item_right = (LinearLayout) itemView.findViewById(R.id.ll_commodity_item_right);
        }
    }

    /**
     * Holds the views of the layout with big icon, name and price views inside a frame.
     */
    class BigFontViewHolder extends BaseViewHolder {
        ImageView ivCommodityIconBig;
        TextView tvCommodityNameBig;
        TextView tvCommodityPriceBig;
        FrameLayout commodity_layout_big;

        public BigFontViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivCommodityIconBig = (ImageView) itemView.findViewById(R.id.iv_commodity_icon_big);
            tvCommodityNameBig = (TextView) itemView.findViewById(R.id.tv_commodity_name_big);
            tvCommodityPriceBig = (TextView) itemView.findViewById(R.id.tv_commodity_price_big);
            commodity_layout_big = (FrameLayout) itemView.findViewById(R.id.commodity_layout_big);
        }
    }
}
