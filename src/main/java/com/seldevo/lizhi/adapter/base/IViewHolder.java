/*
 * Declares two hooks: one taking an item View, one taking an int position.
 */
package com.seldevo.lizhi.adapter.base;

import android.view.View;

public interface IViewHolder {

    void initItemView(View itemView);

    void initItemData(int position);
}
