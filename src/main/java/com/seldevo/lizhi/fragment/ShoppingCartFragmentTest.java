/*
 * Shows the shopping cart rows loaded by ShoppingCartDBUtils in a list. The user can tick rows,
 * change quantities, delete rows and send the ticked rows to order confirmation. The data list,
 * total and checkedCount fields are shared by the adapter, the listeners and the EventBus
 * handlers. Most changes run the same refresh chain: notify the adapter, isShowGO,
 * countCommodityTotal, setTotalAndCount, isEnableButton, then the badge update.
 * countCommodityTotal must run before setTotalAndCount, because the latter only formats the
 * fields. The list is reloaded from the database in onResume and when the page becomes visible.
 */
package com.seldevo.lizhi.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.CommodityDetailActivity;
import com.seldevo.lizhi.activity.MallIndexActivity;
import com.seldevo.lizhi.activity.OrderConfirmActivity;
import com.seldevo.lizhi.activity.base.BaseViewPagerActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.lizhi.bean.order.bean.vo.ConfirmOrderInfo;
import com.seldevo.lizhi.bean.order.bean.vo.OrderDetailVo;
import com.seldevo.lizhi.db.ShoppingCartDBUtils;
import com.seldevo.lizhi.fragment.base.BaseFragment;
import com.seldevo.lizhi.utils.DialogUtil;
import com.seldevo.lizhi.utils.ShowShoppingNumberUtil;
import com.seldevo.lizhi.view.CommodityCountEditText;
import com.seldevo.lizhi.view.MyTitleView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ShoppingCartFragmentTest extends BaseFragment implements View.OnClickListener
{
	/*初始化 参数*/
	/** 传递过来的模式 */
	public static final String KEY_SHOPPING_CART_TITLE_MODE = "shopping_cart_title_mode";
	/** 购物车 不显示返回图标 */
	public static final int TITLE_MODE_SHOPPING_CART_NOT_BACK = 0;
	/** 商品 选择角标 标记 */
	private boolean isAllChoose = true;
	/**
	 * Cart rows read from the database. getCount, the totals and the settlement state all read
	 * this list, and reData replaces it.
	 */
	private List<ShoppingCartVo> data;
	/**
	 * Sum of price × quantity over checked rows. setTotalAndCount writes it back rounded to two
	 * decimals.
	 */
	private double total;//合计
	/**
	 * Sum of quantities, not of rows: two checked rows with quantities 2 and 3 give 5.
	 */
	private int checkedCount;//选中的数量

	/*布局 参数*/
	private List<CheckBox> checkCommodities = new ArrayList<>();
	/**
	 * Bottom bar, hidden by isEnableButton while the list is empty.
	 */
	private RelativeLayout rlShoppingCartBottom;
	private CheckBox cbShoppingCartChooseAll;
	private TextView tvShoppingCartTotal;
	private Button btnShoppingCartSettlement;
	private ListView ll_shopping_cart;
	private MyAdapter myAdapter;
	private LinearLayout empty_view_layout;
	private ImageView ivEmptyViewIcons;
	private Button btnEmptyViewToShoppings;
	private TextView tvEmptyViewHints;//空的提示语

	/*布局*/
	@Override
	protected int getFragmentLayoutId()
	{
		return R.layout.fragment_shopping_cart;
	}

	/*控件初始化*/
	@Override
	protected void initView(View parentView)
	{
		setTitleText(R.string.title_shopping_cart);
		assignViews(parentView);
		hideSoftInputFromWindow(parentView);
		// A missing argument reads as -1, so this method calls initData itself only when mode 0
		// was passed.
		if (getInt(KEY_SHOPPING_CART_TITLE_MODE, -1) == TITLE_MODE_SHOPPING_CART_NOT_BACK)
		{
			setTitleMode(MyTitleView.TitleMode.NORMAL);
			initData();
		}
		else
		{
			setTitleMode(MyTitleView.TitleMode.NO_BACK_NORMAL);
		}
	}


	private void assignViews(View parentView)
	{
		rlShoppingCartBottom = (RelativeLayout) parentView.findViewById(R.id.rl_shopping_cart_bottom);
		cbShoppingCartChooseAll = (CheckBox) parentView.findViewById(R.id.cb_shopping_cart_choose_all);
		tvShoppingCartTotal = (TextView) parentView.findViewById(R.id.tv_shopping_cart_total);
		btnShoppingCartSettlement = (Button) parentView.findViewById(R.id.btn_shopping_cart_settlement);
		ll_shopping_cart = (ListView) parentView.findViewById(R.id.ll_shopping_cart);
		empty_view_layout = (LinearLayout) parentView.findViewById(R.id.empty_view_layout);
		ivEmptyViewIcons = (ImageView) empty_view_layout.findViewById(R.id.iv_empty_view_icons);
		btnEmptyViewToShoppings = (Button) empty_view_layout.findViewById(R.id.btn_empty_view_to_shoppings);
		tvEmptyViewHints = (TextView) empty_view_layout.findViewById(R.id.tv_empty_view_hints);
		// Switches the host's pager to its first page; if the host cannot be cast, any exception
		// falls back to opening MallIndexActivity and finishing the host.
		btnEmptyViewToShoppings.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					((BaseViewPagerActivity) parentActivity).viewPager.setCurrentItem(0);
				}
				/*宿主不是 BaseViewPagerActivity 时 打开商城首页*/
				catch (Exception e)
				{
					ShoppingCartFragmentTest.this.startActivity(MallIndexActivity.class);
					ShoppingCartFragmentTest.this.parentActivity.finish();
				}

			}
		});

	}

	/*初始化 需要显示的数据*/
	@Override
	protected void initData()
	{
		data = ShoppingCartDBUtils.findAll();
		myAdapter = new MyAdapter();
		emptyLoadSuccess();
		ll_shopping_cart.setAdapter(myAdapter);
		ll_shopping_cart.setVerticalScrollBarEnabled(false);
		// The select-all and settlement listeners are attached only here, so both react only after
		// initData has run.
		cbShoppingCartChooseAll.setOnClickListener(this);
		btnShoppingCartSettlement.setOnClickListener(this);
		myAdapter.notifyDataSetChanged();
		//是否显示 去购物的UI
		isShowGO();
		// 价格计算
		countCommodityTotal();
		//给合计和结算 赋值
		setTotalAndCount();
		//是否让结算按钮可点击
		isEnableButton();

		ShowShoppingNumberUtil.showNumber();//设置购物车 角标数量
		parentActivity.setIsFastClickListener(false);
	}

	/*是否显示 去购物的UI*/
	public void isShowGO()
	{
		// Decides on the count reported by the database, not on the size of the in-memory list.
		int number = ShoppingCartDBUtils.shoppingNumber();
		if (number > 0)
		{
			empty_view_layout.setVisibility(View.GONE);
		}
		else
		{
			empty_view_layout.setVisibility(View.VISIBLE);
			ivEmptyViewIcons.setVisibility(View.VISIBLE);
			btnEmptyViewToShoppings.setVisibility(View.VISIBLE);
			tvEmptyViewHints.setVisibility(View.VISIBLE);
		}
	}

	/*
		* 重新读取购物车数据 并刷新界面
		*/
	private void reData()
	{
		data = ShoppingCartDBUtils.findAll();
		// Before initData has created the adapter, only the list is reloaded and the refresh chain
		// is skipped.
		if (myAdapter != null)
		{
			myAdapter.notifyDataSetChanged();
			//是否显示 去购物的UI
			isShowGO();
			//价格计算
			countCommodityTotal();
			//给合计和结算 赋值
			setTotalAndCount();
			//是否让结算按钮可点击
			isEnableButton();
			ShowShoppingNumberUtil.showNumber();//设置购物车 角标数量
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// This and setUserVisibleHint can both reload, so the list may be read twice when a pager
		// page resumes visible.
		reData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			reData();
		}
	}

	/*
		*                    >>============EventBus 要调用的方法============<<                     */

	//1:购物车商品变化后 需要处理的方法
	public void onEventMainThread(ShoppingCartVo shoppingCart)
	{
		// Does not reload from the database; it relies on the list having been changed in memory
		// already, as delOneCommodity does before posting.
		myAdapter.notifyDataSetChanged();
		//是否显示 去购物的UI
		isShowGO();
		//价格计算
		countCommodityTotal();
		//给合计和结算 赋值
		setTotalAndCount();
		//是否让结算按钮可点击
		isEnableButton();
		ShowShoppingNumberUtil.showNumber();//设置购物车 角标数量
	}

	//2:把下单的商品从购物车内删除
	public void onEventMainThread(ConfirmOrderInfo confirmOrderInfo)
	{
		// Each ordered line becomes a key-only ShoppingCartVo (shop id, spec id, spec flag) used
		// to delete the matching database row. The in-memory list is not reloaded here, so the
		// deletions show up at the next reData.
		List<OrderDetailVo> orderDetailList = confirmOrderInfo.getOrderDetailList();
		for (OrderDetailVo orderDetail : orderDetailList)
		{
			ShoppingCartVo shoppingCart = new ShoppingCartVo();
			shoppingCart.setShopId(orderDetail.getShopId());
			shoppingCart.setSpecId(orderDetail.getShopSpecId());
			shoppingCart.setIsSpec(orderDetail.getIsGuge());
			ShoppingCartDBUtils.deleteOne(shoppingCart);
		}
		myAdapter.notifyDataSetChanged();
		//是否显示 去购物的UI
		isShowGO();
		// Totals are zeroed directly instead of being recomputed from the list.
		total = 0;
		checkedCount = 0;
		setTotalAndCount();
		//是否让结算按钮可点击
		isEnableButton();
		ShowShoppingNumberUtil.showNumber();//设置购物车 角标数量
	}

	/**
	 * 判断是不是都选择了
	 */
	private boolean isAllChoose()
	{
		// Returns true for an empty list.
		for (ShoppingCartVo shoppingCart : data)
		{
			if (!shoppingCart.getIsChecked())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * 如果是全选 就全部选中 反之全不选
	 */
	private void chooseAll()
	{
		// setChecked fires each recorded box's CommodityCheckedListener only when its state
		// changes; that listener recomputes the totals and the button state.
		for (ShoppingCartVo shoppingCart : data)
		{
			shoppingCart.setIsChecked(isAllChoose);
		}
		for (int i = 0; i < checkCommodities.size(); i++)
		{
			CheckBox checkBox = checkCommodities.get(i);
			checkBox.setChecked(isAllChoose);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cb_shopping_cart_choose_all://全选
				// Reads the box state after the click has already toggled it.
				isAllChoose = cbShoppingCartChooseAll.isChecked();
				chooseAll();
				break;
			case R.id.btn_shopping_cart_settlement://结算
				if (isLogin())
				{
					// Only an empty cart is caught here; whether anything is ticked is handled by
					// isEnableButton disabling the button.
					if (data.size() < 1)
					{
						showShortToast("请选择要结算的商品");
						return;
					}
					// Only checked rows go into the Parcelable list passed under "shoppingCarts".
					ArrayList<ShoppingCartVo> shoppingCarts = new ArrayList<ShoppingCartVo>();
			/*从已选购商品中取出选中的*/
					for (int i = 0; i < data.size(); i++)
					{
						ShoppingCartVo shoppingCart = data.get(i);
						if (shoppingCart.getIsChecked())
						{
							shoppingCarts.add(shoppingCart);
						}
					}
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("shoppingCarts", shoppingCarts);
					startActivity(OrderConfirmActivity.class, bundle);
				}
				break;
		}
	}

	/**
	 * 是否可以点击结算 按钮
	 */
	private void isEnableButton()
	{
		// The bar is shown exactly when the list is non-empty, and the button is enabled as soon
		// as one checked row is found.
		int dataSize = data.size();
		if (dataSize < 1)
		{
			rlShoppingCartBottom.setVisibility(View.GONE);
		}
		else
		{
			rlShoppingCartBottom.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < dataSize; i++)
		{
			ShoppingCartVo shoppingCart = data.get(i);
			if (shoppingCart.getIsChecked())
			{
				btnShoppingCartSettlement.setEnabled(true);
				return;
			}
		}
		btnShoppingCartSettlement.setEnabled(false);
	}

	private void setTotalAndCount()
	{
		// The checked quantity is shown in brackets after the label text.
		btnShoppingCartSettlement.setText(getResourceString(R.string.lab_account) + "(" + checkedCount + ")");
		// Rounds half up to two places through BigDecimal: 3 × 19.9 gives 59.699999999999996 as a
		// double and becomes 59.7.
		total = new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		tvShoppingCartTotal.setText("合计:￥" + total);
	}

	class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View view = null;
			ViewHolders vh = null;
			// Captured as final so the listeners created below act on the row bound at this
			// position.
			final ShoppingCartVo shoppingCart = data.get(position);
			if (convertView == null)
			{
				// Inflates only when no recycled view is offered; the holder is kept in the view's
				// tag for reuse.
				view = parentActivity.getLayoutInflater().inflate(R.layout.item_shopping_cart_goods, null);
				vh = new ViewHolders();
				vh.cbShoppingCartChoose = (CheckBox) view.findViewById(R.id.cb_shopping_cart_choose);
				vh.ivCommodityImage = (ImageView) view.findViewById(R.id.iv_commodity_image);
				vh.tvCommodityName = (TextView) view.findViewById(R.id.tv_commodity_name);
				vh.tvCommodityPrice = (TextView) view.findViewById(R.id.tv_commodity_price);
				vh.tvCommoditySpec = (TextView) view.findViewById(R.id.tv_commodity_spec);
				vh.ivCommodityDelete = (ImageView) view.findViewById(R.id.iv_commodity_delete);
				vh.ccetCommodityCount = (CommodityCountEditText) view.findViewById(R.id.ccet_commodity_count);
				view.setTag(vh);
			}
			else
			{
				view = convertView;
				vh = (ViewHolders) view.getTag();
			}
			// Appends on every bind, so the list grows with scrolling and can hold the same
			// recycled box more than once.
			checkCommodities.add(vh.cbShoppingCartChoose);
			vh.ivCommodityDelete.setOnClickListener(new CommodityDelClick(position, vh.cbShoppingCartChoose));
			vh.ccetCommodityCount.setCommodityMaxCount(shoppingCart.getShopStock());
			vh.ccetCommodityCount.setCommodityCount(shoppingCart.getShopNum());
			// The listener is replaced before setChecked, so on a recycled box the state change
			// updates this row, not the previously bound one.
			vh.cbShoppingCartChoose.setOnCheckedChangeListener(new CommodityCheckedListener(shoppingCart));
			vh.cbShoppingCartChoose.setChecked(shoppingCart.getIsChecked());
			vh.tvCommodityName.setText(shoppingCart.getShopName());
			vh.tvCommoditySpec.setText(shoppingCart.getSpecName());
			vh.tvCommodityPrice.setText("￥" + shoppingCart.getPrice());
			imageLoader.displayImage(shoppingCart.getShopIcon(), vh.ivCommodityImage, BaseApplication.options);
			/*CommodityCountEditText里面 商品数量 改变的监听事件*/
			vh.ccetCommodityCount.setCommodityCountInterface(new CommodityCountEditText.OnCommodityCount()
			{
				@Override
				public void onCommodityCounts(int number)
				{
					// Both writes reach the same object unless the list was replaced after
					// binding. Totals are recomputed only for a checked row, since unchecked rows
					// do not count, and the new quantity is then saved.
					shoppingCart.setShopNum(number);
					data.get(position).setShopNum(number);
					if (shoppingCart.getIsChecked())
					{
						countCommodityTotal();
						setTotalAndCount();
					}
					ShoppingCartDBUtils.saveShopNum(shoppingCart);
				}
			});
			// Looks the row up again at click time and opens its detail page with the shop id
			// under "shopInfo.shopId".
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					ShoppingCartVo shoppingCart = data.get(position);
					Bundle bundle = new Bundle();
					bundle.putInt("shopInfo.shopId", shoppingCart.getShopId());
					startActivity(CommodityDetailActivity.class, bundle);
				}
			});
			return view;
		}

		class ViewHolders
		{
			CheckBox cbShoppingCartChoose;
			ImageView ivCommodityImage;
			TextView tvCommodityName;
			TextView tvCommodityPrice;
			TextView tvCommoditySpec;
			ImageView ivCommodityDelete;
			CommodityCountEditText ccetCommodityCount;
		}
	}

	/**
	 * 商品选中在集合里的标志  点击事件
	 */
	class CommodityCheckedListener implements CompoundButton.OnCheckedChangeListener
	{
		/**
		 * Captures one row so the box updates that row's flag.
		 */
		private ShoppingCartVo shoppingCart;

		public CommodityCheckedListener(ShoppingCartVo shoppingCart)
		{
			this.shoppingCart = shoppingCart;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			shoppingCart.setIsChecked(isChecked);
			// The select-all box reacts to clicks, not to checked changes, so setting it here does
			// not run chooseAll.
			cbShoppingCartChooseAll.setChecked(isAllChoose());
			//价格计算
			countCommodityTotal();
			//给合计和结算 赋值
			setTotalAndCount();
			//是否让结算按钮可点击
			isEnableButton();
		}
	}

	/**
	 * edittext 里面的数量改变监听 (空实现)
	 */
	class CommodityCountChangeListener implements TextWatcher
	{
		private ShoppingCartVo shoppingCart;

		public CommodityCountChangeListener(ShoppingCartVo shoppingCart)
		{
			this.shoppingCart = shoppingCart;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	}

	/**
	 * 价格计算
	 */
	private void countCommodityTotal()
	{
		// Recomputes from zero on every call: checked rows (10 × 2) and (5.5 × 1) give total 25.5
		// and checkedCount 3.
		total = 0;
		checkedCount = 0;
		for (ShoppingCartVo shoppingCart : data)
		{
			if (shoppingCart.getIsChecked())
			{
				total = total + shoppingCart.getPrice() * shoppingCart.getShopNum();
				checkedCount = checkedCount + shoppingCart.getShopNum();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 删除 商品点击事件
	 */
	class CommodityDelClick implements View.OnClickListener
	{
		/**
		 * Row taken from the list when the listener is built, that is at bind time.
		 */
		private ShoppingCartVo shoppingCart;
		private CheckBox checkBox;

		public CommodityDelClick(int position, CheckBox checkBox)
		{
			shoppingCart = data.get(position);
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v)
		{
			// Deletes only after confirmation; cancel has no listener and does nothing.
			DialogUtil.showDialog(parentActivity, null, "确定要删除选择商品?", "确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					delOneCommodity();
				}
			}, "取消", null);
		}

		/**
		 * 删除一个商品
		 */
		private void delOneCommodity()
		{
			// Takes a checked row's share out of the running totals; unchecked rows never entered
			// them.
			if (shoppingCart.getIsChecked())
			{
				if (data.size() < 1)
				{
					total = 0;
					checkedCount = 0;
				}
				else
				{
					total = total - (shoppingCart.getPrice() * shoppingCart.getShopNum());
					checkedCount = checkedCount - shoppingCart.getShopNum();
				}
				setTotalAndCount();
			}
			// Detaches the box so later changes to the recycled view no longer write to the
			// deleted row.
			checkBox.setOnCheckedChangeListener(null);
			// Runs while the row is still in the list; the row is then removed from memory and
			// from the database, and handed to postEventBus.
			isEnableButton();
			data.remove(shoppingCart);
			ShoppingCartDBUtils.deleteOne(shoppingCart);
			postEventBus(shoppingCart);
		}

	}



}
