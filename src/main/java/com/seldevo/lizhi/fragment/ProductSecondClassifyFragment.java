/*
 * Shows the second-level categories of the selected top-level category in a three-column grid,
 * each with its icon and name. Its rows change only through the two onEventMainThread handlers: a
 * list replaces the shown categories, while a lone ShopTypeVo clears them. Tapping a cell opens
 * the commodity list for that category's typeId.
 */
package com.seldevo.lizhi.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.CommodityListActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopTypeVo;
import com.seldevo.lizhi.fragment.base.BaseListFragment;

import java.util.List;

public class ProductSecondClassifyFragment extends BaseListFragment {

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_product_second_classify_item;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        ShopTypeVo shopType = (ShopTypeVo) data.get(position);
        ((ViewHolder) holder).tvSecondClassifyName.setText(shopType.getTypeName());
        imageLoader.displayImage(shopType.getTypeIcon(), ((ViewHolder) holder).ivSecondClassifyImage, BaseApplication.options);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_product_second_classify;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        recyclerView.mPtrFrameLayout.setBackgroundColor(Color.WHITE);
        // Pull-to-refresh is switched off; the grid's content comes only from the posted events.
        setEnableSwipeRefresh(false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected boolean isEnableLoadMore() {
        // Load-more is disabled because a category's full child list arrives in one event.
        return false;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(parentActivity, 3);
    }

    /**
     * Following the EventBus naming convention, this handles a posted ShopTypeVo on the main
     * thread; the first-level pane posts one when a category has no child list, and the data is
     * emptied.
     */
    public void onEventMainThread(ShopTypeVo shopTypeVo) {
        clearAllData();
    }

    /**
     * Replaces the grid's content with the posted children: the old cells are cleared before the
     * new ones are added and shown.
     */
    public void onEventMainThread(List<ShopTypeVo> shopTypes) {
        clearAllData();
        addAll(shopTypes);
        notifyDataChange();
    }

    @Override
    public void onItemClick(RecyclerView parent, View clickedView, int position) {
        ShopTypeVo shopType = (ShopTypeVo) data.get(position);
        Bundle bundle = new Bundle();
        // The category id is passed to the commodity list screen under the key shopInfo.typeId.
        bundle.putInt("shopInfo.typeId", shopType.getTypeId());
        startActivity(CommodityListActivity.class, bundle);
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class ViewHolder extends BaseViewHolder {

        ImageView ivSecondClassifyImage;
        TextView tvSecondClassifyName;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivSecondClassifyImage = (ImageView) itemView.findViewById(R.id.iv_second_classify_image);
            tvSecondClassifyName = (TextView) itemView.findViewById(R.id.tv_second_classify_name);
        }
    }
}
