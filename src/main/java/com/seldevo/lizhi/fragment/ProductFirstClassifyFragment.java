/*
 * Shows the top-level product categories as a single-selection list. Its data arrives through a
 * local broadcast carrying the shopTypes extra, which the receiver registered in initView appends
 * to the list; onDestroy unregisters it. Tapping a category cancels pending requests, posts that
 * category's children to the event bus for the second-level pane, and moves the highlight.
 * currentSelectPosition keeps the highlight for rows bound later.
 */
package com.seldevo.lizhi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopTypeVo;
import com.seldevo.lizhi.fragment.base.BaseListFragment;
import com.seldevo.lizhi.http.request.Requester;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品一级分类
 *
 */
public class ProductFirstClassifyFragment extends BaseListFragment {

    /**
     * Index of the highlighted row; it starts at 0, so the first category is marked before any
     * tap.
     */
    private int currentSelectPosition;
    private ProductFirstClassifyReceiver mProductFirstClassifyReceiver;
    /**
     * Action string shared with the sender in ProductClassifyFragment; the receiver ignores
     * intents with any other action.
     */
    public static final String ACTION_PRODUCTFIRSTCLASSIFYRECEIVER = "com.seldevo.nyg.ProductFirstClassifyReceiver";

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_product_first_classify_item;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        ShopTypeVo shopType = (ShopTypeVo) data.get(position);
        ((ViewHolder) holder).tv_product_first_classify.setText(shopType.getTypeName());
        // Selection is restored from currentSelectPosition on every bind, so a recycled row does
        // not keep the state of the row it showed before.
        if (currentSelectPosition == position) {
            holder.itemView.setSelected(true);
            ((ViewHolder) holder).view_classify_mark.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setSelected(false);
            ((ViewHolder) holder).view_classify_mark.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_product_first_classify;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        recyclerView.mPtrFrameLayout.setBackgroundColor(getResourceColor(R.color.bg_index_title));
        mProductFirstClassifyReceiver = new ProductFirstClassifyReceiver();
        IntentFilter filter = new IntentFilter(ACTION_PRODUCTFIRSTCLASSIFYRECEIVER);
        // Broadcasts are received only from here on, after the view is built, until onDestroy
        // unregisters the receiver.
        lbm.registerReceiver(mProductFirstClassifyReceiver, filter);
        recyclerView.hideEmptyView();
        setEnableSwipeRefresh(false);
    }

    @Override
    protected void initData() {
    }

    public void loadFirstClassify(List<ShopTypeVo> shopTypes) {
        // Appends without clearing, so each broadcast adds its categories after any already shown.
        data.addAll(shopTypes);
        notifyDataChange();
    }

    @Override
    public void onItemClick(RecyclerView parent, View clickedView, int position) {
        // Pending requests are cancelled through the shared Requester before the new category's
        // children are posted.
        Requester.getInstance().cancelAllRequests(true);

        ShopTypeVo shopType = (ShopTypeVo) data.get(position);
        List<ShopTypeVo> shopTypes = shopType.getSonShopTypeList();
        // A category with no child list posts an empty ShopTypeVo instead, which the second pane
        // handles by clearing its grid.
        if (shopTypes == null) {
            postEventBus(new ShopTypeVo());
        } else {
            postEventBus(shopTypes);
        }

        // Only the rows currently attached to the RecyclerView are updated here; rows bound later
        // take their state from currentSelectPosition in initItemData.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            View markView = view.findViewById(R.id.view_classify_mark);
            if (clickedView.equals(view)) {
                view.setSelected(true);
                markView.setVisibility(View.VISIBLE);
            } else {
                view.setSelected(false);
                markView.setVisibility(View.GONE);
            }
        }

        currentSelectPosition = position;
        // The tapped row is scrolled into view.
        recyclerView.scrollVerticallyToPosition(position);
    }

    @Override
    protected boolean isEnableLoadMore() {
        return false;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lbm.unregisterReceiver(mProductFirstClassifyReceiver);
    }

    class ViewHolder extends BaseViewHolder {
        TextView tv_product_first_classify;
        View view_classify_mark;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            tv_product_first_classify = (TextView) itemView.findViewById(R.id.tv_product_first_classify);
            view_classify_mark = itemView.findViewById(R.id.view_classify_mark);
        }
    }

    class ProductFirstClassifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_PRODUCTFIRSTCLASSIFYRECEIVER.equals(intent.getAction())) {
                ArrayList<ShopTypeVo> shopTypes = intent.getParcelableArrayListExtra("shopTypes");
                loadFirstClassify(shopTypes);
            }
        }
    }
}
