/*
 * Drives the footer view of a list that loads further pages on scroll: when the list asks for
 * more, it either shows the progress bar with the loading text and passes the item count and last
 * visible position to its LoadMoreHandler, or, once the last-page flag is set or no handler is
 * present, hides the bar and shows the no-more text. The last-page flag starts as false and is
 * changed only through setIsMaxPage.
 */
package com.seldevo.lizhi.listener.recycleview;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.view.jumpingbeans.JumpingBeans;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

/**
 * RecycleView加载更多监听
 */
public class LoadMoreListener implements UltimateRecyclerView.OnLoadMoreListener {

    /**
     * 加载更多
     */
    private View mLoadMoreView;
    /**
     * 加载更多处理器
     */
    private LoadMoreHandler mLoadMoreHandler;
    /**
     * 是否已到末页
     */
    private boolean isMaxPage;
    /**
     * 加载更多Hint
     */
    private TextView tv_load_more_hint;
    /**
     * 加载进度条
     */
    private ProgressBar bottom_progress_bar;

    /**
     * 加载更多提示文字
     */
    private String loadingHint;
    /**
     * 没有数据时的提示文字
     */
    private String noMoreHint;

    /**
     * 构造器
     *
     * @param loadMoreView    加载更多视图
     * @param loadMoreHandler 加载更多处理器
     */
    public LoadMoreListener(@NonNull View loadMoreView, @NonNull LoadMoreHandler loadMoreHandler) {
        mLoadMoreView = loadMoreView;
        mLoadMoreHandler = loadMoreHandler;

        // The bar and hint text are looked up once here; later calls to setLoadMoreView do not
        // rebind them.
        bottom_progress_bar = (ProgressBar) mLoadMoreView.findViewById(R.id.bottom_progress_bar);
        tv_load_more_hint = (TextView) loadMoreView.findViewById(R.id.tv_load_more_hint);

        // Default texts come from resources and can be replaced through the setters below.
        loadingHint = loadMoreView.getResources().getString(R.string.lab_load_more_hint_loading);
        noMoreHint = loadMoreView.getResources().getString(R.string.lab_load_more_hint_no_more);

        // 提示文字后追加跳动的点
        JumpingBeans.with(tv_load_more_hint)
                .appendJumpingDots()
                .build();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // 判断是否已到最后一页
        if (!isMaxPage && mLoadMoreHandler != null) {

            enableLoadingMoreHint();

            // Each loadMore call while the flag is false triggers another onLoadMore; this method
            // does not track whether a load is still in progress.
            mLoadMoreHandler.onLoadMore(itemsCount, maxLastVisiblePosition);
        } else {
            enableNoMoreHint();
        }
    }

    /**
     * 获取加载更多视图
     *
     * @return 加载更多视图
     */
    public View getLoadMoreView() {
        return mLoadMoreView;
    }

    /**
     * 设置加载更多视图
     *
     * @param view 加载更多视图
     */
    public void setLoadMoreView(View view) {
        // Only the stored reference changes; the progress bar and hint text still belong to the
        // view given to the constructor.
        this.mLoadMoreView = view;
    }

    /**
     * 设置最后一页
     *
     * @param isMaxPage 是否已到末页
     */
    public void setIsMaxPage(boolean isMaxPage) {
        this.isMaxPage = isMaxPage;
    }

    /**
     * 是否为最大页数
     *
     * @return true 是否为最大页数
     */
    public boolean isMaxPage() {
        return isMaxPage;
    }

    /**
     * 设置加载更多处理器
     */
    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
        this.mLoadMoreHandler = loadMoreHandler;
    }

    /**
     * 获取加载更多提示文字
     *
     * @return 加载更多提示文字
     */
    public String getLoadingMoreHint() {
        return loadingHint;
    }

    /**
     * 设置加载更多提示文字
     *
     * @param loadingHint 加载更多提示文字
     */
    public void setLoadingMoreHint(String loadingHint) {
        // Changes only the stored text; it appears the next time enableLoadingMoreHint runs.
        this.loadingHint = loadingHint;
    }

    /**
     * 获取无更多数据时的提示文字
     *
     * @return 无更多数据时的提示文字
     */
    public String getNoMoreHint() {
        return noMoreHint;
    }

    /**
     * 设置无更多数据时的提示文字
     *
     * @param noMoreHint 无更多数据时的提示文字
     */
    public void setNoMoreHint(String noMoreHint) {
        // Changes only the stored text; the visible hint updates on the next enableNoMoreHint
        // call.
        this.noMoreHint = noMoreHint;
    }

    /**
     * Shows the progress bar together with the current loading text.
     */
    public void enableLoadingMoreHint() {
        bottom_progress_bar.setVisibility(View.VISIBLE);
        tv_load_more_hint.setText(loadingHint);
    }

    /**
     * GONE hides the bar so that it takes up no space, leaving only the current no-more text in
     * the footer.
     */
    public void enableNoMoreHint() {
        bottom_progress_bar.setVisibility(View.GONE);
        tv_load_more_hint.setText(noMoreHint);
    }

    /**
     * 加载更多处理器
     */
    public interface LoadMoreHandler {
        /**
         * 处理加载更多
         *
         * @param itemsCount             recycleView 项目数量
         * @param maxLastVisiblePosition recycleView 最后可见项的位置
         */
        void onLoadMore(int itemsCount, int maxLastVisiblePosition);
    }

}
