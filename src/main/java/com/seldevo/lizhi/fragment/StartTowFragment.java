/*
 * Second guide page: sets its picture in initView, and its empty initData keeps the parent's first
 * picture from being set.
 */
package com.seldevo.lizhi.fragment;

import android.view.View;

import com.seldevo.lizhi.R;

/**
 * 引导页
 */

public class StartTowFragment extends StartOneFragment
{

	@Override
	protected void initView(View parentView)
	{
		super.initView(parentView);
		start_img.setImageDrawable(getResourceDrawable(R.drawable.start_tow));
	}

	@Override
	protected void initData()
	{
	}

}
