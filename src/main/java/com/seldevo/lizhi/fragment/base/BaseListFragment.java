/*
 * Provides a base for list screens. It wires an AlmightyRecyclerView with a layout manager, a
 * GeneralAdapter over the data list, an empty view, a pull-to-refresh header and, optionally, a
 * load-more footer. Subclasses supply the item layouts, view holders and binding through abstract
 * methods, and may override the layout manager, load-more switch, item type and click handling.
 * After changing data through the helpers, subclasses call notifyDataChange to update the empty
 * view, end the pull-to-refresh and redraw. isMaxPage links loadMore, onRefresh and
 * disableLoadMore.
 */
package com.seldevo.lizhi.fragment.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.adapter.base.BaseAdapter;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.view.AlmightyRecyclerView;
import com.seldevo.lizhi.view.CustomPtrHeader;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:RecyclerView和下拉刷新下拉控件的封装，更加方便的编写界面代码
 */
public abstract class BaseListFragment extends BaseFragment implements UltimateRecyclerView.OnLoadMoreListener {

    protected RecyclerView.LayoutManager layoutManager; // RecyclerView的布局样式
    protected AlmightyRecyclerView recyclerView; // RecyclerView的控件
    public GeneralAdapter mGeneralAdapter; // 适配器

    /**
     * This same list object is handed to the adapter in initView, so rows added here appear on the
     * next notifyDataChange.
     */
    protected List<Object> data = new ArrayList<Object>(); // 数据

    /** 空视图中的内容 */
    protected ImageView ivEmptyViewIcon;
    protected TextView tvEmptyViewHint;
    protected Button btnEmptyViewToShopping;

    /** 加载更多视图 文本 和 进度条 */
    protected TextView tv_load_more_hint;
    /**
     * These stay null when isEnableLoadMore returns false. disableLoadMore checks for that, but
     * loadMore does not.
     */
    protected ProgressBar bottom_progress_bar;

    /**
     * Subclasses set this when the server reports no more data. onRefresh clears it.
     */
    protected boolean isMaxPage = false; // 是否已到最后一页
    protected int recyclerViewScrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * 初始化空视图
     */
    protected void initEmptyView(View parentView) {
        ivEmptyViewIcon = (ImageView) parentView.findViewById(R.id.iv_empty_view_icon);
        tvEmptyViewHint = (TextView) parentView.findViewById(R.id.tv_empty_view_hint);
        btnEmptyViewToShopping = (Button) parentView.findViewById(R.id.btn_empty_view_to_shopping);
    }

    @Override
    protected void initView(View parentView) {
        // 初始化LayoutManager和Adapter
        layoutManager = getLayoutManager();
        // The adapter is built over the data list itself, so the list must be filled through this
        // fragment's helpers.
        mGeneralAdapter = new GeneralAdapter(data);

        // 初始化RecyclerView
        recyclerView = (AlmightyRecyclerView) parentView.findViewById(R.id.generalRecyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setCustomSwipeToRefresh();


        // 初始化空视图
        setEmptyView(R.layout.layout_empty_view_no_data);
        bindEmptyView(recyclerView);
        initEmptyView(getEmptyView());

        // 通过头部刷新样式和监听器
        final CustomPtrHeader customPtrHeader = new CustomPtrHeader(parentActivity);
        recyclerView.mPtrFrameLayout.addPtrUIHandler(customPtrHeader);
        recyclerView.mPtrFrameLayout.setHeaderView(customPtrHeader);
        recyclerView.mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull gesture calls the overridable onRefresh, so a subclass override handles
                // refreshing in place of the base version.
                onRefresh();
            }
        });


        // 设置是否加载更多以及相关数据
        if(isEnableLoadMore()) {
            // The footer is inflated without attaching it to a parent. The adapter keeps it and
            // counts it as one extra row.
            View mLoadMoreView = inflate(getLoadMoreViewResId(), recyclerView, false);
            bottom_progress_bar = (ProgressBar) mLoadMoreView.findViewById(R.id.bottom_progress_bar);
            tv_load_more_hint = (TextView) mLoadMoreView.findViewById(R.id.tv_load_more_hint);


            recyclerView.setOnLoadMoreListener(this);
            mGeneralAdapter.setCustomLoadMoreView(mLoadMoreView);
            recyclerView.setEnableLoadMore();
        }

        // The adapter is attached last, after the optional footer has been registered on it.
        recyclerView.setAdapter(mGeneralAdapter);
    }

    /**
     * 保留方法
     */
    protected void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * 保留方法
     */
    protected void setAdapter(UltimateViewAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * 为RecyclerView设置头部视图
     */
    protected void setNormalHeader(View header) {
        recyclerView.setNormalHeader(header);
    }

    public void onRefresh(){
        // Clears the end-of-list flag and turns load-more back on. A subclass override must call
        // super to keep this behaviour.
        isMaxPage = false;
        recyclerView.setEnableLoadMore();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // At the last page the footer keeps its no-more text instead of switching back to loading.
        if(!isMaxPage) {
            bottom_progress_bar.setVisibility(View.VISIBLE);
            tv_load_more_hint.setText(R.string.lab_load_more_hint_loading);
        }
    }

    protected void setEmptyView(int emptyResourceId) {
        recyclerView.setEmptyView(emptyResourceId);
    }

    protected View getEmptyView() {
        return recyclerView.getEmptyView();
    }

    protected void disableLoadMore(String loadMoreHint) {
        // 如果loadMoreHint为空，那么设置为默认提示语
        loadMoreHint = TextUtils.isEmpty(loadMoreHint) ? getResourceString(R.string.lab_load_more_hint_no_more) : loadMoreHint;
        // Does nothing until isMaxPage is true, so callers set the flag first.
        if(isMaxPage) {
            // 未启用加载更多时没有加载更多视图
            if(bottom_progress_bar != null) {
                bottom_progress_bar.setVisibility(View.GONE);
                tv_load_more_hint.setText(loadMoreHint);
            }
            recyclerView.setDisableLoadMore();
        }

    }

    /*
     * 模板方法 有默认的实现
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        // By default the list is a vertical linear list tied to the host activity.
        return new LinearLayoutManager(parentActivity);
    }

    protected boolean isEnableLoadMore() {
        return true;
    }

    protected int getLoadMoreViewResId() {
        return R.layout.layout_custom_bottom_progressbar;
    }

    /**
     * All rows share type 0 unless this is overridden. It is passed to getItemLayoutResId and
     * getViewHolder.
     */
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * Does nothing by default. The position it receives already has the header subtracted.
     */
    protected void onItemClick(RecyclerView parent, View itemView, int position) {}

    /*
     * 抽象方法 子类必须实现
     */
    protected abstract int getItemLayoutResId(int type);
    protected abstract BaseViewHolder getViewHolder(View itemView, int type);
    protected abstract void initItemData(BaseViewHolder holder, int position);

    /** ============ 自带的方法 ============ */
    protected void addOne(Object o) {
        data.add(o);
    }

    protected void addAll(List<?> data) {
        this.data.addAll(data);
    }

    protected int getCount() {
        return data.size();
    }

    protected void clearAllData() {
        // Clearing goes through the adapter rather than through data directly.
        mGeneralAdapter.clearData();
    }

    protected void notifyDataChange() {
        if(mGeneralAdapter.getAdapterItemCount() > 0) {// 只数数据，不数头部和加载更多
            recyclerView.hideEmptyView();
        } else {
            recyclerView.showEmptyView();
        }
        // The pull-to-refresh header is stopped on every call, including after a page load.
        recyclerView.mPtrFrameLayout.refreshComplete();
        mGeneralAdapter.notifyDataSetChanged();
    }

    protected void insertOne(Object object, int position) {
        // Inserts and removals go through the adapter, which is given the data list to change.
        mGeneralAdapter.insert(data, object, position);
    }

    protected void removeOne(int position) {
        mGeneralAdapter.remove(data, position);
    }

    protected void resetAdapter() {
        recyclerView.setAdapter(mGeneralAdapter);
    }

    public void setEnableSwipeRefresh(boolean isEnable) {
        recyclerView.mPtrFrameLayout.setEnabled(isEnable);
    }

    /**
     * 通用的Adapter
     */
    public class GeneralAdapter extends BaseAdapter<Object> {

        @Override
        public BaseViewHolder getViewHolder(View view) {
            // This path has no view type, so subclasses receive -1 here.
            return BaseListFragment.this.getViewHolder(view, -1);
        }

        public GeneralAdapter(List<Object> data) {
            super(data);
        }

        @Override
        public void onBindDataForItem(BaseViewHolder holder, int position) {
            // A new listener is attached on each bind. It reads the holder's position at click
            // time rather than the bind position.
            holder.itemView.setOnClickListener(new onClickListener(holder));
            BaseListFragment.this.initItemData(holder, position);
        }

        @Override
        public BaseViewHolder onCreateViewHolderItem(ViewGroup parent, int type) {
            int itemLayoutResId = BaseListFragment.this.getItemLayoutResId(type);
            View itemView = BaseListFragment.this.inflate(itemLayoutResId, parent, false);
            return BaseListFragment.this.getViewHolder(itemView, type);
        }

        @Override
        public int getItemCount() {
            // For example, a header, a footer and 5 items give 7 rows.
            return (customHeaderView != null ? 1 : 0) + (customLoadMoreView != null ? 1 : 0) + BaseListFragment.this.getCount();
        }

        @Override
        public int getItemType(int position) {
            return BaseListFragment.this.getItemType(position);
        }
    }

    /**
     * item点击监听器
     */
    class onClickListener implements View.OnClickListener {
        private BaseViewHolder holder;

        public onClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // 点击时取位置（插入/删除后没重新绑定的行，绑定时的位置已过时），有头部时减去头部
            BaseListFragment.this.onItemClick(recyclerView.mRecyclerView, v, holder.getAdapterPosition() - (mGeneralAdapter.getCustomHeaderView() != null ? 1 : 0));
        }
    }
}
