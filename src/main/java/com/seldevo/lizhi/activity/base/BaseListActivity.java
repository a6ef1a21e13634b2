/*
 * Provides a reusable list screen with pull-to-refresh and load-more. initView finds the
 * AlmightyRecyclerView and wires in a layout manager, a 1dp gray divider, an optional no-data
 * layout and the custom pull header. When load-more is enabled it also adds a footer driven by
 * LoadMoreListener, and it attaches GeneralAdapter last. GeneralAdapter forwards view creation,
 * binding, typing and clicks to the abstract and overridable hooks that subclasses implement.
 * Subclasses change the data list, then call notifyDataChange, which switches the empty view, ends
 * the refresh animation and redraws. A pull calls onRefresh, which clears the max-page flag.
 */
package com.seldevo.lizhi.activity.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.adapter.base.BaseAdapter;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.listener.recycleview.LoadMoreListener;
import com.seldevo.lizhi.utils.DensityUtil;
import com.seldevo.lizhi.view.AlmightyRecyclerView;
import com.seldevo.lizhi.view.CustomPtrHeader;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity extends BaseActivity implements LoadMoreListener.LoadMoreHandler {
    /**
     * Rows shown by the list; getCount reads its size, so changes reach the screen only after
     * notifyDataChange or the adapter's insert/remove.
     */
    protected List<Object> data = new ArrayList<>();
    protected AlmightyRecyclerView recyclerView;
    protected GeneralAdapter mGeneralAdapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Last state reported by onScrollStateChanged; 0 equals RecyclerView.SCROLL_STATE_IDLE before
     * any scroll happens.
     */
    protected int recyclerViewScrollState = 0;
    private HorizontalDividerItemDecoration itemDecoration;

    /**
     * 空布局icon
     */
    protected ImageView ivEmptyViewIcon;
    /**
     * 空布局描述
     */
    protected TextView tvEmptyViewHint;
    /**
     * 空布局-->跳转点餐
     */
    protected Button btnEmptyViewToShopping;
    /**
     * Created only in initView when isEnableLoadMore is true, otherwise stays null.
     */
    private LoadMoreListener loadMoreListener;

    /**
     * 初始化空布局view
     *
     * @param emptyView 空view
     */
    protected void initEmptyView(View emptyView) {
        // findViewById returns null when the given layout lacks an id, so each field may be null
        // afterwards.
        ivEmptyViewIcon = (ImageView) emptyView.findViewById(R.id.iv_empty_view_icon);
        tvEmptyViewHint = (TextView) emptyView.findViewById(R.id.tv_empty_view_hint);
        btnEmptyViewToShopping = (Button) emptyView.findViewById(R.id.btn_empty_view_to_shopping);
    }

    /**
     * 隐藏空布局view
     */
    protected void goneEmptyView() {
        // The null checks let this run when the empty layout is disabled or lacks some of these
        // views.
        if (ivEmptyViewIcon != null)
            ivEmptyViewIcon.setVisibility(View.GONE);
        if (tvEmptyViewHint != null)
            tvEmptyViewHint.setVisibility(View.GONE);
        if (btnEmptyViewToShopping != null)
            btnEmptyViewToShopping.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {

        // getLayoutManager is called before recyclerView is assigned, so an override must not use
        // recyclerView.
        layoutManager = getLayoutManager();
        // The adapter shares the activity's data list and is attached only at the end, after its
        // load-more view is set.
        mGeneralAdapter = new GeneralAdapter(data);


        recyclerView = (AlmightyRecyclerView) findViewById(R.id.generalRecyclerView);

        bindEmptyView(recyclerView);

        recyclerView.setLayoutManager(layoutManager);

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        // The divider is 1dp converted to pixels for the screen density; the instance is kept so
        // removeDefaultItemDecoration can remove exactly it.
        builder.color(getResourceColor(R.color.gray)).size(DensityUtil.dip2px(this, 1));
        itemDecoration = builder.build();

        addItemDecoration(itemDecoration);
        // 设置可以拉伸刷新
        recyclerView.setCustomSwipeToRefresh();

        // getEmptyView is read after setEmptyView, so the icon, hint and button lookups run
        // against the no-data layout.
        if (isEnableEmptyView()) {
            // 设置空布局
            setEmptyView(R.layout.layout_empty_view_no_data);
            initEmptyView(getEmptyView());
        }

        CustomPtrHeader customPtrHeader = new CustomPtrHeader(this);
        customPtrHeader.setPtrListener(new CustomPtrHeader.PtrListener() {

            @Override
            public void onUIRefreshPrepare() {
            }

            @Override
            public void onUIRefreshComplete() {
            }
        });
        // The header is registered both as a UI handler, to receive pull progress, and as the
        // visible header view.
        recyclerView.mPtrFrameLayout.addPtrUIHandler(customPtrHeader);
        recyclerView.mPtrFrameLayout.setHeaderView(customPtrHeader);
        // Only onRefreshBegin is overridden; the spinner keeps going until refreshComplete, which
        // this class calls only inside notifyDataChange.
        recyclerView.mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // 下拉刷新时交给子类处理
                BaseListActivity.this.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stored for subclasses to check, for example whether the list is idle.
                recyclerViewScrollState = newState;
            }
        });

        // The footer is inflated with recyclerView for layout params but not attached. The same
        // listener goes to the recycler view and to helper.
        if (isEnableLoadMore()) {

            // 设置ProgressView的显示
            View mLoadMoreView = inflate(getLoadMoreViewResId(), recyclerView, false);
            // 设置加载更多的监听接口
            loadMoreListener = new LoadMoreListener(mLoadMoreView, this);
            mGeneralAdapter.setCustomLoadMoreView(mLoadMoreView);

            recyclerView.setEnableLoadMore();
            recyclerView.setOnLoadMoreListener(loadMoreListener);
            helper.setLoadMoreListener(loadMoreListener);
        }
        recyclerView.setAdapter(mGeneralAdapter);
    }

    /**
     * Returning false skips the no-data layout, leaving the empty-view fields null.
     */
    protected boolean isEnableEmptyView() {
        return true;
    }

    /**
     * 移出默认样式的分割线
     */
    public void removeDefaultItemDecoration() {
        recyclerView.removeItemDecoration(itemDecoration);
    }

    protected void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Replaces GeneralAdapter on the recycler view; resetAdapter puts it back.
     */
    protected void setAdapter(UltimateViewAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    protected void setNormalHeader(View view) {
        recyclerView.setNormalHeader(view);
    }

    /**
     * viewType comes from getItemType, which is 0 for every row unless overridden.
     */
    protected abstract int getItemLayoutResId(int viewType);

    /**
     * 初始化不同布局
     *
     * @param view     需要绑定的view
     * @param viewType 不同的布局标记
     * @return 具体的viewHolder
     */
    protected abstract BaseViewHolder getViewHolder(View view, int viewType);

    /**
     * 初始化数据
     *
     * @param baseViewHolder BaseViewHolder
     * @param position       position
     */
    protected abstract void initItemData(BaseViewHolder baseViewHolder, final int position);


    /**
     * Clears the max-page flag so load-more works again after a refresh; overrides should call
     * super.
     */
    public void onRefresh() {
        if (isEnableLoadMore())
            setIsMaxPage(false);
    }

    @Override
    public void onLoadMore(int itemsCount, int maxLastVisiblePosition) {

    }

    /**
     * item点击事件
     *
     * @param parent   RecyclerView
     * @param view     点击的view
     * @param position 位置
     */
    protected void onItemClick(RecyclerView parent, View view, final int position) {

    }

    public void setLoadMoreView(View loadMoreView) {
        helper.setLoadMoreView(loadMoreView);
    }

    public View getLoadMoreView() {
        return helper.getLoadMoreView();
    }

    /**
     * Keeps the holder, not a position, so the position is read when the click happens.
     */
    class onClickListener implements View.OnClickListener {
        private BaseViewHolder holder;

        public onClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // 点击时取位置（插入/删除后没重新绑定的行，绑定时的位置已过时），有头部时减去头部
            BaseListActivity.this.onItemClick(recyclerView.mRecyclerView, v, holder.getAdapterPosition() - (mGeneralAdapter.getCustomHeaderView() != null ? 1 : 0));
        }
    }

    public void setIsMaxPage(boolean isMaxPage) {
        helper.setIsMaxPage(isMaxPage);
    }

    public boolean isMaxPage() {
        return helper.isMaxPage();
    }

    public void setLoadingMoreHint(String loadingHint) {
        helper.setLoadingMoreHint(loadingHint);
    }

    public String getLoadingMoreHint() {
        return helper.getLoadingMoreHint();
    }

    public void setNoMoreHint(String noMoreHint) {
        helper.setNoMoreHint(noMoreHint);
    }

    public String getNoMoreHint() {
        return helper.getNoMoreHint();
    }

    public void setLoadMoreHandler(LoadMoreListener.LoadMoreHandler loadMoreHandler) {
        helper.setLoadMoreHandler(loadMoreHandler);
    }

    /**
     * 设置没有数据的空布局
     *
     * @param emptyViewResId 需要设置的空布局id
     */
    protected void setEmptyView(int emptyViewResId) {
        recyclerView.setEmptyView(emptyViewResId);
    }

    /**
     * 获取空布局view
     */
    protected View getEmptyView() {
        return recyclerView.getEmptyView();
    }

    public void enableLoadMore() {
        recyclerView.setEnableLoadMore();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    protected boolean isEnableLoadMore() {
        return true;
    }

    protected int getLoadMoreViewResId() {
        return R.layout.layout_custom_bottom_progressbar;
    }

    protected RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * The default gives every row the same type, 0, so a single item layout is used.
     */
    protected int getItemType(int position) {
        return 0;
    }


    /**
     * Bridges BaseAdapter to the activity, so subclasses never subclass an adapter themselves.
     */
    public class GeneralAdapter extends BaseAdapter<Object> {

        public GeneralAdapter(List<Object> data) {
            super(data);
        }

        @Override
        public BaseViewHolder getViewHolder(View view) {
            // Passes -1 as the view type because this entry point receives none.
            return BaseListActivity.this.getViewHolder(view, -1);
        }

        @Override
        public void onBindDataForItem(BaseViewHolder holder, int position) {
            // A new listener is set on every bind; it holds the holder so recycled rows report
            // their current position.
            holder.itemView.setOnClickListener(new onClickListener(holder));
            BaseListActivity.this.initItemData(holder, position);
        }

        @Override
        public BaseViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
            final View itemView;
            // Inflated with attachToRoot false because the RecyclerView attaches item views
            // itself.
            itemView = inflate(getItemLayoutResId(viewType), parent, false);
            return BaseListActivity.this.getViewHolder(itemView, viewType);
        }

        @Override
        public int getItemCount() {
            // Adds one for each custom header or load-more view present; with both set and 10 rows
            // the count is 12.
            int count = 0;
            if (customHeaderView != null)
                count++;
            if (customLoadMoreView != null)
                count++;
            return count + BaseListActivity.this.getCount();
        }

        @Override
        public int getItemType(int position) {
            return BaseListActivity.this.getItemType(position);
        }


        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return BaseListActivity.this.getHeaderViewHolder(parent);
        }

        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseListActivity.this.onBindHeaderViewHolder(holder, position);
        }
    }

    /**
     * 添加一条数据
     */
    protected void addOne(Object object) {
        data.add(object);
    }

    /**
     * 在指定位置添加一条数据
     */
    protected void addOne(int index, Object object) {
        data.add(index, object);
    }

    /**
     * 添加数据
     */
    protected void addAll(List<?> objects) {
        // A null list is ignored and an empty one changes nothing.
        if (objects == null)
            return;
        data.addAll(objects);
    }

    /**
     * 获取列表数据量
     */
    protected int getCount() {
        return data.size();
    }

    /**
     * 清空数据方法
     */
    protected void clearAllData() {
        mGeneralAdapter.clearData();
    }

    /**
     * 重置适配器
     */
    protected void resetAdapter() {
        recyclerView.setAdapter(mGeneralAdapter);
    }

    /**
     * 通知适配器有数据更新
     */
    protected void notifyDataChange() {
        if (mGeneralAdapter.getAdapterItemCount() > 0) {// 只数数据，不数头部和加载更多
            recyclerView.hideEmptyView();
        } else {
            recyclerView.showEmptyView();
        }

        // Runs on every call, so any running pull-to-refresh animation ends here, whether or not
        // data arrived.
        recyclerView.mPtrFrameLayout.refreshComplete();

        // A full dataset refresh, so rows redraw without item animations.
        mGeneralAdapter.notifyDataSetChanged();
    }

    protected void insertOne(Object object, int index) {
        // Unlike addOne, this goes through the adapter with the data list and index.
        mGeneralAdapter.insert(data, object, index);
    }

    protected void removeOne(int index) {
        mGeneralAdapter.remove(data, index);
    }

    /**
     * 隐藏空布局
     */
    public void hideEmptyView() {
        recyclerView.hideEmptyView();
    }

    /**
     * 显示空布局
     */
    public void showEmptyView() {
        recyclerView.showEmptyView();
    }

    /**
     * 设置是否可以使用下拉刷新
     */
    public void setEnableSwipeRefresh(boolean enable) {
        // Toggles the PtrFrameLayout, which wraps the list, to allow or block pulling.
        recyclerView.mPtrFrameLayout.setEnabled(enable);
    }
}
