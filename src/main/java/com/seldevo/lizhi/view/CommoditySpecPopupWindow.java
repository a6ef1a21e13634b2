/*
 * Shows a bottom sheet where the user picks a spec and a quantity for one product, then either
 * adds it to the cart or goes to order confirmation. The constructor builds the spec chips and
 * preselects one. Each selection updates the price, the stock and the count limit through
 * showPriceAndStock. showAtLocation sets the mode and the measured height before showing the
 * sheet. Two fields carry state across these steps: currentSpec, which is null for products
 * without specs, and type, which confirm reads to choose between the cart path and the buy-now
 * path.
 */
package com.seldevo.lizhi.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.CommodityDetailActivity;
import com.seldevo.lizhi.activity.OrderConfirmActivity;
import com.seldevo.lizhi.activity.UserLoginActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.cart.bean.vo.ShoppingCartVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopSpecVo;
import com.seldevo.lizhi.db.ShoppingCartDBUtils;
import com.seldevo.lizhi.utils.DensityUtil;
import com.seldevo.lizhi.utils.ShowShoppingNumberUtil;
import com.seldevo.lizhi.utils.ToastUtil;
import com.seldevo.lizhi.view.flowlayout.FlowLayout;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择商品规格、数量的弹出层，用于加入购物车和立即购买。
 * 加入购物车：在商品详情页直接存入购物车；在商品列表（分类页）发送本地广播 "addCartAnimByCan"
 * （newShoppingCart、newShoppingSpec），由列表页做飞入购物车的动画并存入购物车（CartAnimation）。
 * 立即购买：带着 "shoppingCarts"、"OrderByIsTimeOut" 打开确认订单页。
 */
public class CommoditySpecPopupWindow extends PopupWindow implements View.OnClickListener {

    /** showAtLocation 的 type：加入购物车 */
    private static final int TYPE_ADD_CART = 1;

    /**
     * "0.00" always shows two decimals in the price label, e.g. 12.5 as 12.50.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private Activity activity;
    private ShopInfoVo shopInfo;
    /**
     * Stays null for products shown without the spec list; getStock, newShoppingCart and
     * addToShoppingCart treat null as "no spec".
     */
    private ShopSpecVo currentSpec; // 选中的规格
    /**
     * Set only in showAtLocation, and confirm reads it, so the popup must be shown through that
     * overload.
     */
    private int type;               // 1 加入购物车，0 立即购买

    private TextView tvSpecCommodityPrice;
    private TextView tvSpecCommodityStock;
    private FlowLayout flSpecList;
    private CommodityCountEditText ccetSpecCount;
    private Button btnSpecConfirm;

    public CommoditySpecPopupWindow(Activity activity, ShopInfoVo shopInfo) {
        super(activity);
        this.activity = activity;
        this.shopInfo = shopInfo;

        View view = LayoutInflater.from(activity).inflate(R.layout.popup_commodity_spec, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView ivSpecCommodityIcon = (ImageView) view.findViewById(R.id.iv_spec_commodity_icon);
        TextView tvSpecCommodityName = (TextView) view.findViewById(R.id.tv_spec_commodity_name);
        tvSpecCommodityPrice = (TextView) view.findViewById(R.id.tv_spec_commodity_price);
        tvSpecCommodityStock = (TextView) view.findViewById(R.id.tv_spec_commodity_stock);
        LinearLayout llSpecChoose = (LinearLayout) view.findViewById(R.id.ll_spec_choose);
        flSpecList = (FlowLayout) view.findViewById(R.id.fl_spec_list);
        ccetSpecCount = (CommodityCountEditText) view.findViewById(R.id.ccet_spec_count);
        btnSpecConfirm = (Button) view.findViewById(R.id.btn_spec_confirm);
        view.findViewById(R.id.iv_spec_close).setOnClickListener(this);
        btnSpecConfirm.setOnClickListener(this);

        tvSpecCommodityName.setText(shopInfo.getShopName());
        ImageLoader.getInstance().displayImage(shopInfo.getShopIcon(), ivSpecCommodityIcon, BaseApplication.options);

        List<ShopSpecVo> specs = shopInfo.getShopSpecList();
        // Specs are listed only when isGuige is 0 and the list has entries; otherwise the chooser
        // is hidden and the product-level price and stock apply.
        if (shopInfo.getIsGuige() == 0 && specs != null && specs.size() > 0) {
            ShopSpecVo firstInStock = null;
            for (ShopSpecVo spec : specs) {
                flSpecList.addView(createSpecView(spec));
                if (firstInStock == null && spec.getSpecNum() > 0) {
                    firstInStock = spec;
                }
            }
            // Preselects the first spec that has stock; if none has any, the first spec is chosen
            // and showPriceAndStock disables the button.
            selectSpec(firstInStock != null ? firstInStock : specs.get(0));
        } else {
            llSpecChoose.setVisibility(View.GONE);
            showPriceAndStock(shopInfo.getShowPrice(), shopInfo.getShopStock());
        }
    }

    /**
     * 在 parent 的底部弹出，高度不超过窗口高度的 2/3
     *
     * @param windowHeight 窗口高度
     * @param type         1 加入购物车，0 立即购买
     */
    public void showAtLocation(ViewGroup parent, int gravity, int x, int windowHeight, int type) {
        this.type = type;
        btnSpecConfirm.setText(type == TYPE_ADD_CART ? "加入购物车" : "立即购买");

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        View content = getContentView();
        // The width is exactly the screen width and the height is capped, e.g. an 1800-pixel
        // window allows at most 1200; the measured height must be set before showing.
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(windowHeight * 2 / 3, View.MeasureSpec.AT_MOST));
        setHeight(content.getMeasuredHeight());
        // Calls PopupWindow's four-argument method with y 0; this five-argument method is an
        // overload, not an override.
        showAtLocation(parent, gravity, x, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_spec_close:
                dismiss();
                break;
            case R.id.btn_spec_confirm:
                confirm();
                break;
            default:
                break;
        }
    }

    private void confirm() {
        // Both guards run before any cart data is built, so a refused confirm leaves the popup
        // open.
        if (shopInfo.getIsGuige() == 0 && currentSpec == null) {
            showToast("请选择商品规格");
            return;
        }
        int stock = getStock();
        if (stock < 1) {
            showToast("该商品库存不足");
            return;
        }
        int count = ccetSpecCount.getCommodityCount();
        ShoppingCartVo shoppingCart = newShoppingCart(count);
        if (type == TYPE_ADD_CART) {
            addToShoppingCart(shoppingCart, count, stock);
        } else {
            buyNow(shoppingCart);
        }
    }

    /**
     * 加入购物车，购物车中该商品（规格）的数量不能超过库存
     */
    private void addToShoppingCart(ShoppingCartVo shoppingCart, int count, int stock) {
        int specId = currentSpec == null ? -1 : currentSpec.getSpecId();
        // The count already in the cart plus the new count must fit the stock: with stock 5 and 4
        // in the cart, adding 2 gives 6 and is refused; specId -1 stands for a product without
        // specs.
        if (ShoppingCartDBUtils.shopCartNumber(shopInfo.getShopId(), specId) + count > stock) {
            showToast("添加商品超出库存");
            return;
        }
        boolean received = false;
        if (!(activity instanceof CommodityDetailActivity)) {
            // 商品列表：由列表页做飞入购物车的动画，并存入购物车
            Intent intent = new Intent("addCartAnimByCan");
            intent.putExtra("newShoppingCart", shoppingCart);
            intent.putExtra("newShoppingSpec", currentSpec);
            // sendBroadcast returns true only when a receiver is registered for the action; in
            // that case the item is left to the receiver and is not saved here as well.
            received = LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
        if (!received) {
            // This direct path is used on the detail page, or when no receiver took the broadcast:
            // the item is saved, posted on EventBus and counted in the badge.
            ShoppingCartDBUtils.saveOne(shoppingCart);
            EventBus.getDefault().post(shoppingCart);
            ShowShoppingNumberUtil.showNumber();
            showToast("已加入购物车");
        }
        // Reached on both paths, but not after the stock refusal above.
        dismiss();
    }

    /**
     * 立即购买：未登录时先登录
     */
    private void buyNow(ShoppingCartVo shoppingCart) {
        // A logged-out user is sent to login and the popup stays open, so the user can confirm
        // again after returning.
        if (BaseApplication.user == null) {
            activity.startActivity(new Intent(activity, UserLoginActivity.class));
            return;
        }
        ArrayList<ShoppingCartVo> shoppingCarts = new ArrayList<ShoppingCartVo>();
        shoppingCarts.add(shoppingCart);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("shoppingCarts", shoppingCarts);
        bundle.putInt("OrderByIsTimeOut", shopInfo.getIsTimeout());
        Intent intent = new Intent(activity, OrderConfirmActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        dismiss();
    }

    /**
     * 生成购物车商品数据
     */
    private ShoppingCartVo newShoppingCart(int num) {
        // isSpec follows the popup's choice: -1 with the product-level price, deduction price and
        // stock, or 0 with the selected spec's values.
        ShoppingCartVo shoppingCart = new ShoppingCartVo();
        if (currentSpec == null) {
            // 没有规格的商品
            shoppingCart.setIsSpec(-1);
            shoppingCart.setPrice(shopInfo.getShowPrice());
            shoppingCart.setDiKouPrice(shopInfo.getDikouPrice());
            shoppingCart.setShopStock(shopInfo.getShopStock());
        } else {
            // 有规格的商品
            shoppingCart.setIsSpec(0);
            shoppingCart.setSpecId(currentSpec.getSpecId());
            shoppingCart.setSpecName(currentSpec.getSpecName());
            shoppingCart.setPrice(currentSpec.getSpecPrice());
            shoppingCart.setDiKouPrice(currentSpec.getDikouPrice());
            shoppingCart.setShopStock(currentSpec.getSpecNum());
        }
        shoppingCart.setShopId(shopInfo.getShopId());
        shoppingCart.setShopIcon(shopInfo.getShopIcon());
        shoppingCart.setShopName(shopInfo.getShopName());
        shoppingCart.setShopNum(num);
        return shoppingCart;
    }

    private int getStock() {
        // Spec stock when a spec is selected, otherwise product stock; confirm refuses any value
        // below 1.
        return currentSpec == null ? shopInfo.getShopStock() : currentSpec.getSpecNum();
    }

    /**
     * 规格选项
     */
    private TextView createSpecView(final ShopSpecVo spec) {
        TextView specView = new TextView(activity);
        int padding = DensityUtil.dip2px(activity, 8);
        int margin = DensityUtil.dip2px(activity, 5);
        // Each chip gets 8dp vertical and 16dp horizontal padding, with 5dp margins around it.
        specView.setPadding(padding * 2, padding, padding * 2, padding);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        specView.setLayoutParams(params);
        specView.setText(spec.getSpecName());
        // The spec object itself is the tag; selectSpec finds the selected chip by comparing tags
        // by reference.
        specView.setTag(spec);
        specView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSpec(spec);
            }
        });
        return specView;
    }

    /**
     * 选中规格：标出选中项，显示该规格的价格和库存
     */
    private void selectSpec(ShopSpecVo spec) {
        currentSpec = spec;
        // Every chip is repainted on each selection, so only one carries the selected colours;
        // every child of flSpecList must be a TextView for the cast to work.
        for (int i = 0; i < flSpecList.getChildCount(); i++) {
            TextView specView = (TextView) flSpecList.getChildAt(i);
            boolean selected = specView.getTag() == spec;
            specView.setBackgroundColor(activity.getResources().getColor(
                    selected ? R.color.views_spec_selected : R.color.views_spec_normal));
            specView.setTextColor(activity.getResources().getColor(
                    selected ? R.color.views_spec_selected_text : R.color.views_spec_text));
        }
        showPriceAndStock(spec.getSpecPrice(), spec.getSpecNum());
    }

    /**
     * 显示价格、库存，并把购买数量限制在库存内（限时抢购的商品限购一件）
     */
    private void showPriceAndStock(double price, int stock) {
        tvSpecCommodityPrice.setText("¥ " + decimalFormat.format(price));
        tvSpecCommodityStock.setText("库存 " + stock + " 件");
        // isTimeout 0 caps the count at min(stock, 1): stock 5 allows 1 and stock 0 allows 0;
        // otherwise the cap is the stock itself.
        int maxCount = shopInfo.getIsTimeout() == 0 ? Math.min(stock, 1) : stock;
        ccetSpecCount.setInputBoxEnable(true);
        ccetSpecCount.setCommodityMaxCount(maxCount);
        // The count resets to 1 on each call, so switching specs discards the previous quantity.
        ccetSpecCount.setCommodityCount(1);
        // With no stock the button is disabled, which stops confirm before it reaches its own
        // stock check.
        btnSpecConfirm.setEnabled(stock > 0);
    }

    private void showToast(String text) {
        // ToastUtil reuses one Toast, so quick repeated messages replace each other.
        ToastUtil.showTextToast(activity, text, Toast.LENGTH_SHORT);
    }
}
