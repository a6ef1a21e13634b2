/*
 * Shows a two-column grid of products for one category, picked from a row of radio buttons, and
 * lets the user change cart quantities from each cell. An EventBus event carrying the category
 * list builds the buttons and requests the first page; checking a button later requests that
 * category, and each successful page triggers a request for the next. shopNumberMap, keyed by shop
 * id, holds per-item counts that showItemShopMapView reads to show either the add button or a
 * counter. Items whose getIsGuige() is not -1 need a spec: if none is recorded, a detail request
 * opens CommoditySpecPopupWindow, and a local broadcast with action addCartAnimByCan later brings
 * back the cart object and spec to record. Decrements are written through ShoppingCartDBUtils and
 * posted on EventBus so the cart count display refreshes.
 */
package com.seldevo.lizhi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.CommodityDetailActivity;
import com.seldevo.lizhi.activity.MallIndexActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopNumberInfoVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopSpecVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopTypeVo;
import com.seldevo.lizhi.db.ShoppingCartDBUtils;
import com.seldevo.lizhi.fragment.base.BaseListFragment;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.http.request.Requester;
import com.seldevo.lizhi.utils.CompressStringUtil;
import com.seldevo.lizhi.utils.ShowShoppingNumberUtil;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.view.CartAnimation;
import com.seldevo.lizhi.view.CommoditySpecPopupWindow;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 餐饮的二级分类的列表界面
 */
public class ProductSecondClassifyByCanFragment extends BaseListFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Page sent with the next list request: reset to 1 on a category change or reload, and raised
     * by one after each successful page. The value 1 also makes getCommodityList cancel pending
     * requests and makes onRequestSuccess clear the list.
     */
    private int currentPageNum = 1;// 当前请求的页
    /**
     * Index into shopTypeList for the current category, set to the checked button id minus one.
     * The "全部" button has id 0, so it gives -1, which requestData and onRequestSuccess clamp to 0
     * before using it.
     */
    private int chechkdId = 0;
    /**
     * True while "全部" is checked; it is passed as isParentType, so the request sends the first
     * type's parent id instead of a type id.
     */
    private boolean checkedState = true;
    private List<ShopInfoVo> shopInfoVos;
    /**
     * Always prints two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * One slot per category plus slot 0 for the "全部" button, rebuilt by showRadio each time the
     * categories arrive.
     */
    private RadioButton[] radioButton = null;
    /**
     * Set by the category EventBus event; chechkdId indexes it, and index 0 also supplies the
     * parent id for "全部".
     */
    private List<ShopTypeVo> shopTypeList;
    /**
     * Start view for the fly-to-cart animation, chosen on each add click; addToShoppingCart and
     * addCartAnim do nothing while it is null.
     */
    private ImageView itemInsertCartImage;// 商品中的加按钮
    private LinearLayout.LayoutParams imageParams;// 商品的图片大小的设置
    private CartAnimation cartAnimation;
    /**
     * Product detail from the GET_CARD_SHOW response, used to build the spec popup.
     */
    private ShopInfoVo shopInfoVoCard;
    private CommoditySpecPopupWindow popupWindow;
    /**
     * Spec delivered by the last addCartAnimByCan broadcast; addShopMap reads it for the first
     * record of an item with specs and skips recording while it is null.
     */
    private ShopSpecVo currentShopSpec;// 当前购买的商品的规格对象
    private RelativeLayout shop_number_layout;
    private ImageView insert_card_view;
    /**
     * Count record per shop id: for items whose getIsGuige() is -1 the count lives in shopStock,
     * otherwise in specNum together with the chosen specId. It is replaced with an empty map in
     * initView and in every onResume.
     */
    private Map<Integer, ShopNumberInfoVo> shopNumberMap;// 保存每个商品购买数量的对象
    /**
     * Registered in initView and unregistered in onDestroyView.
     */
    private CommoditySpecPopupWindowReceiver commoditySpecPopupWindowReceiver;

    @Override
    protected int getItemLayoutResId(int type) {
        // Every cell uses the same layout whatever the view type.
        return R.layout.layout_product_second_classify_by_can_item;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh map drops every counter, so after returning to the screen all cells show the add
        // button until counts are recorded again; notifyDataChange rebinds them.
        shopNumberMap = new HashMap<Integer, ShopNumberInfoVo>();
        notifyDataChange();
    }
    @Override
    protected void initItemData(BaseViewHolder holder, final int position) {
        // These fields are overwritten on every bind, so they hold the views of the most recently
        // bound cell.
        shop_number_layout = ((ViewHolder) holder).shop_number_layout;
        insert_card_view = ((ViewHolder) holder).insertCartView;
        // Items are added to the base list by addAll in onRequestSuccess; the cast matches that
        // list.
        ShopInfoVo shopInfoVo = (ShopInfoVo) this.data.get(position);
        ((ViewHolder) holder).iv_second_layout.setLayoutParams(imageParams);
        ((ViewHolder) holder).tvSecondClassifyName.setText(shopInfoVo
                .getShopName());
        // Loads the icon asynchronously with the application-wide display options.
        imageLoader.displayImage(shopInfoVo.getShopIcon(),
                ((ViewHolder) holder).ivSecondClassifyImage,
                BaseApplication.options);
        ((ViewHolder) holder).tv_second_classify_money.setText("¥ "
                + decimalFormat.format(shopInfoVo.getShowPrice()));
        ((ViewHolder) holder).shop_money_image_text.setText("¥ "
                + decimalFormat.format(shopInfoVo.getShowPrice()));
       // Runs after the text is bound because it decides which of the price and counter views are
       // visible; holders are reused, so it sets all four views in every branch.
       showItemShopMapView(holder,shopInfoVo);
        ((ViewHolder) holder).insertCartView.setOnClickListener(new ImageAddViewOnclick(shopInfoVo,holder));

    }


    /**
     * 显示商品的数量加到goods列表中
     *
     * @param holder
     */
    private void showItemShopMapView(BaseViewHolder holder, ShopInfoVo shopInfoVo) {
        // Three cases show the add button and plain price: no map, no record for this shop, or a
        // record whose count is zero. Only a record with a non-zero count shows the counter. The
        // count comes from shopStock when getIsGuige() is -1 and from specNum otherwise, e.g. a
        // record with specNum 2 shows "2". The counter's listeners are attached again on each bind
        // so they point at the item now in this holder.
        if (shopNumberMap == null) {
            ((ViewHolder) holder).shop_number_layout.setVisibility(View.GONE);
            ((ViewHolder) holder).insertCartView.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).tv_second_classify_money.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).shop_money_image_text.setVisibility(View.GONE);
        } else if (shopNumberMap.get(shopInfoVo.getShopId()) == null) {

            ((ViewHolder) holder).shop_number_layout.setVisibility(View.GONE);
            ((ViewHolder) holder).insertCartView.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).tv_second_classify_money.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).shop_money_image_text.setVisibility(View.GONE);
        } else if (shopNumberMap.get(shopInfoVo.getShopId()).getIsGuige() == -1 ? shopNumberMap.get(shopInfoVo.getShopId()).getShopStock() != 0 : shopNumberMap.get(shopInfoVo.getShopId()).getSpecNum() != 0) {
            ((ViewHolder) holder).shop_number_layout.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).insertCartView.setVisibility(View.GONE);
            ((ViewHolder) holder).tv_second_classify_money.setVisibility(View.GONE);
            ((ViewHolder) holder).shop_money_image_text.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).shop_number_text.setText((shopNumberMap.get(shopInfoVo.getShopId())).getIsGuige() == -1 ? shopNumberMap.get(shopInfoVo.getShopId()).getShopStock() + "" : shopNumberMap.get(shopInfoVo.getShopId()).getSpecNum() + "");
            ((ViewHolder) holder).shop_number_cut_image.setOnClickListener(new ImageOutViewOnclick(shopInfoVo, holder));
            ((ViewHolder) holder).shop_number_add_image.setOnClickListener(new ImageAddViewOnclick(shopInfoVo, holder));
        } else {
            ((ViewHolder) holder).shop_number_layout.setVisibility(View.GONE);
            ((ViewHolder) holder).insertCartView.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).tv_second_classify_money.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).shop_money_image_text.setVisibility(View.GONE);
        }
    }


    /**
     * 商品数量的加
     */
    private void addShopMap(ShopInfoVo shopInfoVo) {
        // A new record is built each time instead of editing the stored one, and put replaces the
        // old one.
        if (shopInfoVo != null) {
            ShopNumberInfoVo shopNumberInfoVo = new ShopNumberInfoVo ();
            //已有该商品的数量记录
            if (shopNumberMap != null && shopNumberMap.get(shopInfoVo.getShopId()) != null) {
                // Existing record: copy id and flag and raise the matching count by one, e.g.
                // shopStock 3 becomes 4. Items with specs keep the specId already recorded, so an
                // add repeats the same spec.
                if (shopInfoVo.getIsGuige() == -1) {
                    shopNumberInfoVo .setShopId(shopInfoVo.getShopId());
                    shopNumberInfoVo .setIsGuige(shopInfoVo.getIsGuige());
                    shopNumberInfoVo .setShopStock(shopNumberMap.get(shopInfoVo.getShopId()).getShopStock() + 1);
                } else {
                    shopNumberInfoVo .setShopId(shopInfoVo.getShopId());
                    shopNumberInfoVo .setIsGuige(shopInfoVo.getIsGuige());
                    shopNumberInfoVo .setSpecId(shopNumberMap.get(shopInfoVo.getShopId()).getSpecId());
                    shopNumberInfoVo .setSpecNum(shopNumberMap.get(shopInfoVo.getShopId()).getSpecNum() + 1);
                }
            } else {
                // First record: an item without specs starts at 1, while an item with specs takes
                // its id and quantity from currentShopSpec rather than starting at 1.
                if (shopInfoVo.getIsGuige() == -1) {
                    shopNumberInfoVo .setShopId(shopInfoVo.getShopId());
                    shopNumberInfoVo .setIsGuige(shopInfoVo.getIsGuige());
                    shopNumberInfoVo .setShopStock(1);
                } else {
                    shopNumberInfoVo .setShopId(shopInfoVo.getShopId());
                    shopNumberInfoVo .setIsGuige(shopInfoVo.getIsGuige());
                    // No spec received yet, so nothing is stored and the cell keeps its add
                    // button.
                    if (currentShopSpec == null) {
                        return;
                    }
                    shopNumberInfoVo .setSpecId(currentShopSpec.getSpecId());
                    shopNumberInfoVo .setSpecNum(currentShopSpec.getSpecNum());
                }
            }
            shopNumberMap.put(shopInfoVo.getShopId(), shopNumberInfoVo );
        }
    }


    /**
     * 商品数量的减
     */
    private void outShopMap(ShopInfoVo shopInfoVo) {
        // Edits the stored record in place and stops at zero: a count already below 1 is left as
        // it is, so it never goes negative. The zero record stays in the map and makes
        // showItemShopMapView show the add button again.
        if (shopNumberMap != null && shopNumberMap.get(shopInfoVo.getShopId()) != null && shopInfoVo != null) {
            ShopNumberInfoVo shopNumberInfoVo = shopNumberMap.get(shopInfoVo.getShopId());
            if (shopInfoVo.getIsGuige() == -1) {
                if (shopNumberMap.get(shopInfoVo.getShopId()).getShopStock()<1){
                    return;
                }
                shopNumberInfoVo .setShopStock(shopNumberMap.get(shopInfoVo.getShopId()).getShopStock() - 1);
            } else {
                if (shopNumberMap.get(shopInfoVo.getShopId()).getSpecNum()<1){
                    return;
                }
                shopNumberInfoVo .setSpecNum(shopNumberMap.get(shopInfoVo.getShopId()).getSpecNum() - 1);
            }
            shopNumberMap.put(shopInfoVo.getShopId(), shopNumberInfoVo );
        }
    }


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_product_second_classify_by_can;
    }

    @Override
    public void onItemClick(RecyclerView parent, View clickedView, int position) {
        // The detail screen receives the shop id under the same key used as the request parameter
        // name.
        ShopInfoVo commodity = (ShopInfoVo) this.data.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("shopInfo.shopId", commodity.getShopId());
        startActivity(CommodityDetailActivity.class, bundle);
    }


    /**
     * 图片的添加到购物车的对象
     */
    class ImageAddViewOnclick implements View.OnClickListener {

        /**
         * Item and holder captured at bind time; the listener is replaced on each rebind.
         */
        private ShopInfoVo shopInfoVo;
        private BaseViewHolder holder;

        ImageAddViewOnclick(ShopInfoVo commodityVo, BaseViewHolder holder) {
            this.shopInfoVo = commodityVo;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // One listener serves both the standalone add view and the counter's plus button.
            if (v.getId() == R.id.insert_card_view || v.getId() == R.id.shop_number_add_image) {//添加到购物车
                // 获取动画开始的坐标点
                itemInsertCartImage = ((ViewHolder) holder).shop_number_layout
                        .getVisibility() == View.GONE ? ((ViewHolder) holder).insertCartView
                        : ((ViewHolder) holder).shop_number_add_image;
                int[] start_location = new int[2];
                itemInsertCartImage.getLocationInWindow(start_location);

                // A false result from isOverflow is treated as out of stock: a toast is shown and
                // nothing changes. Otherwise the animation runs first, then the count rises by one
                // and the cell is redrawn.
                if (shopInfoVo.getIsGuige() == -1) {//没有规格
                    if (!ShoppingCartDBUtils.isOverflow(shopInfoVo, null)) {
                        showShortToast("添加商品超出库存");
                    } else {// 添加到购物车数据库中
                        addToShoppingCart(newShoppingCart(shopInfoVo, 1, null));// 动画
                        addShopMap(shopInfoVo);
                        showItemShopMapView(holder,shopInfoVo);
                    }
                }else {//有规格
                    // With specs: if this shop already has a recorded spec, the matching
                    // ShopSpecVo is found by specId in the item's spec list and reused; if none
                    // matches it stays null, and newShoppingCart then returns null.
                    if (shopNumberMap != null) {
                        // Without a recorded spec, the detail is requested so the user can choose
                        // one; the response is handled under GET_CARD_SHOW in onRequestSuccess.
                        if (shopNumberMap.get(shopInfoVo.getShopId()) != null) {

                            ShopSpecVo shopSpecVo = null;
                            for (int i = 0; i < shopInfoVo.getShopSpecList().size(); i++) {
                                if (shopNumberMap.get(shopInfoVo.getShopId()).getSpecId() == shopInfoVo.getShopSpecList().get(i).getSpecId()) {
                                    shopSpecVo = shopInfoVo.getShopSpecList().get(i);
                                    break;
                                }
                            }
                            if (!ShoppingCartDBUtils.isOverflow(shopInfoVo, shopSpecVo)) {
                                showShortToast("添加商品超出库存");
                                return;
                            }
                            addToShoppingCart(newShoppingCart(shopInfoVo, 1, shopSpecVo));// 动画
                            addShopMap(shopInfoVo);
                            showItemShopMapView(holder,shopInfoVo);
                        } else {
                            //对这个商品做请求数据
                            requestCommodityDetails(shopInfoVo.getShopId());
                        }
                    }
                }

            }
        }
    }

/**
 * 购物车数量减的数量的点击
 */
class ImageOutViewOnclick implements View.OnClickListener {

    private ShopInfoVo shopInfoVo;
    private BaseViewHolder holder;

    ImageOutViewOnclick(ShopInfoVo commodityVo, BaseViewHolder holder) {
        this.shopInfoVo = commodityVo;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shop_number_cut_image) {

            // Acts only when the recorded count is at least 1; it reads the record directly, so it
            // relies on the counter being shown only for shops that have one.
            if (shopInfoVo != null && (shopInfoVo.getIsGuige() == -1 ? shopNumberMap.get(shopInfoVo.getShopId()).getShopStock() >= 1 : shopNumberMap.get(shopInfoVo.getShopId()).getSpecNum() >= 1)) {
                // Only a flag of exactly 0 takes the spec path and looks up the recorded spec; any
                // other value passes a null spec. The database is updated first, then the map,
                // then the cell.
                if (shopInfoVo.getIsGuige() == 0) {
                    ShopSpecVo shopSpecVo = null;
                    for (int i = 0; i < shopInfoVo.getShopSpecList().size(); i++) {
                        if (shopInfoVo.getShopSpecList().get(i).getSpecId() == shopNumberMap.get(shopInfoVo.getShopId()).getSpecId()) {
                            shopSpecVo = shopInfoVo.getShopSpecList().get(i);
                            break;
                        }
                    }
                    outShopInfoCard(shopInfoVo, shopSpecVo);// 移除数据库中的数量
                } else {
                    outShopInfoCard(shopInfoVo, null);// 移除数据库中的数量
                }
                outShopMap(shopInfoVo);
                showItemShopMapView(holder,shopInfoVo);
            }
        }
    }
}


    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        bindEmptyView(recyclerView);
        // Pull-to-refresh is off; lists load only through category changes and reLoad.
        this.setEnableSwipeRefresh(false);
        // The empty view stays hidden until a load result decides what to show.
        recyclerView.hideEmptyView();
        commoditySpecPopupWindowReceiver = new CommoditySpecPopupWindowReceiver();
        IntentFilter filter2 = new IntentFilter(
                "addCartAnimByCan");
        // Listens for the addCartAnimByCan broadcast that carries the cart object and spec after a
        // spec is chosen.
        lbm.registerReceiver(commoditySpecPopupWindowReceiver, filter2);
        // Image size: three quarters of the screen width halved for two columns, height 85% of
        // that; e.g. 1080 px wide gives 405 x 344.
        imageParams = new LinearLayout.LayoutParams((int) ((outMetrics.widthPixels * 0.75) / 2), (int) (((outMetrics.widthPixels * 0.75) / 2) * 0.85));
        shopNumberMap = new HashMap<Integer, ShopNumberInfoVo>();
    }

    /**
     * 数据回来
     */
    class CommoditySpecPopupWindowReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs the animation first, then stores the spec for later addShopMap calls and
            // rebuilds this shop's record.
            final String action = intent.getAction();
            if ("addCartAnimByCan".equals(action)) {
                ShoppingCartVo newShoppingCart = intent
                        .getParcelableExtra("newShoppingCart");
                addCartAnim(newShoppingCart);
                currentShopSpec = intent.getParcelableExtra("newShoppingSpec");
                ShopNumberInfoVo shopNumberInfoVo = new ShopNumberInfoVo();
                shopNumberInfoVo.setShopId(newShoppingCart.getShopId());
                // The cart quantity fills shopStock; when the cart object has isSpec 0 and a spec
                // extra came with it, specId and specNum are filled as well.
                shopNumberInfoVo.setShopStock(newShoppingCart.getShopNum());
                shopNumberInfoVo.setIsGuige(newShoppingCart.getIsSpec());
                if (newShoppingCart != null) {
                    if (newShoppingCart.getIsSpec() == 0 && currentShopSpec != null) {
                        shopNumberInfoVo.setSpecId(newShoppingCart.getSpecId());
                        shopNumberInfoVo.setSpecNum(newShoppingCart.getShopNum());
                    }
                    // Replaces any record for this shop, so the broadcast quantity overrides
                    // earlier local counts; notifyDataChange then rebinds every cell.
                    shopNumberMap.put(newShoppingCart.getShopId(), shopNumberInfoVo);
                    notifyDataChange();
                }
            }
        }
    }


    /**
     * Loading starts from the category EventBus event, not from here.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected boolean isEnableLoadMore() {
        // The base list's scroll paging is off; further pages are chained in onRequestSuccess.
        return false;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, matching the half-width image size from initView.
        return new GridLayoutManager(parentActivity, 2);
    }

    /**
     * 初始化分类的列表
     *
     * @param shopTypesList
     */
    public void initListData(List<ShopTypeVo> shopTypesList) {
        // Old items are cleared before the buttons are rebuilt, so no stale products show under
        // the new categories.
        this.clearAllData();

        RadioGroup radioGroup = (RadioGroup) getActivity().findViewById(R.id.radiogroup_com);
        // When rebuilding, the listener is detached before clearCheck and removeAllViews so those
        // calls do not reach onCheckedChanged and send requests.
        if (radioGroup.getChildCount() != 0) {
            radioGroup.setOnCheckedChangeListener(null);
            radioGroup.clearCheck();
            radioGroup.removeAllViews();
            currentPageNum = 1;
        }
        showRadio(shopTypesList, radioGroup);/** 初始化第一个分类 */
        RadioButton radioButtonChick = (RadioButton) radioGroup.getChildAt(0);
        // The first button is checked before the listener is attached, so this selection sends no
        // request; the caller sends the first request itself.
        radioButtonChick.setChecked(true);
        radioGroup.setOnCheckedChangeListener(this);
    }


    /**
     * 显示数据RadioButton
     */
    private void showRadio(List<ShopTypeVo> shopTypesList, RadioGroup radioGroup) {
        // One extra slot for "全部" ahead of the categories.
        radioButton = new RadioButton[shopTypesList.size() + 1];
        // RadioButton的布局参数
        RadioGroup.LayoutParams params_soiled = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        // Right margin separates adjacent buttons.
        params_soiled.setMargins(0, 0,
                (int) getResources().getDimension(R.dimen.less_margin), 0);

        radioButton[0] = new RadioButton(radioGroup.getContext());
        this.radioButtonStyle(radioButton[0]);
        radioButton[0].setText("全部");
        // Id 0 makes onCheckedChanged treat this button as "全部" with index -1.
        radioButton[0].setId(0);
        radioGroup.addView(radioButton[0], params_soiled);// 将RadioButton添加在RadioGroup中
        for (int i = 0; i < shopTypesList.size(); i++) {
            ShopTypeVo shopType = shopTypesList.get(i);
            radioButton[i + 1] = new RadioButton(getActivity());
            // Ids equal position plus one, so the checked id minus one is the index into the
            // category list.
            radioButton[i + 1].setId(i + 1);
            this.radioButtonStyle(radioButton[i + 1]);
            // The category name is shortened through CompressStringUtil before display.
            radioButton[i + 1].setText(CompressStringUtil
                    .compressStringUtil(shopType.getTypeName()));// 设置RadioButton的文本
            radioGroup.addView(radioButton[i + 1], params_soiled);
        }
    }

    /**
     * RadioButton格式化
     *
     */
    private void radioButtonStyle(RadioButton radioButton) {
        radioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.commodity_btn));// 去掉单选按钮，但是整个RadioButton可以点击选择
        radioButton.setTextSize(getResources()
                .getInteger(R.integer.text_size));
        // A drawable with a null bitmap removes the radio circle; the background drawable shows
        // the selection.
        radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));// 单选图片
        radioButton.setPadding(
                (int) getResources().getDimension(R.dimen.default_margin),
                (int) getResources().getDimension(R.dimen.less_margin),
                (int) getResources().getDimension(R.dimen.default_margin),
                (int) getResources().getDimension(R.dimen.less_margin));// 四周的边框
        // Text color comes from a color state list, so it can change with the checked state.
        ColorStateList csl = getResources().getColorStateList(
                R.color.commodity_text);
        radioButton.setTextColor(csl);
    }


    /**
     * RadioButton点击事件
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedIds) {
        // E.g. id 3 gives chechkdId 2 and requests shopTypeList.get(2) by type id; id 0 requests
        // the first type's parent id.
        chechkdId = checkedIds - 1;
        if (checkedIds == 0) {
            currentPageNum = 1;
            getCommodityList(shopTypeList.get(0), true);
            checkedState = true;
        } else {
            currentPageNum = 1;
            getCommodityList(shopTypeList.get(checkedIds - 1), false);
            checkedState = false;
        }
    }

    /**
     * 获取商品列表
     */
    private void getCommodityList(ShopTypeVo shopTypeList, Boolean isParentType) {
        // Page 1 means a new category or a reload, so all pending requests are cancelled through
        // Requester first.
        if (currentPageNum == 1) {//判断加载第几页
            Requester.getInstance().cancelAllRequests(true);//  取消所有的请求
        }
        // Starts from the signed base parameters from SignUtils and adds category, index and page.
        Map<String, Object> map = SignUtils.getParameters();
        if (isParentType) {
            map.put("shopInfo.typeId", shopTypeList.getParentId());
        } else {
            map.put("shopInfo.typeId", shopTypeList.getTypeId());
        }
        map.put("shopInfo.index", "pub");
        map.put("pageNum", currentPageNum);
        // Parameters are stored on the shared request action before sending; the next call
        // overwrites them.
        RequestAction.GET_COMMODITY_LIST.parameter.setParameters(map);
        sendPostRequest(RequestAction.GET_COMMODITY_LIST);
    }

    /**
     * 获取商品详情 加入购物车
     */
    private void requestCommodityDetails(int shopId) {
        // The user id is added only when BaseApplication.user is set.
        Map<String, Object> map = SignUtils.getParameters();
        map.put("shopInfo.shopId", shopId);
        if (BaseApplication.user != null) {
            map.put("shopInfo.userId",
                    BaseApplication.user.getUserId());
        }
        RequestAction.GET_CARD_SHOW.parameter.setParameters(map);
        sendPostRequest(RequestAction.GET_CARD_SHOW);

    }

    /**
     * 加载失败
     */
    @Override
    public void reLoad() {
        // Shows the loading state, then reloads page 1 of the current category.
        emptyLoading();
        requestData();
    }


    private void requestData() {
        // Clamps the "全部" index -1 to 0 so get() stays in range; checkedState still picks the
        // parent id.
        currentPageNum = 1;// 从新加载 还是 从第一个数据的第一页
        if (chechkdId < 0) {
            chechkdId = 0;
        }
        getCommodityList(shopTypeList.get(chechkdId), checkedState);
    }




    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()) {
            case GET_COMMODITY_LIST:
                emptyLoadSuccess();
                // Only the first page replaces the list; later pages are appended.
                if (currentPageNum == 1) {// 加载页面为第一页的时候
                    this.clearAllData();
                }
                shopInfoVos = (List<ShopInfoVo>) success.getResultContent();
                this.addAll(shopInfoVos);
                // After the increment the page is always at least 2, so every successful page
                // immediately requests the next one, e.g. page 1 arrives, page 2 is requested, and
                // so on. The chain stops only when a request fails, since onRequestFailure sends
                // nothing new.
                currentPageNum++;
                if (currentPageNum >= 2) {
                    if (chechkdId < 0) {
                        chechkdId = 0;
                    }
                    getCommodityList(shopTypeList.get(chechkdId), checkedState);
                }

                break;
            case GET_CARD_SHOW://获取购物对象
                // The detail result opens the spec popup through addShopInfoCard.
                shopInfoVoCard = (ShopInfoVo) success.getResultContent();
                addShopInfoCard();
                break;
            default:
                break;
        }
    }


    /**
     * 添加购物车 商品 界面
     */
    private void addShopInfoCard() {
        // The popup is built from the fetched detail and shown anchored to the root view at the
        // bottom of the screen.
        if (shopInfoVoCard != null) {
            popupWindow = new CommoditySpecPopupWindow(getActivity(), shopInfoVoCard);
            if (shopInfoVoCard != null) {
                popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, getWindowHeight(), 1);
            }
        }
    }


    /**
     * 添加到购物车
     *
     * @param shoppingCartVo 购物车对象
     */
    private void addToShoppingCart(ShoppingCartVo shoppingCartVo) {
        // Animates from the view chosen in the add click; nothing happens if no add click has set
        // it.
        if (itemInsertCartImage != null) {
            cartAnimation = new CartAnimation(getActivity());
            cartAnimation.setAnim(itemInsertCartImage, shoppingCartVo);
        }
    }

    /**
     * 添加动画
     *
     * @param shoppingCartVo 购物车对象
     */
    private void addCartAnim(ShoppingCartVo shoppingCartVo) {
        // Same as addToShoppingCart, but also needs MallIndexActivity's static cart label to
        // exist.
        if (itemInsertCartImage != null && MallIndexActivity.tv_order_sopping_card3 != null) {
            cartAnimation = new CartAnimation(getActivity());
            cartAnimation.setAnim(itemInsertCartImage, shoppingCartVo);
        }
    }

    /**
     * 商品添加到购物车之后刷新购物车的数量
     */
    public void onEventMainThread(ShoppingCartVo shoppingCartVo) {
        // EventBus picks this handler by parameter type; outShopInfoCard posts a ShoppingCartVo
        // after changing a quantity, and this refreshes the cart count display.
        ShowShoppingNumberUtil.showNumber();
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_COMMODITY_LIST:
            case GET_CARD_SHOW:
                // NOT_MORE_DATA ends the page chain: it marks the last page, clears the loading
                // state and disables load-more with a message.
                if (failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                    isMaxPage = true;
                    emptyLoadSuccess();
                    this.disableLoadMore("没有更多商品了");
                } else {
                    // Other failures show a toast; the full error view with a retry action appears
                    // only while currentPageNum is at most 1. After a successful page the counter
                    // is at least 2, so a failed later page keeps the items already shown.
                    isMaxPage = false;
                    this.showShortToast(failure.getMessage());
                    if (currentPageNum <= 1) {
                        this.emptyLoadFailure(failure.getMessage(), "请重试");
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Stores the categories, rebuilds the buttons with "全部" checked and then sends the first
     * request for the first type's parent id. The size check keeps get(0) in range for an empty
     * list.
     */
    public void onEventMainThread(List<ShopTypeVo> shopTypes){
        this.shopTypeList = shopTypes;
        this.initListData(shopTypes);
        if (shopTypes.size() > 0) {
            getCommodityList(shopTypeList.get(0), true);
        }
        notifyDataChange();
    }
    public void onEventMainThread(ShopTypeVo shopInfoVo){

    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()){
            case GET_COMMODITY_LIST:
                // Rebinds the grid after each list request finishes, whether it succeeded or
                // failed.
                notifyDataChange();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLowMemory() {
        // Clears the views held in the animation's mask layout; any exception there is caught and
        // printed.
        if (cartAnimation!=null){
            try {
                cartAnimation.anim_mask_layout.removeAllViews();
            }catch (Exception e){
                e.printStackTrace();
            }
            super.onLowMemory();
        }
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // After the base class runs, disables load-more again if the last page was reached.
        super.loadMore(itemsCount, maxLastVisiblePosition);
        if (isMaxPage) {
            this.disableLoadMore("没有更多商品了");
        }
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }



   /**
    * Also acts as a TextWatcher that switches between counter and add button based on the count
    * text.
    */
   class ViewHolder extends BaseViewHolder implements TextWatcher{

        ImageView ivSecondClassifyImage;
        TextView tvSecondClassifyName;
        TextView tv_second_classify_money;
        RelativeLayout shop_number_layout;
       ImageView insertCartView;
       ImageView shop_number_add_image;
       ImageView shop_number_cut_image;
       TextView shop_money_image_text;
       TextView shop_number_text;
       FrameLayout iv_second_layout;

       public ViewHolder(View itemView) {
           super(itemView);
       }

       @Override
        public void initItemView(View itemView) {
            // Each view is looked up once per holder from the cell layout, so binding does not
            // search by id.
            this.ivSecondClassifyImage = (ImageView) itemView.findViewById(R.id.iv_second_classify_image);
           this.shop_number_cut_image = (ImageView) itemView.findViewById(R.id.shop_number_cut_image);
           this.shop_number_add_image = (ImageView) itemView.findViewById(R.id.shop_number_add_image);
           this.insertCartView = (ImageView) itemView.findViewById(R.id.insert_card_view);
           this.tvSecondClassifyName = (TextView) itemView.findViewById(R.id.tv_second_classify_name);
           this.shop_money_image_text = (TextView) itemView.findViewById(R.id.shop_money_image_text);
           this.shop_number_text = (TextView) itemView.findViewById(R.id.shop_number_text);
           this.tv_second_classify_money = (TextView) itemView.findViewById(R.id.tv_second_classify_money);
           this.shop_number_layout = (RelativeLayout) itemView.findViewById(R.id.shop_number_layout);
           this.iv_second_layout = (FrameLayout) itemView.findViewById(R.id.iv_second_layout);

       }


       @Override
       public void beforeTextChanged(CharSequence s, int start, int count, int after) {

       }

       @Override
       public void onTextChanged(CharSequence s, int start, int before, int count) {

       }

       @Override
       public void afterTextChanged(Editable s) {
           // A count of "0" shows the add button; any other text shows the counter. In both cases
           // the plain price stays visible and the other price label is hidden.
           if ("0".equals(shop_number_text.getText().toString())) {
               shop_number_layout.setVisibility(View.GONE);
               insertCartView.setVisibility(View.VISIBLE);
               tv_second_classify_money.setVisibility(View.VISIBLE);
               shop_money_image_text.setVisibility(View.GONE);

           } else {
               shop_number_layout.setVisibility(View.VISIBLE);
               insertCartView.setVisibility(View.GONE);
               tv_second_classify_money.setVisibility(View.VISIBLE);
               shop_money_image_text.setVisibility(View.GONE);
           }
       }


   }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initView, so each view creation registers the receiver once.
        lbm.unregisterReceiver(commoditySpecPopupWindowReceiver);
    }
    /**
     * 减少购物车数据库中的商品数量
     */
    private void outShopInfoCard(ShopInfoVo shopInfoVo, ShopSpecVo shopSpecVo) {
        // Only when isHaveStock returns true: the new quantity is the current cart count minus
        // one, looked up by shop id with the spec's id, or -1 for items without specs; e.g. a cart
        // count of 3 is saved as 2. A cart object is then posted on EventBus to refresh the cart
        // count display.
        if (shopInfoVo!=null){
            if (ShoppingCartDBUtils.isHaveStock(shopInfoVo, shopSpecVo)) {
                ShoppingCartDBUtils.saveShopNum(newShoppingCart(shopInfoVo, ShoppingCartDBUtils.shopCartNumber(shopInfoVo.getShopId(), shopInfoVo.getIsGuige() != -1 ? shopSpecVo.getSpecId() : -1) - 1, shopSpecVo));
                // 从新设置购物车的数量
                EventBus.getDefault().post(newShoppingCart(shopInfoVo, 1, shopSpecVo));
            }
        }
    }

    /**
     * 生成购物车对象，有规格但规格为空时返回null
     */
    private ShoppingCartVo newShoppingCart(ShopInfoVo shopInfo, int num, ShopSpecVo shopSpecVo) {
        // A flag of -1 takes price, deduction price and stock from the product; any other value
        // needs a spec and takes them from it with isSpec 0. The shared fields come after both
        // branches, and num becomes the cart quantity.
        ShoppingCartVo shoppingCart = new ShoppingCartVo();
        if (shopInfo.getIsGuige() == -1) {//没有规格
            shoppingCart.setIsSpec(-1);
            shoppingCart.setPrice(shopInfo.getShowPrice());
            shoppingCart.setDiKouPrice(shopInfo.getDikouPrice());
            shoppingCart.setShopStock(shopInfo.getShopStock());
        } else {//有规格
            if (shopSpecVo == null) {
                return null;
            }
            shoppingCart.setSpecId(shopSpecVo.getSpecId());
            shoppingCart.setIsSpec(0);
            shoppingCart.setPrice(shopSpecVo.getSpecPrice());
            shoppingCart.setDiKouPrice(shopSpecVo.getDikouPrice());
            shoppingCart.setShopStock(shopSpecVo.getSpecNum());
        }
        shoppingCart.setShopId(shopInfo.getShopId());
        shoppingCart.setShopIcon(shopInfo.getShopIcon());
        shoppingCart.setShopNum(num);
        shoppingCart.setShopName(shopInfo.getShopName());
        return shoppingCart;
    }
}
