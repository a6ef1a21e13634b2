/*
 * A list view built on the library's ultimate recycler view that, once the superclass sets up its
 * views, attaches a Jazzy scroll listener so rows animate as they scroll in. Two setters forward
 * the animation settings to that listener. The other methods pass straight through to the inner
 * recycler view, the empty view and the load-more switches the superclass holds.
 */
package com.seldevo.lizhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.CustomUltimateRecyclerview;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

/** 万能列表，内置 JazzyRecyclerView 实现滑动效果. */
public class AlmightyRecyclerView extends CustomUltimateRecyclerview {
    private Context mContext;
    private LayoutInflater inflater;
    private JazzyRecyclerViewScrollListener jazzyScrollListener;

    public AlmightyRecyclerView(Context context) {
        super(context);
    }

    public AlmightyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlmightyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        // The listener is created only here, so both animation setters below depend on this having
        // run. Until then the listener field is null.
        super.initViews();
        mContext = getContext();
        inflater = LayoutInflater.from(mContext);
        setHasFixedSize(false);

        jazzyScrollListener = new JazzyRecyclerViewScrollListener();
        // Starts with effect code 10 and animates only rows not shown before. Callers can change
        // both through the setters below.
        jazzyScrollListener.setTransitionEffect(10);
        jazzyScrollListener.setShouldOnlyAnimateNewItems(true);
        addOnScrollListener(jazzyScrollListener);
    }

    public void setTransitionEffect(int transitionEffect) {
        jazzyScrollListener.setTransitionEffect(transitionEffect);
    }

    public int getChildAdapterPosition(View v) {
        return mRecyclerView.getChildAdapterPosition(v);
    }

    public int getChildLayoutPosition(View v) {
        return mRecyclerView.getChildLayoutPosition(v);
    }

    public void setShouldOnlyAnimateNewItems(boolean should) {
        jazzyScrollListener.setShouldOnlyAnimateNewItems(should);
    }


    public void setEnableLoadMore() {
        enableLoadmore();
    }

    public void setDisableLoadMore() {
        disableLoadmore();
    }

    public View getEmptyView() {
        return mEmptyView;
    }
}
