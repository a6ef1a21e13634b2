/*
 * Shows a two-level product category browser: a list of top-level categories, a row of
 * second-level radio buttons headed by a "全部" button, and a two-column grid of paged products with
 * inline cart add and remove controls. initData requests the categories, and fillData binds them
 * to MyAdapter. On its first render of the selected row, MyAdapter calls initTowData, which builds
 * the radio buttons and checks "全部"; that check makes OnCheckChange request page 1 of products,
 * and loadMore requests the following pages. shopNumberMap holds the per-product cart counts that
 * each grid row reads. The add and minus click handlers and the broadcast from the spec popup all
 * update it. Categories are cached with LitePal after a successful load and read back when the
 * category request fails.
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
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.CommodityDetailActivity;
import com.seldevo.lizhi.activity.CommoditySearchActivity;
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
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.http.request.Requester;
import com.seldevo.lizhi.utils.CompressStringUtil;
import com.seldevo.lizhi.view.CartAnimation;
import com.seldevo.lizhi.view.CommoditySpecPopupWindow;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

// 用于商品分类的Fragment
public class ProductClassifyNewFragment extends BaseListFragment implements View.OnClickListener {

    /**
     * Formats every price with exactly two decimals, e.g. 12.5 becomes "12.50"; both price labels
     * of a grid item use it.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private LinearLayout ll_index_search;

    private ListView ll_first_list;
    /**
     * Set only when GET_COMMODITY_CLASSIFY succeeds; the cache fallback passes its list straight
     * to fillData instead.
     */
    private List<ShopTypeVo> shopTypeOne;
    private MyAdapter myAdapter;
    /**
     * Index of the highlighted top-level row; MyAdapter.getView compares each position against it,
     * and OnItemClick updates it.
     */
    private int clickPosition = 0;
    /**
     * Lets MyAdapter.getView load the second level of the selected row only on the first render;
     * later redraws of that row would otherwise rebuild the radio buttons and send the request
     * again.
     */
    private boolean isOneInFragment = true;

    private CartAnimation cartAnimation; // 飞入购物车的动画
    /**
     * Start point of the fly-to-cart animation; ImageAddViewOnclick sets it to the add icon or the
     * plus button, whichever is showing.
     */
    private ImageView itemInsertCartImage; // 当前被点击的view

    /**
     * Keyed by shop id, one entry per product. For isGuige -1 the count sits in shopStock;
     * otherwise it sits in specNum, with specId naming the single tracked spec. A count of 0
     * renders the same as a missing entry.
     */
    private Map<Integer,ShopNumberInfoVo> shopNumberMap; // 购物车

    /**
     * Spec carried by the popup broadcast; addShopMap reads it when a spec product first enters
     * shopNumberMap.
     */
    private ShopSpecVo currentShopSpec; // 当前查看商品详情的规格

    /**
     * One-based page number: reset to 1 on every category change, raised in loadMore, and lowered
     * again when a later page fails.
     */
    private int currentPageNum; // 用于请求商品列表的当前页
    private List<ShopInfoVo> shopInfoList;

    private CommoditySpecPopupWindow popupWindow; // 选择商品规格的弹出层
    /**
     * Product with its spec list from GET_CARD_SHOW; addShopInfoCard opens the spec popup for it.
     */
    private ShopInfoVo shopInfoVoCard; // 用于购物车的数据

    /**
     * Each grid image box is three eighths of the screen width wide and 0.85 of that high, e.g.
     * 1080 px gives 405 x 344.
     */
    private LinearLayout.LayoutParams imageParams; // 图片布局的样式

    //用于标记分类选择
    private List<ShopTypeVo> shopTypeTow;
    private RadioGroup radioGroup;
    /**
     * Index 0 is "全部" and index i+1 is shopTypesList[i]; each button's view id equals its index.
     */
    private RadioButton[] radioButton;
    /**
     * Checked radio id minus one: -1 for "全部", and i for shopTypeTow[i]. loadMore and requestData
     * turn the "全部" case into index 0.
     */
    private int chechkdId;
    /**
     * When true, the product request sends the parent id of shopTypeTow[0] rather than a child's
     * own typeId.
     */
    private boolean isSelectAll; // 当前页显示数据选中的分类是否为全部

    private RadioGroup radiogroup_com;
    /**
     * The root overlay covers the whole fragment while categories load, while product_loading_ly
     * covers only the product grid.
     */
    private RelativeLayout root_product_loading_ly;// 全屏loading
    private RelativeLayout product_loading_ly; // 加载中
    private ImageView root_loading_img; //根加载状态时img图片
    private ProgressBar root_loading_bar; // 根加载状态时滚动条
    private TextView root_loading_text; // 根加载状态时提示文字
    private ImageView loading_img; //加载状态时img图片
    private ProgressBar loading_bar; // 加载状态时滚动条
    private TextView loading_text; // 加载状态时提示文字
    /**
     * Registered on lbm in initView and unregistered in onDestroyView, so each created view gets
     * exactly one registration.
     */
    private CommoditySpecPopupWindowReceiver commoditySpecPopupWindowReceiver;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_product_classify_new;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        // Swipe refresh is off; new pages come only through loadMore.
        setEnableSwipeRefresh(false);
        ll_index_search= (LinearLayout) parentView.findViewById(R.id.ll_index_search);
        ll_index_search.setOnClickListener(this);

        ll_first_list=(ListView)parentView.findViewById(R.id.ll_first_list);
        radiogroup_com = (RadioGroup)parentView.findViewById(R.id.radiogroup_com);

        radioGroup=(RadioGroup) parentView.findViewById(R.id.radiogroup_com);

        // Size computed once here and applied to every bound item in initItemData.
        imageParams = new LinearLayout.LayoutParams((int)(outMetrics.widthPixels * 0.75 /2), (int)(outMetrics.widthPixels * 0.75 /2 * 0.85));

        shopNumberMap = new HashMap<>();
        commoditySpecPopupWindowReceiver = new CommoditySpecPopupWindowReceiver();
        // The spec popup reports added items under this action; the receiver then updates
        // shopNumberMap and redraws the grid.
        IntentFilter filter = new IntentFilter("addCartAnimByCan");
        lbm.registerReceiver(commoditySpecPopupWindowReceiver, filter);

        root_product_loading_ly = (RelativeLayout) parentView.findViewById(R.id.root_product_loading_ly);
        product_loading_ly = (RelativeLayout) parentView.findViewById(R.id.product_loading_ly);
        root_loading_img = (ImageView) parentView.findViewById(R.id.root_loading_img);
        loading_img = (ImageView) parentView.findViewById(R.id.loading_img);
        root_loading_bar = (ProgressBar) parentView.findViewById(R.id.root_loading_bar);
        loading_bar = (ProgressBar) parentView.findViewById(R.id.loading_bar);
        root_loading_text = (TextView) parentView.findViewById(R.id.root_loading_text);
        loading_text = (TextView) parentView.findViewById(R.id.loading_text);
    }

    /**
     * The show and empty variants share one overlay: loading hides the empty image and shows the
     * spinner, and the empty variant swaps them.
     */
    private void rootLoadingShow() {
        root_product_loading_ly.setVisibility(View.VISIBLE);
        root_loading_img.setVisibility(View.GONE);
        root_loading_text.setText("数据加载中……");
        root_loading_bar.setVisibility(View.VISIBLE);
    }

    private void rootLoadingClose() {
        root_product_loading_ly.setVisibility(View.GONE);
    }

    private void rootEmtyShow() {
        root_product_loading_ly.setVisibility(View.VISIBLE);
        root_loading_img.setVisibility(View.VISIBLE);
        root_loading_text.setText("暂无任何数据");
        root_loading_bar.setVisibility(View.GONE);
    }

    /**
     * Same pattern as the root overlay, but scoped to the product grid while a second-level
     * category loads.
     */
    private void viewLoadingShow() {
        product_loading_ly.setVisibility(View.VISIBLE);
        loading_img.setVisibility(View.GONE);
        loading_text.setText("数据加载中……");
        loading_bar.setVisibility(View.VISIBLE);
    }

    private void viewLoadingClose() {
        product_loading_ly.setVisibility(View.GONE);
    }

    private void viewEmptyShow() {
        product_loading_ly.setVisibility(View.VISIBLE);
        loading_img.setVisibility(View.VISIBLE);
        loading_text.setText("暂无任何数据");
        loading_bar.setVisibility(View.GONE);
    }

    @Override
    protected boolean isEnableLoadMore() {
        return true;
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // isMaxPage comes from the base list fragment; once it is set, further scrolling only
        // shows the no-more hint.
        if(isMaxPage){
            disableLoadMore("没有更多商品了");
        } else {
            bottom_progress_bar.setVisibility(View.GONE);
            tv_load_more_hint.setVisibility(View.GONE);
            // The page is advanced before the request; onRequestFailure lowers it again when a
            // later page fails for any reason other than NOT_MORE_DATA.
            currentPageNum++;
            // -1 means "全部" is checked; it maps to index 0 with parent-id mode, the same as
            // requestData.
            if(chechkdId == -1){
                chechkdId = 0;
                isSelectAll = true;
            }
            // shopTypeTow stays null until the first initTowData, so a scroll before that sends
            // nothing.
            if(shopTypeTow != null) {
                getCommodityList(shopTypeTow.get(chechkdId), isSelectAll);
            }
        }

    }


    /*
    *  飞入购物车的动画
    */
    private void addCartAnim(ShoppingCartVo shoppingCart) {
        // Animates only when both the source image and the cart badge view exist; otherwise
        // nothing is shown.
        if(itemInsertCartImage != null && MallIndexActivity.tv_order_sopping_card3 != null) {
            cartAnimation = new CartAnimation(getActivity());
            cartAnimation.setAnim(itemInsertCartImage, shoppingCart);
        }
    }

    @Override
    public void onLowMemory() {
        if(cartAnimation != null){
           // Empties the views the cart animation added to its mask layout; any exception is
           // printed and swallowed.
           try{
               cartAnimation.anim_mask_layout.removeAllViews();
            }catch (Exception e){
               e.printStackTrace();
           }
           super.onLowMemory();
        }
    }


    /**
     * 请求商品详情
     * @param id
     */
    private void requestCommodityDetails(int id) {
        // The action's own parameter map is filled in place, and sendPostRequest then sends that
        // same action. The user id is added only when someone is logged in.
        Map<String, Object> params = RequestAction.GET_CARD_SHOW.parameter.getParameters();
        params.put("shopInfo.shopId", id);
        if(BaseApplication.user != null){
            params.put("shopInfo.userId", BaseApplication.user.getUserId());
        }
        // The reply reaches onRequestSuccess as GET_CARD_SHOW, which opens the spec popup.
        sendPostRequest(RequestAction.GET_CARD_SHOW);
    }

    /**
     * 生成商品详情的弹出层
     */
    private void addShopInfoCard() {
        if(shopInfoVoCard != null){
            popupWindow = new CommoditySpecPopupWindow(getActivity(), shopInfoVoCard);
            popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, getWindowHeight(), 1);
        }
    }

    // recyclerView 点击事件
    @Override
    public void onItemClick(RecyclerView parent, View clickedView, int position) {
        // data holds the ShopInfoVo items added from GET_COMMODITY_LIST; the shop id is passed
        // under key "shopInfo.shopId".
        ShopInfoVo commodity = (ShopInfoVo) data.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("shopInfo.shopId",commodity.getShopId());
        startActivity(CommodityDetailActivity.class, bundle);
    }

    /* 加载初数据 */
    @Override
    protected void initData() {
        // The root overlay stays up until the classify request succeeds or fails.
        rootLoadingShow();
        sendPostRequest(RequestAction.GET_COMMODITY_CLASSIFY);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void initTowData(List<ShopTypeVo> shopTypesList) {
        // Empties the product grid so products of the previous second-level list don't stay
        // visible.
        clearAllData();
        //清除之前的数据
        if (radioGroup.getChildCount() > 0) {
            // The listener is detached before clearCheck and removeAllViews, so tearing down the
            // old buttons can't trigger product requests against the new list.
            radioGroup.setOnCheckedChangeListener(null);
            radioGroup.clearCheck();
            radioGroup.removeAllViews();
        }
        showRadio(shopTypesList,radioGroup);
        // Child 0 is always the "全部" button, so it exists even when shopTypesList is empty.
        RadioButton radioButtonChick = (RadioButton) radioGroup.getChildAt(0);
        // The listener is attached before setChecked, so checking "全部" fires OnCheckChange and
        // requests page 1; in the reverse order the first load would never be sent.
        radioGroup.setOnCheckedChangeListener(new OnCheckChange());
        radioButtonChick.setChecked(true);
    }


    /**
     * 请求商品列表
     * @param shopTypeList
     */
    private void getCommodityList(ShopTypeVo shopTypeList, Boolean useParentId) {
        // Asks the shared Requester to cancel pending requests before sending, so a slower reply
        // for an earlier category doesn't reach the grid.
        Requester.getInstance().cancelAllRequests(true);
        Map<String, Object> params = RequestAction.GET_COMMODITY_LIST.parameter.getParameters();
        // In parent-id mode a child whose parentId is 5 makes the request ask for typeId 5,
        // meaning every product of the top-level category.
        if(useParentId) {
            params.put("shopInfo.typeId", shopTypeList.getParentId());
        } else {
            params.put("shopInfo.typeId", shopTypeList.getTypeId());
        }
        params.put("shopInfo.index","pub");
        // pageNum comes from currentPageNum, so callers must set it first: 1 for a new category,
        // or the increment done in loadMore.
        params.put("pageNum", currentPageNum);
        sendPostRequest(RequestAction.GET_COMMODITY_LIST);
    }

    /**
     * 生成二级分类的单选按钮，第一个为全部
     */
    private void showRadio(List<ShopTypeVo> shopTypesList, RadioGroup radioGroup) {
        // One slot more than the list, e.g. 3 children give 4 buttons with ids 0 to 3.
        radioButton = new RadioButton[shopTypesList.size() + 1];
        RadioGroup.LayoutParams params_soiled = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A single LayoutParams with a right margin of less_margin is shared by every button.
        params_soiled.setMargins(0, 0, (int)getResources().getDimension(R.dimen.less_margin), 0);
        radioButton[0] = new RadioButton(radioGroup.getContext());
        radioButtonStyle(radioButton[0]);
        radioButton[0].setText("全部");
        // Small fixed ids are used so OnCheckChange can turn a checked id back into an index by
        // subtracting one.
        radioButton[0].setId(0);
        radioGroup.addView(radioButton[0], params_soiled);
        for (int i = 0; i < shopTypesList.size(); i++) {
            ShopTypeVo shopType = shopTypesList.get(i);
            radioButton[i + 1] = new RadioButton(getActivity());
            radioButton[i + 1].setId(i+1);
            radioButtonStyle(radioButton[i+1]);
            // Category names are passed through CompressStringUtil before display.
            radioButton[i + 1].setText(CompressStringUtil.compressStringUtil(shopType.getTypeName()));
            radioGroup.addView(radioButton[i + 1], params_soiled);
        }
    }

    /**
     *设置商品分类的样式
     * @param radioButton
     */
    private void radioButtonStyle(RadioButton radioButton) {
        radioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.commodity_btn));
        radioButton.setTextSize(getResources().getInteger(R.integer.text_size));
        // A bitmap drawable with no bitmap hides the radio circle, leaving the background drawable
        // to show the checked state.
        radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        radioButton.setPadding((int) getResources().getDimension(R.dimen.default_margin),
                (int) getResources().getDimension(R.dimen.less_margin),
                (int) getResources().getDimension(R.dimen.default_margin),
                (int) getResources().getDimension(R.dimen.less_margin));
        // The color state list lets the text color follow the checked state.
        ColorStateList csl=getResources().getColorStateList(R.color.commodity_text);
        radioButton.setTextColor(csl);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(parentActivity, 2);
    }

    @Override
    public void reLoad() {
        // Restarts the grid from page 1 of the current second-level selection; clickReloadButton
        // in onRequestFailure names this method.
        emptyLoading();
        requestData();
    }

    private void requestData() {
        currentPageNum = 1;
        //判断是否为选中所有分类
        if(isSelectAll){ // 全部分类：用第一个子类的父分类
            chechkdId = 0;
        }

        // Needs a non-empty shopTypeTow; in the other call paths an empty list stops before this
        // point.
        getCommodityList(shopTypeTow.get(chechkdId), isSelectAll);

    }


    /**
     * 创建商品列表的ViewHolder
     * @param type
     * @return
     */
    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return new ViewHolder(itemView);
    }

    @Override
    protected int getItemLayoutResId(int type) {
        return R.layout.layout_product_second_classify_by_can_item;
    }

    /**
     * 填充商品
     * @param holder
     * @param position
     */
    @Override
    protected void initItemData(BaseViewHolder holder, int position) {
        // The cast holds because getViewHolder always creates this ViewHolder.
        ProductClassifyNewFragment.ViewHolder viewHolder = (ProductClassifyNewFragment.ViewHolder) holder;
        ShopInfoVo shopInfoVo = (ShopInfoVo)data.get(position);
        // A fixed box keeps every grid image the same size, whatever the bitmap's size.
        viewHolder.iv_second_layout.setLayoutParams(imageParams);
        viewHolder.tvSecondClassifyName.setText(shopInfoVo.getShopName());
        imageLoader.displayImage(shopInfoVo.getShopIcon(), viewHolder.ivSecondClassifyImage, BaseApplication.options);

        // Both labels get the same text; showItemShopMapView chooses which one is visible.
        viewHolder.tv_second_classify_money.setText("¥ " + decimalFormat.format(shopInfoVo.getShowPrice()));
        viewHolder.shop_money_image_text.setText("¥ " + decimalFormat.format(shopInfoVo.getShowPrice()));
        showItemShopMapView(holder, shopInfoVo );
        // The listener is rebuilt on every bind, so a recycled holder acts on the product now at
        // this position.
        viewHolder.insertCartView.setOnClickListener(new ImageAddViewOnclick(shopInfoVo,holder));
    }


    /**
     * Lowers the tracked count by one in the field chosen by isGuige, and never below zero:
     * shopStock 2 becomes 1, and a count of 0 returns unchanged. The entry stays in the map with
     * count 0, which the row draws as not in the cart.
     */
    private void outShopMap(ShopInfoVo shopInfoVo){
        if(shopNumberMap != null && shopNumberMap.get(shopInfoVo.getShopId()) != null) {
            if (shopInfoVo != null) {
                ShopNumberInfoVo shopNumberInfoVo = shopNumberMap.get(shopInfoVo.getShopId());
                if (shopInfoVo.getIsGuige() == -1) {
                    if (shopNumberMap.get(shopInfoVo.getShopId()).getShopStock() < 1) {
                        return;
                    }
                    shopNumberInfoVo.setShopStock(shopNumberMap.get(shopInfoVo.getShopId()).getShopStock() - 1);
                } else {
                    if (shopNumberMap.get(shopInfoVo.getShopId()).getSpecNum() < 1) {
                        return;
                    }
                    shopNumberInfoVo.setSpecNum(shopNumberMap.get(shopInfoVo.getShopId()).getSpecNum() - 1);
                }
                shopNumberMap.put(shopInfoVo.getShopId(), shopNumberInfoVo);
            }
        }
    }

    /**
     * 生成购物车商品数据
     * @param shopInfo
     * @param num 修改的商品数量
     * @param shopSpecVo 规格
     * @return
     */
    private ShoppingCartVo newShoppingCart(ShopInfoVo shopInfo, int num, ShopSpecVo shopSpecVo){
        // Builds a cart row for one product. Non-spec products (isGuige -1) take price, deduction
        // price and stock from the product and are marked isSpec -1. Spec products take them from
        // the given spec, are marked isSpec 0, and return null when no spec is given.
        ShoppingCartVo shoppingCart = new ShoppingCartVo();
        if(shopInfo.getIsGuige() == -1) {
            // 没有规格的商品
            shoppingCart.setIsSpec(-1);
            shoppingCart.setPrice(shopInfo.getShowPrice());
            shoppingCart.setDiKouPrice(shopInfo.getDikouPrice());
            shoppingCart.setShopStock(shopInfo.getShopStock());
        } else {
            if(shopSpecVo == null)return null;
            // 有规格的商品
            shoppingCart.setSpecId(shopSpecVo.getSpecId());
            shoppingCart.setIsSpec(0);
            shoppingCart.setPrice(shopSpecVo.getSpecPrice());
            shoppingCart.setDiKouPrice(shopSpecVo.getDikouPrice());
            shoppingCart.setShopStock(shopSpecVo.getSpecNum());
        }
        shoppingCart.setShopId(shopInfo.getShopId());
        shoppingCart.setShopIcon(shopInfo.getShopIcon());
        // num is the stored quantity: outShopInfoCard passes the current count minus one, and the
        // add path passes 1.
        shoppingCart.setShopNum(num);
        shoppingCart.setShopName(shopInfo.getShopName());

        return shoppingCart;
    }

    private void outShopInfoCard(ShopInfoVo shopInfoVo,ShopSpecVo shopSpecVo) {
        if (shopInfoVo != null) {
            // Acts only when ShoppingCartDBUtils reports the product, or its spec, in the cart.
            if(ShoppingCartDBUtils.isHaveStock(shopInfoVo, shopSpecVo)){
                // Non-spec products are stored in the cart under spec id -1.
                int id = shopInfoVo.getIsGuige() == -1 ? -1 : shopSpecVo.getSpecId();
                int orderNumber = ShoppingCartDBUtils.shopCartNumber(shopInfoVo.getShopId(), id);
                ShoppingCartDBUtils.saveShopNum(newShoppingCart(shopInfoVo, orderNumber - 1, shopSpecVo));
                // Posts a one-unit cart object on the default EventBus, separate from the
                // decremented row saved above.
                EventBus.getDefault().post(newShoppingCart(shopInfoVo, 1, shopSpecVo));
            }
        }
    }

    /**
     * Adds one to the tracked count. An existing entry gets +1 in shopStock or specNum and keeps
     * its specId. A new non-spec entry starts at 1. A new spec entry copies specId and specNum
     * from currentShopSpec, and nothing is stored when that spec is null.
     */
    private void addShopMap(ShopInfoVo shopInfoVo){
        if(shopInfoVo != null) {
            ShopNumberInfoVo shopNumberInfoVo = new ShopNumberInfoVo();
            if (shopNumberMap != null && shopNumberMap.get(shopInfoVo.getShopId()) != null) {
                if (shopInfoVo.getIsGuige() == -1) {
                    shopNumberInfoVo.setShopId(shopInfoVo.getShopId());
                    shopNumberInfoVo.setIsGuige(shopInfoVo.getIsGuige());
                    shopNumberInfoVo.setShopStock(shopNumberMap.get(shopInfoVo.getShopId()).getShopStock() + 1);
                } else {
                    shopNumberInfoVo.setShopId(shopInfoVo.getShopId());
                    shopNumberInfoVo.setIsGuige(shopInfoVo.getIsGuige());
                    shopNumberInfoVo.setSpecId(shopNumberMap.get(shopInfoVo.getShopId()).getSpecId());
                    shopNumberInfoVo.setSpecNum(shopNumberMap.get(shopInfoVo.getShopId()).getSpecNum() + 1);
                }
            } else {
                if(shopInfoVo.getIsGuige() == -1){
                    shopNumberInfoVo.setShopId(shopInfoVo.getShopId());
                    shopNumberInfoVo.setIsGuige(shopInfoVo.getIsGuige());
                    shopNumberInfoVo.setShopStock(1);
                } else {
                    shopNumberInfoVo.setShopId(shopInfoVo.getShopId());
                    shopNumberInfoVo.setIsGuige(shopInfoVo.getIsGuige());
                    if(currentShopSpec == null)return;
                    shopNumberInfoVo.setSpecId(currentShopSpec.getSpecId());
                    shopNumberInfoVo.setSpecNum(currentShopSpec.getSpecNum());
                }
            }
            shopNumberMap.put(shopInfoVo.getShopId(), shopNumberInfoVo);
        }
    }

    /**
     * 增加到购物车
     * @param shoppingCart
     */
    private void addToShoppingCart(ShoppingCartVo shoppingCart){
        // Hands the cart object to a new CartAnimation starting at itemInsertCartImage; with no
        // source image set, nothing happens.
        if(itemInsertCartImage != null) {
            cartAnimation = new CartAnimation(getActivity());
            cartAnimation.setAnim(itemInsertCartImage, shoppingCart);
        }
    }

    /**
     * 根据购物车内的商品列表设置显示购物车及增减操作
     * @param holder
     * @param shopInfoVo
     */
    private void showItemShopMapView(BaseViewHolder holder, ShopInfoVo shopInfoVo) {
        // Chooses between the stepper and the plain add icon. The stepper shows only when the
        // entry exists and its count field for isGuige is non-zero, e.g. isGuige -1 with shopStock
        // 2 shows the stepper reading "2" and the second price label.
        ProductClassifyNewFragment.ViewHolder mHolder = (ProductClassifyNewFragment.ViewHolder)holder;
        //没有购物车数据时
        if(shopNumberMap == null){
            mHolder.shop_number_layout.setVisibility(View.GONE);
            mHolder.insertCartView.setVisibility(View.VISIBLE);
            mHolder.tv_second_classify_money.setVisibility(View.VISIBLE);
            mHolder.shop_money_image_text.setVisibility(View.GONE);
        }
        // 该商品不在购物车中
        else if(shopNumberMap.get(shopInfoVo.getShopId()) == null){
            mHolder.shop_number_layout.setVisibility(View.GONE);
            mHolder.insertCartView.setVisibility(View.VISIBLE);
            mHolder.tv_second_classify_money.setVisibility(View.VISIBLE);
            mHolder.shop_money_image_text.setVisibility(View.GONE);
        }
        // 该商品在购物车中
        else if((shopNumberMap.get(shopInfoVo.getShopId()).getIsGuige() == -1 ? shopNumberMap.get(shopInfoVo.getShopId()).getShopStock() != 0 : shopNumberMap.get(shopInfoVo.getShopId()).getSpecNum() != 0) ){
            mHolder.shop_number_layout.setVisibility(View.VISIBLE);
            mHolder.insertCartView.setVisibility(View.GONE);
            mHolder.tv_second_classify_money.setVisibility(View.GONE);
            mHolder.shop_money_image_text.setVisibility(View.VISIBLE);
            mHolder.shop_number_text.setText(shopNumberMap.get(shopInfoVo.getShopId()).getIsGuige() == -1 ? shopNumberMap.get(shopInfoVo.getShopId()).getShopStock()+"" :shopNumberMap.get(shopInfoVo.getShopId()).getSpecNum() + "");
            // Both stepper listeners are rebound here with the product currently bound to this
            // holder.
            mHolder.shop_number_cut_image.setOnClickListener(new ImageOutViewOnclick(shopInfoVo,holder));
            mHolder.shop_number_add_image.setOnClickListener(new ImageAddViewOnclick(shopInfoVo,holder));
        } else {
            mHolder.shop_number_layout.setVisibility(View.GONE);
            mHolder.insertCartView.setVisibility(View.VISIBLE);
            mHolder.tv_second_classify_money.setVisibility(View.VISIBLE);
            mHolder.shop_money_image_text.setVisibility(View.GONE);
        }
    }


    /**
     * Item holder for the product grid; the fields are filled in initItemView.
     */
    class ViewHolder extends BaseViewHolder implements TextWatcher {

        ImageView ivSecondClassifyImage; // 商品图片
        FrameLayout iv_second_layout; // 大小固定
        TextView tvSecondClassifyName; // 商品名称
        TextView shop_number_text; // 商品数量
        ImageView shop_number_cut_image; // 商品数量减
        ImageView shop_number_add_image; // 商品数量加
        ImageView insertCartView; // 添加购物车图标
        TextView tv_second_classify_money;//未选中购物车时钱数
        TextView shop_money_image_text;//选中购物车时钱数
        RelativeLayout shop_number_layout;
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            ivSecondClassifyImage = (ImageView) itemView.findViewById(R.id.iv_second_classify_image);
            shop_number_cut_image = (ImageView) itemView.findViewById(R.id.shop_number_cut_image);
            shop_number_add_image = (ImageView) itemView.findViewById(R.id.shop_number_add_image);
            insertCartView  = (ImageView)itemView.findViewById(R.id.insert_card_view);
            tvSecondClassifyName = (TextView) itemView.findViewById(R.id.tv_second_classify_name);
            shop_money_image_text = (TextView)itemView.findViewById(R.id.shop_money_image_text);
            shop_number_text = (TextView) itemView.findViewById(R.id.shop_number_text); // 商品数量
            tv_second_classify_money = (TextView)itemView.findViewById(R.id.tv_second_classify_money);
            shop_number_layout = (RelativeLayout ) itemView.findViewById(R.id.shop_number_layout);
            iv_second_layout = (FrameLayout)itemView.findViewById(R.id.iv_second_layout);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text "0" hides the stepper and shows the add icon. Any other text shows the stepper
            // but keeps the plain price label visible, unlike showItemShopMapView.
            if("0".equals(shop_number_text.getText().toString())){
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

    // 点击进行加购物车
    class ImageAddViewOnclick implements View.OnClickListener{

        private ShopInfoVo shopInfoVo;
        private BaseViewHolder holder;

        private ImageAddViewOnclick(ShopInfoVo shopInfoVo, BaseViewHolder holder) {
            this.shopInfoVo = shopInfoVo;
            this.holder = holder;
        }


        @Override
        public void onClick(View v) {
           if(v.getId() == R.id.insert_card_view || v.getId() == R.id.shop_number_add_image){
               // The animation starts from the add icon while the stepper is hidden, and from the
               // plus button otherwise.
               itemInsertCartImage= ((ViewHolder)holder).shop_number_layout.getVisibility() == View.GONE ? ((ViewHolder)holder).insertCartView : ((ViewHolder)holder).shop_number_add_image;
               int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
               itemInsertCartImage.getLocationInWindow(start_location);// 获取按钮在窗口中的X、Y坐标
                 // When isTimeout is 0 the product is limited to one unit. A non-spec product
                 // stops if the cart already holds it, and a spec product stops if its tracked
                 // spec is already in the cart.
                 if (shopInfoVo.getIsTimeout() == 0) {

                    if(shopInfoVo.getIsGuige()==-1){
                        // 限制商品只能购买一件
                        if(ShoppingCartDBUtils.isHaveStock(shopInfoVo,null)) {
                            showShortToast("该商品限购一件");
                            return;
                        }
                    }else {
                        if(shopNumberMap == null) return;

                        if(shopNumberMap.get( shopInfoVo.getShopId() )!=null){
                            ShopSpecVo shopSpecs = null;
                            // Finds the spec in the product's list whose id equals the tracked
                            // specId; shopSpecs stays null if none matches.
                            for (int i = 0; i < shopInfoVo.getShopSpecList().size(); i++) {
                                if (shopNumberMap.get( shopInfoVo.getShopId()).getSpecId()== shopInfoVo.getShopSpecList().get(i).getSpecId()) {
                                    shopSpecs = shopInfoVo.getShopSpecList().get(i);
                                    break;
                                }
                            }
                            // 代表该规格的商品在购物车里
                            if(ShoppingCartDBUtils.isHaveStock(shopInfoVo, shopSpecs)){
                                showShortToast("该商品限购一件");
                                return;
                            }
                        }

                    }
                }

                // 添加一件没有规格的商品
                if(shopInfoVo.getIsGuige() == -1){
                         if(ShoppingCartDBUtils.isOverflow(shopInfoVo, null)){
                        addToShoppingCart(newShoppingCart(shopInfoVo, 1, null));
                        addShopMap(shopInfoVo);
                        showItemShopMapView(holder,shopInfoVo);
                        return;
                    }
                    showShortToast("添加商品超出库存");
                } else {
                    // A spec product already tracked gets one more unit of its tracked spec. An
                    // untracked one first needs a spec, so the details request opens the spec
                    // popup, whose broadcast records the choice.
                    if(shopNumberMap == null) return;
                    if(shopNumberMap.get( shopInfoVo.getShopId() )!=null){
                        ShopSpecVo shopSpec = null;
                        for (int i = 0; i < shopInfoVo.getShopSpecList().size(); i++) {
                            if (shopNumberMap.get( shopInfoVo.getShopId()).getSpecId()== shopInfoVo.getShopSpecList().get(i).getSpecId()) {
                                shopSpec = shopInfoVo.getShopSpecList().get(i);
                                break;
                            }
                        }

                        if(ShoppingCartDBUtils.isOverflow(shopInfoVo, shopSpec)){

                            addToShoppingCart(newShoppingCart(shopInfoVo, 1, shopSpec));
                            addShopMap(shopInfoVo);
                            showItemShopMapView(holder, shopInfoVo);
                        }else {
                            showShortToast("添加商品超出库存");
                        }

                    }else {
                        requestCommodityDetails(shopInfoVo.getShopId());
                    }
                }

            }
        }
    }

    /**
     * Minus handler for the stepper. It acts only while the tracked count is at least 1: it
     * decrements the cart store, then the map, then redraws the row.
     */
    class ImageOutViewOnclick implements View.OnClickListener{
        private ShopInfoVo shopInfoVo;
        private BaseViewHolder holder;
        ImageOutViewOnclick(ShopInfoVo shopInfoVo, BaseViewHolder holder){
            this.shopInfoVo = shopInfoVo;
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
           if(v.getId() == R.id.shop_number_cut_image){
               ShopSpecVo shopSpecVo=null;
               // Reads the map entry without a null check; the minus button is reachable only from
               // the stepper, which shows only for a tracked entry.
               if(shopInfoVo != null && (shopInfoVo.getIsGuige() == -1 ? shopNumberMap.get(shopInfoVo.getShopId()).getShopStock() >= 1 : shopNumberMap.get(shopInfoVo.getShopId()).getSpecNum() >= 1)) {
                   // Only isGuige 0 looks up a spec; every value other than 0 goes to the branch
                   // with a null spec.
                   if(shopInfoVo.getIsGuige()==0){ //代表有规格
                       for (int i = 0; i < shopInfoVo.getShopSpecList().size(); i++) {
                           if(shopInfoVo.getShopSpecList().get(i).getSpecId()==shopNumberMap.get(shopInfoVo.getShopId()).getSpecId()){
                                shopSpecVo=shopInfoVo.getShopSpecList().get(i);
                               break;
                           }
                       }
                       outShopInfoCard(shopInfoVo,shopSpecVo);
                   }else {
                       outShopInfoCard(shopInfoVo,null);
                   }
                   outShopMap(shopInfoVo);
                   showItemShopMapView(holder,shopInfoVo);
               }
           }
       }
    }

    /**
     * 第一个列表适配器
     */
    private class MyAdapter extends BaseAdapter{

        private List<ShopTypeVo> shopTypes;
        private MyAdapter(List<ShopTypeVo> shopTypes) {
            this.shopTypes = shopTypes;
        }

        @Override
        public int getCount() {
            return shopTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return shopTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder ;
            //按索引号获得数据信息
            ShopTypeVo shopType = shopTypes.get(position);
            // Standard view recycling: a fresh row stores its holder in the tag, and a recycled
            // row reads it back.
            if (convertView == null)
            {
                view = parentActivity.getLayoutInflater().inflate(R.layout.layout_product_first_classify_item,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_product_first_classify = (TextView) view.findViewById(R.id.tv_product_first_classify);
                viewHolder.view_classify_mark = view.findViewById(R.id.view_classify_mark);
                view.setTag(viewHolder); //保存在视图中
            }else
            {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //根据选中状态更新
            if (clickPosition == position)
            {
                viewHolder.view_classify_mark.setVisibility(View.VISIBLE);
                viewHolder.tv_product_first_classify.setSelected(true);
                // On the first render of the selected row, this loads that row's second-level
                // categories, which in turn requests its products.
                if(isOneInFragment) {
                    shopTypeTow = shopType.getSonShopTypeList();
                    initTowData(shopTypeTow);
                    isOneInFragment = false;
                }

            }else
            {
                viewHolder.view_classify_mark.setVisibility(View.GONE);
                viewHolder.tv_product_first_classify.setSelected(false);
            }

            //填充数据
            viewHolder.tv_product_first_classify.setText(shopType.getTypeName());
            return view;
        }
        private class ViewHolder{
            TextView tv_product_first_classify;
            View view_classify_mark;
        }
    }

    /**
     * 商品分类选择事件
     */
    private class OnCheckChange  implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedIds) {
            chechkdId=checkedIds - 1;
            clearAllData();
            viewLoadingShow();
            // No second-level categories means no request is sent, and the empty overlay replaces
            // the loading one.
            if (shopTypeTow.isEmpty()) { // 没有二级分类，也就没有商品
                viewEmptyShow();
            } else if (checkedIds == 0) {
                currentPageNum = 1;
                getCommodityList(shopTypeTow.get(0), true);
                isSelectAll = true;
            } else {
                currentPageNum = 1;
                getCommodityList(shopTypeTow.get(checkedIds-1), false);
                isSelectAll = false;
            }

        }

    }

    /**
     * Switching top-level rows cancels pending requests and replaces shopTypeTow. initTowData then
     * rebuilds the radio row, which requests "全部" products, and the list is redrawn with the new
     * highlight.
     */
    private class OnItemClick implements AdapterView.OnItemClickListener{
        private List<ShopTypeVo> shopTypeVos;
        private OnItemClick(List<ShopTypeVo> shopTypeVos) {
            this.shopTypeVos = shopTypeVos;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Requester.getInstance().cancelAllRequests(true);
            ShopTypeVo shopType = shopTypeVos.get(position);
            shopTypeTow = shopType.getSonShopTypeList();
            initTowData(shopTypeTow);
            clickPosition = position;
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        switch (success.getRequestAction()){
            case GET_COMMODITY_CLASSIFY:
                shopTypeOne = (List<ShopTypeVo>)success.getResultContent();
                fillData(shopTypeOne);//一级分类
                // Posting to a main-thread Handler runs the database writes after the current
                // message, so the list is bound first.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        cacheData(shopTypeOne);//缓存
                    }
                }); //使用Handler().post延后执行缓存

                rootLoadingClose();
                break;

            case GET_COMMODITY_LIST:
                // Page 1 replaces the grid, while later pages append to it.
                if (currentPageNum == 1) {
                    clearAllData();
                }
                // 商品列表数据
                shopInfoList = (List<ShopInfoVo>)success.getResultContent();
                // The new page is appended to the base adapter's data, then the grid is refreshed.
                addAll(shopInfoList);//适配器数据更新
                notifyDataChange();
                emptyLoadSuccess();
                recyclerView.setTransitionEffect(0); //动画关闭
                viewLoadingClose();
                break;

            case GET_CARD_SHOW:
                // Carries the spec list used by the popup.
                shopInfoVoCard = (ShopInfoVo)success.getResultContent();           //商品规格数据
                addShopInfoCard();     //规格界面
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        // A failed category load falls back to the LitePal cache. Only when the cache is empty are
        // the reload button and the failure message shown.
        switch (failure.getRequestAction()){
            case GET_COMMODITY_CLASSIFY:
                rootLoadingClose();
                List<ShopTypeVo> shopTypes = getCacheData();

                if (shopTypes != null && shopTypes.size() > 0) {
                    fillData(shopTypes);
                    emptyLoadSuccess();
                }
                else {
                    clickReloadButton(this, "reLoad");
                    emptyLoadFailure(failure.getMessage(), "请重试");
                }
                break;


            case GET_COMMODITY_LIST:
                viewLoadingClose();
                // NOT_MORE_DATA on page 1 shows the empty overlay. Any other error on a later page
                // rolls the page back so the next loadMore retries it: an error on page 3 returns
                // to 2, and the next scroll asks for 3 again. NOT_MORE_DATA on a later page leaves
                // the number unchanged.
                if(failure.getStatusCode() == StatusCode.NOT_MORE_DATA && currentPageNum == 1){
                    viewEmptyShow();
                } else if(failure.getStatusCode() != StatusCode.NOT_MORE_DATA && currentPageNum > 1){
                    currentPageNum--; // 这一页没有取到，下次加载更多时再取
                }
                break;


            default:
                break;
        }
    }


    /**
     * 填充数据
     * @param
     */
    private void fillData(List<ShopTypeVo> shopTypes) {
        // Each call binds a fresh adapter and item listener over the same list.
        myAdapter = new MyAdapter(shopTypes);
        ll_first_list.setAdapter(myAdapter);
        ll_first_list.setOnItemClickListener(new OnItemClick(shopTypes));
    }

    /**
     * 缓存数据
     * @param shopTypes
     */
    private void cacheData(List<ShopTypeVo> shopTypes) {
        // Replaces every cached ShopTypeVo row with the top-level categories and their direct
        // children; deeper levels are not saved. A null or empty list leaves the cache untouched.
        if(shopTypes != null && shopTypes.size() >= 1){
            DataSupport.deleteAll(ShopTypeVo.class); // 清除原有的数据
            for(ShopTypeVo shopType : shopTypes){
                shopType.save();
                List<ShopTypeVo> sonShopTypes = shopType.getSonShopTypeList();
                if(sonShopTypes != null && sonShopTypes.size() > 0) {
                    for (ShopTypeVo sonShopType : sonShopTypes) {
                        sonShopType.save();
                    }
                }
            }
        }
    }

    /**
     * 读取缓存数据
     * @return
     */
    private List<ShopTypeVo> getCacheData(){
        // Top-level rows are those with parentId 0, and each one's children are looked up by
        // parentId equal to its typeId. The result may be empty, which the caller treats as no
        // cache.
        List<ShopTypeVo> shopTypeVos = DataSupport.where("parentId=?", "0").find(ShopTypeVo.class);
        if(shopTypeVos != null && shopTypeVos.size() > 0){
            for(ShopTypeVo shopType : shopTypeVos) {
                List<ShopTypeVo> sonShopTypeVos = DataSupport.where("parentId=?", shopType.getTypeId() + "").find(ShopTypeVo.class);
                shopType.setSonShopTypeList(sonShopTypeVos);
            }
        }
        return shopTypeVos;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView.
        lbm.unregisterReceiver(commoditySpecPopupWindowReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_index_search:
                startActivity(CommoditySearchActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * Handles the spec popup's add broadcast. It stores the sent spec in currentShopSpec, starts
     * the fly-to-cart animation, replaces the map entry with the sent quantity, and redraws the
     * grid so the row shows the stepper.
     */
    class CommoditySpecPopupWindowReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if("addCartAnimByCan".equals(intent.getAction())){
                ShoppingCartVo shoppingCart = intent.getParcelableExtra("newShoppingCart");
                if(shoppingCart != null) {
                    currentShopSpec = intent.getParcelableExtra("newShoppingSpec");
                    addCartAnim(shoppingCart);
                    ShopNumberInfoVo shopNumberInfoVo = new ShopNumberInfoVo();
                    shopNumberInfoVo.setShopId(shoppingCart.getShopId());
                    // shopNum always goes into shopStock; specId and specNum are set only for
                    // isSpec 0 with a spec present, and spec rows read specNum.
                    shopNumberInfoVo.setShopStock(shoppingCart.getShopNum());
                    shopNumberInfoVo.setIsGuige(shoppingCart.getIsSpec());
                    if(shoppingCart.getIsSpec() == 0 && null!=currentShopSpec){
                        shopNumberInfoVo.setSpecId(shoppingCart.getSpecId());
                        shopNumberInfoVo.setSpecNum(shoppingCart.getShopNum());
                    }
                    shopNumberMap.put(shoppingCart.getShopId(), shopNumberInfoVo);

                    notifyDataChange();

                }
            }
        }
    }
}
