/*
 * Hosts the two-pane product category screen: it adds the first- and second-level category
 * fragments, requests the category tree and hands the result to them. The top-level list goes to
 * the first pane by broadcast, and the children of the first top-level category go to the second
 * pane through postEventBus. A successful response is also written to the local LitePal database
 * on a background thread. A failed request falls back to that stored copy, showing a retry only
 * when nothing is cached.
 */
package com.seldevo.lizhi.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.CommoditySearchActivity;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopTypeVo;
import com.seldevo.lizhi.fragment.base.BaseFragment;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 分类
 *
 */
public class ProductClassifyFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_commodity_classify_parent;
    private LinearLayout ll_index_search;
    private static Handler handler = new Handler();

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_product_classify;
    }

    @Override
    protected void initView(View parentView) {
        ll_commodity_classify_parent = (LinearLayout) parentView.findViewById(R.id.ll_commodity_classify_parent);
        ll_index_search = (LinearLayout) parentView.findViewById(R.id.ll_index_search);
        ll_index_search.setOnClickListener(this);
        bindEmptyView(ll_commodity_classify_parent);
    }

    @Override
    protected void initData() {

        // Both child panes are added before reLoad sends the category request.
        FragmentUtils.addFragment(parentActivity, new ProductFirstClassifyFragment(), R.id.ll_first_classify);
        FragmentUtils.addFragment(parentActivity, new ProductSecondClassifyFragment(), R.id.ll_second_classify);

        reLoad();
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {

            case GET_COMMODITY_CLASSIFY:
                final List<ShopTypeVo> shopTypes = (List<ShopTypeVo>) success.getResultContent();
                fillData(shopTypes);
                emptyLoadSuccess();

                // Caching runs off the main thread after the screen is filled, replacing whatever
                // was stored before.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        cacheData(shopTypes);
                    }
                }).start();
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_COMMODITY_CLASSIFY:
                final List<ShopTypeVo> shopTypes = getCacheData();
                // The cache is used only if it holds at least one top-level category; otherwise
                // the empty view offers a retry that calls reLoad.
                if (shopTypes == null || shopTypes.size() <= 0) {
                    clickReloadButton(this, "reLoad");
                    emptyLoadFailure(failure.getMessage(), "请重试");
                } else {
                    // Cached data is shown 200 ms later through the static handler rather than
                    // straight away.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fillData(shopTypes);
                            emptyLoadSuccess();
                        }
                    }, 200);
                }
                break;

        }
    }

    /**
     * Requires a non-empty ArrayList: the cast fails on other list types and get(0) fails on an
     * empty list. The second pane starts with the children of the first category, matching the
     * first pane's default selection of row 0.
     */
    private void fillData(List<ShopTypeVo> shopTypes) {
        //填充第一分类
        Intent intent = new Intent(ProductFirstClassifyFragment.ACTION_PRODUCTFIRSTCLASSIFYRECEIVER);
        intent.putParcelableArrayListExtra("shopTypes", (ArrayList<ShopTypeVo>) shopTypes);
        lbm.sendBroadcast(intent);

        //填充第二分类
        postEventBus(shopTypes.get(0).getSonShopTypeList());
    }

    private void cacheData(List<ShopTypeVo> shopTypes) {
        // A null or empty result leaves the existing cache untouched; otherwise all stored
        // categories are deleted and each top-level category and each of its children is saved
        // again.
        if (shopTypes != null && shopTypes.size() >= 1) {
            DataSupport.deleteAll(ShopTypeVo.class);
            for (ShopTypeVo shopType : shopTypes) {
                shopType.save();
                List<ShopTypeVo> sonShopTypes = shopType.getSonShopTypeList();
                if (sonShopTypes != null && sonShopTypes.size() > 0) {
                    for (ShopTypeVo sonShopType : sonShopTypes) {
                        sonShopType.save();
                    }
                }
            }
        }
    }

    private List<ShopTypeVo> getCacheData() {
        // Top-level categories are the rows whose parentId is 0; each one's children are then
        // found by parentId equal to its typeId, so a category with typeId 7 queries parentId "7".
        List<ShopTypeVo> shopTypeVos = DataSupport.where("parentId=?", "0").find(ShopTypeVo.class);
        if (shopTypeVos != null && shopTypeVos.size() > 0) {
            for (ShopTypeVo shopType : shopTypeVos) {
                List<ShopTypeVo> sonShopTypeVos = DataSupport.where("parentId=?", shopType.getTypeId() + "").find(ShopTypeVo.class);
                shopType.setSonShopTypeList(sonShopTypeVos);
            }
        }
        return shopTypeVos;
    }

    @Override
    public void reLoad() {
        emptyLoading();
        sendPostRequest(RequestAction.GET_COMMODITY_CLASSIFY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_index_search:
                startActivity(CommoditySearchActivity.class);
                break;
        }
    }

}
