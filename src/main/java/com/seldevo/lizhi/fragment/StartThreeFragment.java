/*
 * Last guide page: it shows the button and the third picture. A click on the button opens
 * MallIndexActivity and finishes the host.
 */
package com.seldevo.lizhi.fragment;

import android.view.View;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.MallIndexActivity;

/**
 * 引导页
 */

public class StartThreeFragment extends StartOneFragment implements View.OnClickListener
{
	@Override
	protected void initView(View parentView)
	{
		super.initView(parentView);
		start_btn.setOnClickListener(this);
	}

	@Override
	protected void initData()
	{
		start_btn.setVisibility(View.VISIBLE);
		start_img.setImageDrawable(getResourceDrawable(R.drawable.start_three));
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == start_btn.getId())
		{
			startActivity(MallIndexActivity.class);
			parentActivity.finish();
		}

	}
}
