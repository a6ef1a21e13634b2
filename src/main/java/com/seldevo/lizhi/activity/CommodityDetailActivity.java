/*
 * Shows one product's detail page: it requests the product by the id passed in the intent, fills
 * the carousel, prices, ratings and first comment from the reply, and lets the user collect the
 * product, open the cart or open the spec popup to add to cart or buy. initView binds views and
 * listeners for the two-page scroll container, and initData then fires the detail request. Network
 * replies come back through onRequestSuccess and onRequestFailure, keyed by RequestAction.
 * shopInfo and popupWindow stay null until the detail request succeeds, so every action that needs
 * them checks for null first. The second page's web content loads lazily the first time the user
 * scrolls to it.
 */
package com.seldevo.lizhi.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopCommentVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopImgVo;
import com.seldevo.lizhi.bean.shop.bean.vo.ShopInfoVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.utils.SpecUtils;
import com.seldevo.lizhi.view.CommoditySpecPopupWindow;
import com.seldevo.lizhi.view.MyScrollView;
import com.seldevo.lizhi.view.PhoneNoTextView;
import com.seldevo.lizhi.view.ScrollViewContainer;
import com.seldevo.lizhi.view.YsnowScrollView;
import com.seldevo.lizhi.view.YsnowWebView;
import com.seldevo.lizhi.http.entity.RequestParameter;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品详情页面
 */
public class CommodityDetailActivity extends BaseActivity implements ScrollViewContainer.onLoadPageListener, View.OnClickListener {

    /**
     * Guards the lazy web view load in onLoadSecondPage so the description page is requested only
     * once per activity instance.
     */
    private boolean isFirstLoad = true;

    /**
     * Two-page container: the first page is sv_commodity_detail_one and the second page, with the
     * web description, is sv_commodity_detail_two; it reports page switches and touch moves back
     * through the onLoadPageListener methods below.
     */
    private ScrollViewContainer sv_commodity_detail_parent;

    private MyScrollView sv_commodity_detail_one;

    private YsnowScrollView sv_commodity_detail_two;

    private LinearLayout ll_commodity_detail_bottom;//底部

    private TextView tv_commodity_detail_sales_jifen;// 积分

    private ConvenientBanner cbCommodityPictureCarousel;

    private TextView tvCommodityDetailName;//名称

    private TextView tvCommodityDetailPrice;//价格

    private TextView tvCommodityDetailPriceOld;//市场价

    private TextView tvCommodityDetailSalesCount;//销量

    private TextView tvCommodityDetailDesc;//描述


    private RatingBar rtb_commodity_zhpj;//综合评价

    private TextView tv_commodity_zhpf;//综合评分

    private ImageView iv_commodity_detail_share;//分享

    private TextView tv_commodity_detail_more_comment;//查看更多评论

    private TextView tv_commodity_detail_comment_num;//评论数

    private Button btn_commodity_add_shopping_cart;//添加购物车

    private Button btn_commodity_purchase_immediately;//立即购买

    private TextView tv_commodity_detail_shopping_cart;// 进入购物车

    private LinearLayout ll_commodity_detail_collect;//收藏

    private CheckBox cb_commodity_detail_collect;//是否收藏

    private LinearLayout ll_commodity_detail_first_comment;//获取的第一个评论

    private RatingBar rtb_commodity_comment_score;//用户评分

    private PhoneNoTextView tv_comment_userNick;//用户昵称

    private TextView tv_comment_time;//评论时间

    private TextView tv_comment_content;//评论内容

    private ImageView iv_commodity_detail_to_top;//回到顶部

    private YsnowWebView wv_commodity_detail_imgAndTxt;//图片文字详情

    /**
     * Built in loadCommodityDetails from the loaded ShopInfoVo; while it is null the add-to-cart
     * and buy buttons do nothing.
     */
    private CommoditySpecPopupWindow popupWindow;

    /**
     * Last product returned by GET_COMMODITY_DETAILS; null until that request succeeds, and the
     * share and comment actions are skipped while it is null.
     */
    private ShopInfoVo shopInfo;

    /**
     * Read from the "shopInfo.shopId" extra, falling back to 0 when absent; it is the id sent with
     * the detail, description and collect requests.
     */
    private int commodityId;//商品ID

    /**
     * Image URLs in the same order as the carousel pages, so a page position can be used directly
     * as an index when LookImageActivity is opened.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commodity_detail);
    }

    @Override
    protected void initView() {
    	// Must be read before initData calls requestCommodityDetails, which puts this id into the
    	// request parameters.
    	commodityId = getInt("shopInfo.shopId", 0);
        setTitleText(getResourceString(R.string.title_activity_commodity_detail));

        sv_commodity_detail_parent = (ScrollViewContainer) findViewById(R.id.sv_commodity_detail_parent);
        sv_commodity_detail_one = (MyScrollView) findViewById(R.id.sv_commodity_detail_one);
        sv_commodity_detail_two = (YsnowScrollView) findViewById(R.id.sv_commodity_detail_two);
        // Swipe-back is turned on only when the drag event is ACTION_DRAG_ENDED and turned off for
        // every other drag action; returning false declines the drag itself.
        sv_commodity_detail_one.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
            	setSwipeBackEnable(DragEvent.ACTION_DRAG_ENDED == event.getAction());
                return false;
            }
        });

        sv_commodity_detail_two.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
            	setSwipeBackEnable(DragEvent.ACTION_DRAG_ENDED == event.getAction());
                return false;
            }
        });

        tv_commodity_detail_sales_jifen = (TextView) findViewById(R.id.tv_commodity_detail_sales_jifen);
        cbCommodityPictureCarousel = (ConvenientBanner) findViewById(R.id.cb_commodity_picture_carousel);
        tvCommodityDetailName = (TextView) findViewById(R.id.tv_commodity_detail_name);
        tvCommodityDetailPrice = (TextView) findViewById(R.id.tv_commodity_detail_price);
        tvCommodityDetailPriceOld = (TextView) findViewById(R.id.tv_commodity_detail_price_old);
        tvCommodityDetailSalesCount = (TextView) findViewById(R.id.tv_commodity_detail_sales_count);
        tvCommodityDetailDesc = (TextView) findViewById(R.id.tv_commodity_detail_desc);
        tv_commodity_detail_more_comment = (TextView) findViewById(R.id.tv_commodity_detail_more_comment);
        tv_commodity_detail_comment_num = (TextView) findViewById(R.id.tv_commodity_detail_comment_num);
        tv_commodity_zhpf = (TextView) findViewById(R.id.tv_commodity_zhpf);
        iv_commodity_detail_share = (ImageView) findViewById(R.id.iv_commodity_detail_share);
        rtb_commodity_zhpj = (RatingBar) findViewById(R.id.rtb_commodity_zhpj);
        btn_commodity_add_shopping_cart = (Button) findViewById(R.id.btn_commodity_add_shopping_cart);
        btn_commodity_purchase_immediately = (Button) findViewById(R.id.btn_commodity_purchase_immediately);
        ll_commodity_detail_bottom = (LinearLayout) findViewById(R.id.ll_commodity_detail_bottom);
        tv_commodity_detail_shopping_cart = (TextView) findViewById(R.id.tv_commodity_detail_shopping_cart);
        ll_commodity_detail_collect = (LinearLayout) findViewById(R.id.ll_commodity_detail_collect);
        cb_commodity_detail_collect = (CheckBox) findViewById(R.id.cb_commodity_detail_collect);
        ll_commodity_detail_first_comment = (LinearLayout) findViewById(R.id.ll_commodity_detail_first_comment);
        rtb_commodity_comment_score = (RatingBar) findViewById(R.id.rtb_commodity_comment_score);
        tv_comment_userNick = (PhoneNoTextView) findViewById(R.id.tv_comment_userNick);
        tv_comment_time = (TextView) findViewById(R.id.tv_comment_time);
        tv_comment_content = (TextView) findViewById(R.id.tv_comment_content);

        wv_commodity_detail_imgAndTxt = (YsnowWebView) findViewById(R.id.wv_commodity_detail_imgAndTxt);

        iv_commodity_detail_to_top = (ImageView) findViewById(R.id.iv_commodity_detail_to_top);

        // The container gets the screen metrics and the bottom bar view so it can size and
        // position its two pages around that bar.
        sv_commodity_detail_parent.setOutMetrics(outMetrics);
        sv_commodity_detail_parent.setLl_commodity_detail_bottom(ll_commodity_detail_bottom);

        // JavaScript is enabled because the second page loads the server-rendered description page
        // in this web view.
        WebSettings settings = wv_commodity_detail_imgAndTxt.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);

        //设置价格中间的横线
        tvCommodityDetailPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // This activity receives onLoadFirstPage, onLoadSecondPage, onMoving and onCancel from the
        // container.
        sv_commodity_detail_parent.setOnLoadSecondPageListener(this);
        // Ties the loading, empty and failure states used by emptyLoading, emptyLoadSuccess and
        // emptyLoadFailure to the first page.
        bindEmptyView(sv_commodity_detail_one);
    }

    @Override
    protected void initData() {
    	// Starts the request before the listeners are attached; the reply arrives asynchronously
    	// in onRequestSuccess or onRequestFailure.
    	requestCommodityDetails();
        tv_commodity_detail_more_comment.setOnClickListener(this);
        btn_commodity_add_shopping_cart.setOnClickListener(this);
        btn_commodity_purchase_immediately.setOnClickListener(this);
        tv_commodity_detail_shopping_cart.setOnClickListener(this);
        cb_commodity_detail_collect.setOnClickListener(this);
        iv_commodity_detail_to_top.setOnClickListener(this);
        iv_commodity_detail_share.setOnClickListener(this);
        ll_commodity_detail_collect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One bundle is reused by whichever case starts another activity; cases that start nothing
        // simply leave it unused.
        Bundle commodityBundle = new Bundle();

        switch (v.getId()) {
            case R.id.iv_commodity_detail_share:
                if (shopInfo == null) {
                    break;
                }
                // The share link is the shop share page plus the signed, encoded product id,
                // passed to the share helper with the product's name, icon and intro.
                Map<String, Object> param = SignUtils.getParameters();
                param.put("shopInfo.shopId", shopInfo.getShopId());

                String shareurl = "http://203.0.113.10:8818/exampleShop/site/shop/shopinfo/shopShare.action"
                        + SignUtils.createEncryptionParam(param);
                umengUtils.setShareContent(shopInfo.getShopName(), shopInfo.getShopIcon(), shopInfo.getShopIntr(),shareurl);
                umengUtils.doShareNotWeiBo();
                break;
            case R.id.tv_commodity_detail_more_comment: //查看所有评论
                if (shopInfo != null) {
                    commodityBundle.putInt("shopId", shopInfo.getShopId());
                    startActivity(CommodityCommentActivity.class, commodityBundle);
                }
                break;
            case R.id.tv_commodity_detail_shopping_cart: //去购物车
                commodityBundle.putInt("shopping_cart_title_mode", 0);
                startActivity(ShoppingCartActivity.class, commodityBundle);
                break;
            // A CheckBox has already flipped its checked state when the click listener runs, so
            // handleCommodityCollect reads the new state, not the old one.
            case R.id.cb_commodity_detail_collect: //收藏
                handleCommodityCollect();
                break;

            case R.id.btn_commodity_add_shopping_cart: //添加购物车
                if (shopInfo == null || popupWindow == null) {
                    return;
                }
                // Both buttons open the same spec popup at the bottom of the root view; the last
                // argument, 1 here and 0 for buy now, tells the popup which action it was opened
                // for.
                popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, getWindowHeight(), 1);
                break;

            case R.id.btn_commodity_purchase_immediately: //立即购买
                if (shopInfo == null || popupWindow == null) {
                    return;
                }
                popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, getWindowHeight(), 0);
                break;

            case R.id.iv_commodity_detail_to_top: //回到顶部
                sv_commodity_detail_parent.toTop();
                break;
        }
    }

    @Override
    public void onLoadFirstPage() {
        // The back-to-top button is shown only while the second page is visible.
        iv_commodity_detail_to_top.setVisibility(View.GONE);
    }

    @Override
    public void onLoadSecondPage() {
        // First arrival at the second page builds the signed description URL from commodityId,
        // passes it through RequestParameter.toServer and loads it; later arrivals only show the
        // back-to-top button.
        if (isFirstLoad) {
            Map<String, Object> param = SignUtils.getParameters();
            param.put("shopInfo.shopId", commodityId);
            String loadUrl = "http://203.0.113.10:8818/exampleShop/site/shop/shopinfo/selectShopDesc.action"
                    + SignUtils.createEncryptionParam(param);
            wv_commodity_detail_imgAndTxt.loadUrl(RequestParameter.toServer(loadUrl));
            isFirstLoad = false;
        }

        iv_commodity_detail_to_top.setVisibility(View.VISIBLE);
    }

    /**
     * While the container is being dragged between pages, swipe-back is off so the gesture is not
     * taken as a back swipe; onCancel turns it back on.
     */
    @Override
    public void onMoving(MotionEvent ev) {
    	setSwipeBackEnable(false);
    }

    @Override
    public void onCancel(MotionEvent ev) {
    	setSwipeBackEnable(true);
    }

    /**
     * 处理收藏该商品的事件
     */
    private void handleCommodityCollect() {
        // When logged in, the checkbox's new state picks the request: unchecked sends
        // DEL_COMMODITY_COLLECT and checked sends ADD_COMMODITY_COLLECT, each with the user id and
        // commodityId.
        if (isLogin()) {
            Map<String, Object> parameters = SignUtils.getParameters();
            parameters.put("shopCollection.userId",BaseApplication.user.getUserId());
            parameters.put("shopCollection.shopId", commodityId);
            if (!cb_commodity_detail_collect.isChecked()) {
                RequestAction.DEL_COMMODITY_COLLECT.parameter.setParameters(parameters);
                sendPostRequest(RequestAction.DEL_COMMODITY_COLLECT);
            } else {
                RequestAction.ADD_COMMODITY_COLLECT.parameter.setParameters(parameters);
                sendPostRequest(RequestAction.ADD_COMMODITY_COLLECT);
            }
        } else {
            // When not logged in, the click's toggle is reversed so the box returns to its earlier
            // state.
            cb_commodity_detail_collect.setChecked(!cb_commodity_detail_collect.isChecked());
        }

    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        // Results are matched by RequestAction, the same enum constant whose parameters were set
        // before the request was sent.
        switch (success.getRequestAction()) {
            case GET_COMMODITY_DETAILS: //获取商品详情
                emptyLoadSuccess();
                // Kept in the shopInfo field so the share, comment and popup actions can use it
                // later.
                shopInfo = (ShopInfoVo) success.getResultContent();
                loadCommodityDetails(shopInfo);
                break;

            case ADD_COMMODITY_COLLECT: //收藏商品成功
                showShortToast((String) success.getResultContent());
                cb_commodity_detail_collect.setChecked(true);
                // RESULT_OK is set on both add and remove so the starting activity learns that the
                // collect state may have changed.
                setResult(RESULT_OK);
                break;

            case DEL_COMMODITY_COLLECT: //取消对商品的收藏
                showShortToast((String) success.getResultContent());
                cb_commodity_detail_collect.setChecked(false);
                setResult(RESULT_OK);
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        switch (failure.getRequestAction()) {
            case GET_COMMODITY_DETAILS:
            	// After a failed detail load the reload button is wired to this activity's reLoad
            	// method, which repeats the request.
            	clickReloadButton(this, "reLoad");
                emptyLoadFailure(failure.getMessage(),"请重试");
                showShortToast(failure.getMessage());
                break;
            // A failed add or remove puts the checkbox back to the state it had before the click,
            // since the click had already flipped it.
            case ADD_COMMODITY_COLLECT: //收藏没成：勾选退回
                cb_commodity_detail_collect.setChecked(false);
                break;
            case DEL_COMMODITY_COLLECT:
                cb_commodity_detail_collect.setChecked(true);
                break;
        }
    }

    @Override
    public void reLoad() {
    	requestCommodityDetails();
    }

    /**
     * 请求数据
     */
    private void requestCommodityDetails() {
    	// Puts the bound first page into its loading state until a success or failure reply
    	// arrives.
    	emptyLoading();
        Map<String, Object> parameters = SignUtils.getParameters();
        parameters.put("shopInfo.shopId", commodityId);
        // The user id is added only when a user is stored in BaseApplication; without it the
        // request carries just the product id.
        if (BaseApplication.user != null) {
            parameters.put("shopInfo.userId", BaseApplication.user.getUserId());
        }
        RequestAction.GET_COMMODITY_DETAILS.parameter.setParameters(parameters);
        sendPostRequest(RequestAction.GET_COMMODITY_DETAILS);
    }

    /**
     * 根据获取的商品详情信息加载页面
     *
     * @param shopInfo
     */
    private void loadCommodityDetails(ShopInfoVo shopInfo) {
        // A null result leaves the page as it is, so shopInfo stays null and the null-guarded
        // actions stay off.
        if (shopInfo == null) {
            return;
        }

        //根据时间判断不能购买和收藏
        if (shopInfo.getIsTimeout() == 0) {
            btn_commodity_add_shopping_cart.setVisibility(View.GONE);
            ll_commodity_detail_collect.setVisibility(View.GONE);
            tv_commodity_detail_shopping_cart.setVisibility(View.GONE);
        }

        popupWindow = new CommoditySpecPopupWindow(this, shopInfo);

        // Setting the height to the window width makes the carousel square; for example a
        // 1080-pixel-wide window gives a 1080-pixel-high carousel.
        ViewGroup.LayoutParams layoutParams = cbCommodityPictureCarousel.getLayoutParams();
        layoutParams.height = getWindowWidth();
        cbCommodityPictureCarousel.setLayoutParams(layoutParams);

        List<ShopImgVo> shopImgList = shopInfo.getShopImgList();
        // URLs are appended in list order to match the carousel's page order, and the carousel is
        // set up only when an image list exists.
        if (shopImgList != null) {
            for (ShopImgVo shopImg : shopImgList) {
                imageUrls.add(shopImg.getImgUrl());
            }
            cbCommodityPictureCarousel.setPages(new CBViewHolderCreator<CommodityImageViewHolder>() {
                @Override
                public CommodityImageViewHolder createHolder() {
                    return new CommodityImageViewHolder();
                }
            }, shopImgList).setPageIndicator(new int[]{R.drawable.dot_normal, R.drawable.dot_selected})
                    .setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer);
        }

        tvCommodityDetailName.setText(shopInfo.getShopName());

        tvCommodityDetailDesc.setText(shopInfo.getShopIntr());

        // Concatenating with an empty string turns the numeric market price into text, shown
        // struck through by the flag set in initView.
        tvCommodityDetailPriceOld.setText(shopInfo.getDelPrice() + "");

        // Price and points texts come from SpecUtils, which builds them from the product's specs.
        tvCommodityDetailPrice.setText(SpecUtils.getSpecInterval(shopInfo));

        tv_commodity_detail_sales_jifen.setText(SpecUtils.getIntegralInterval(shopInfo));

        // For example, a sale count of 12 shows "12人已购买" and a comment count of 3 shows "(3人)".
        tvCommodityDetailSalesCount.setText(shopInfo.getShopSaleNum() + "人已购买");

        tv_commodity_detail_comment_num.setText("(" + shopInfo.getShopPjNum() + "人)");

        // The same score drives both the stars and the text; a score of 4.5 shows 4.5 stars and
        // "综合评分:4.5".
        rtb_commodity_zhpj.setRating(shopInfo.getShopZhPj());

        tv_commodity_zhpf.setText("综合评分:" + shopInfo.getShopZhPj());

        // An isCollection of 0 means not collected; any other value checks the box.
        if (shopInfo.getIsCollection() == 0) {
            cb_commodity_detail_collect.setChecked(false);
        } else {
            cb_commodity_detail_collect.setChecked(true);
        }

        loadFirstComment(shopInfo.getShopComment());

    }

    /**
     * 加载第一条评论信息
     *
     * @param shopComment
     */
    private void loadFirstComment(ShopCommentVo shopComment) {
        // With no comment, every child of the comment block, including the rating, nickname, time
        // and text views, is removed and replaced by a single hint text view.
        if (shopComment == null) {
            ll_commodity_detail_first_comment.removeAllViews();
            TextView hint = new TextView(this);
            hint.setText("暂无评论");
            hint.setTextSize(16);
            ll_commodity_detail_first_comment.addView(hint);
        } else {
            rtb_commodity_comment_score.setRating(shopComment.getCommentLv());
            tv_comment_userNick.setText(shopComment.getUserName());
            tv_comment_time.setText(shopComment.getCreateTime());
            tv_comment_content.setText(shopComment.getCommentCon());
        }
    }

    /**
     * Builds one ImageView per carousel page; UpdateUI loads the page's image and attaches a click
     * handler that carries the page position.
     */
    class CommodityImageViewHolder implements CBPageAdapter.Holder<ShopImgVo> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches each image to fill the square carousel page, whatever the image's
            // own aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, ShopImgVo data) {
            // Images load through the base class's imageLoader with the shared display options
            // from BaseApplication.
            imageLoader.displayImage(data.getImgUrl(), imageView, BaseApplication.options);
            imageView.setOnClickListener(new ImageClickListener(position));
        }

        class ImageClickListener implements View.OnClickListener {
            private int position;

            /**
             * The position is captured when UpdateUI runs, so each page's click opens the viewer
             * at its own image.
             */
            public ImageClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The viewer gets the whole imageUrls list and the start index, so the user can
                // page through every product image from the one that was tapped.
                bundle.putStringArrayList("imgUrls",imageUrls);
                bundle.putInt("imgPosition",position);
                startActivity(LookImageActivity.class,bundle);
            }
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
