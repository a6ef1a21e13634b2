/*
 * Adapter base for a list of T built on UltimateViewAdapter that keeps list-item view types apart
 * from the library's header and load-more types by a fixed offset. getItemViewType adds the offset
 * to getItemType, onCreateViewHolder removes it before calling onCreateViewHolderItem, and
 * onBindViewHolder passes only offset types on to onBindDataForItem. Subclasses create and bind
 * the holders, while the shared data list drives the item count and is changed by the clear and
 * add helpers.
 */
package com.seldevo.lizhi.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public abstract class BaseAdapter<T> extends UltimateViewAdapter<BaseViewHolder> {

    protected List<T> data;
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public BaseAdapter(List<T> data) {
        super();
        this.data = data;
    }

    @Override
    public BaseViewHolder getViewHolder(View view) {
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        //注意加载更多和顶部
        if (holder.getItemViewType() >= ITEM_TYPE_OFFSET) {// 按类型区分：0.3.11 停用加载更多时换上新的加载更多视图，旧的那一项已不是 customLoadMoreView
            // A header sits at adapter position 0, so with a header position 3 binds item index 2.
            onBindDataForItem(holder, customHeaderView != null ? position - 1 : position);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero items.
        return data == null ? 0 : data.size();
    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public int getItemViewType(int position) {
        // A trailing load-more row and a leading header keep the superclass type, so they are
        // never bound by onBindDataForItem.
        if ((position == getItemCount() - 1 && customLoadMoreView != null) || (position == 0 && customHeaderView != null))
            return super.getItemViewType(position);
        return getItemType(position) + ITEM_TYPE_OFFSET;
    }

    // ultimaterecyclerview 0.3.11 只认 onCreateViewHolder(ViewGroup)：列表项的类型加上偏移，不与头部/加载更多的类型(1~3)相混，再交给 onCreateViewHolderItem
    private static final int ITEM_TYPE_OFFSET = 100;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example: getItemType returns 2, so the view type is 102 and onCreateViewHolderItem
        // receives 2.
        return viewType < ITEM_TYPE_OFFSET ? super.onCreateViewHolder(parent, viewType) : onCreateViewHolderItem(parent, viewType - ITEM_TYPE_OFFSET);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return null;
    }

    public abstract BaseViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType);

    public int getItemType(int position) {
        return 0;
    }

    /**
     * 清空data集
     */
    public void clearData() {
        if (data != null) {
            this.clear(data);
        }
    }

    /**
     * 添加一条数据到data
     */
    public void addOneDatum(T o) {
        // Needs a non-null list, as does addAllData; only clearData checks for null.
        data.add(o);
    }

    /**
     * 添加一个数据集到data
     */
    public void addAllData(List<T> datas) {
        data.addAll(datas);
    }

    public abstract void onBindDataForItem(BaseViewHolder holder, int position);
}
