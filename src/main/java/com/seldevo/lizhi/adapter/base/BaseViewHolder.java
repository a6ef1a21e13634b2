/*
 * ViewHolder base that calls initItemView as soon as it is built, so a subclass can find its child
 * views at creation; initItemData does nothing by default.
 */
package com.seldevo.lizhi.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的 ViewHolder 基类：创建时调用 initItemView(itemView) 初始化子类的控件
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements IViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        // This runs inside the super constructor, before subclass field initializers, so an
        // initialized subclass field would overwrite what was assigned here.
        initItemView(itemView);
    }

    @Override
    public void initItemData(int position) {
    }
}
