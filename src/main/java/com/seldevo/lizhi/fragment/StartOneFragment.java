/*
 * Guide page that finds an image and a button in its layout and shows the first guide picture.
 * Subclasses reuse these protected views and replace the picture.
 */
package com.seldevo.lizhi.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.fragment.base.BaseFragment;

/**
 * 引导页
 */
public class StartOneFragment extends BaseFragment
{
	protected ImageView start_img;
	protected Button start_btn;


	@Override
	protected int getFragmentLayoutId()
	{
		return R.layout.fragment_start;
	}

	@Override
	protected void initView(View parentView)
	{
		start_img = (ImageView) parentView.findViewById(R.id.start_img);
		start_btn = (Button) parentView.findViewById(R.id.start_btn);
	}

	@Override
	protected void initData()
	{
		start_img.setImageDrawable(getResourceDrawable(R.drawable.start_one));
	}
}
