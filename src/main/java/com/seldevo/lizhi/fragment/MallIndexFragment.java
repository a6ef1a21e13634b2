/*
 * Builds the mall home screen: a header holding an image carousel, a grid of navigation shortcuts
 * and a flash-sale block, above a list of content modules drawn by MallIndexAdapter. reLoad and
 * onRefresh send the index-content request. On success the response is written to the LitePal
 * tables and then copied into the shared lists. On failure the cached rows are read back instead.
 * The navigation list always starts with four local shortcuts, and both the grid adapter and the
 * click handler depend on those positions. A CountDownTimer drives the flash-sale clock and
 * reloads the page when it runs out.
 */
package com.seldevo.lizhi.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.CommodityDetailActivity;
import com.seldevo.lizhi.activity.CommodityListActivity;
import com.seldevo.lizhi.activity.CommoditySearchActivity;
import com.seldevo.lizhi.activity.FlashSalesListActivity;
import com.seldevo.lizhi.activity.NoticeDetailTowActivity;
import com.seldevo.lizhi.activity.NoticeListActivity;
import com.seldevo.lizhi.activity.OrderListActivity;
import com.seldevo.lizhi.activity.ShoppingCartActivity;
import com.seldevo.lizhi.activity.UserCommodityCollectActivity;
import com.seldevo.lizhi.adapter.MallIndexAdapter;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.index.bean.vo.FlashShopTimeOutVo;
import com.seldevo.lizhi.bean.index.bean.vo.IndexContentInfo;
import com.seldevo.lizhi.bean.index.bean.vo.IndexLunfanContentVo;
import com.seldevo.lizhi.bean.index.bean.vo.IndexMoudleContentVo;
import com.seldevo.lizhi.bean.index.bean.vo.IndexMoudleVo;
import com.seldevo.lizhi.bean.index.bean.vo.IndexNavVo;
import com.seldevo.lizhi.fragment.base.BaseListFragment;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.TimeThreadUtil;
import com.seldevo.lizhi.view.CircularImageView;
import com.seldevo.lizhi.view.MyGridView;
import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 商城首页fragment
 */
public class MallIndexFragment extends BaseListFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
    /**
     * 轮番控件
     */
    private ConvenientBanner<IndexLunfanContentVo> cb_index_picture_carousel;

    /**
     * Holds a reference to the data list, so fillData must change that list in place rather than
     * replace it, and notifyDataSetChanged is needed afterwards.
     */
    private MallIndexAdapter mallIndexAdapter;
    /**
     * 放控件的容器
     */
    private View headerView;
    /**
     * flashSaleLayout显示闪购的布局
     * llIndexSearch商品搜索
     */
    private LinearLayout flashSaleLayout,llIndexSearch;
    /**
     * 导航选项
     */
    private MyGridView mgv_index_options;
    /**
     * Shared by IndexOptionsAdapter and onItemClick; positions 0 to 3 are the local shortcuts and
     * the server's navigation entries follow from position 4.
     */
    private List<IndexNavVo> indexOptions = new ArrayList<>();
    /**
     * Parallel to imageRes: entry i of each forms one default shortcut, so the two arrays must
     * stay the same length and order.
     */
    private String [] names = new String[]{"公告","购物车","我的订单","我的收藏"};
    private int [] imageRes = new int[]{R.drawable.ic_notice,R.drawable.ic_shopping_cart,R.drawable.ic_my_order,R.drawable.ic_collection};
    private IndexOptionsAdapter indexOptionsAdapter = new IndexOptionsAdapter();

    /**
     * Module list shown by mallIndexAdapter; it is cleared and refilled by fillData on every load,
     * whether from the network or from the cache.
     */
    private List<IndexMoudleVo> data = new ArrayList<>();
    //闪购背景左边整个布局
    private FrameLayout flash_frame_left;
    //闪购背景中间整个布局
    private FrameLayout flash_frame_mid;
    //闪购背景右边整个布局
    private FrameLayout flash_frame_right;
    //闪购时间：时
    private TextView flash_text_h;
    //闪购时间：分
    private TextView flash_text_m;
    //闪购时间：秒
    private TextView flash_text_s;
    //闪购时间：天
    private TextView flash_text_d;
    //闪购时间：后(几天)
    private TextView after_day_text;
    //闪购图片：左边
    private ImageView iv_flash_font_left;
    //闪购图片：中间
    private ImageView iv_flash_font_mid;
    //闪购图片：右边
    private ImageView iv_flash_font_right;
    //闪购商品价格：左边
    private TextView flash_price_one;
    //闪购商品价格：中间
    private TextView flash_price_tow;
    //闪购商品价格：右边
    private TextView flash_price_three;

    //闪购倒计时
    private MyCountDownTimer countDownTimer;
    //闪购参数
    private FlashShopTimeOutVo indexShopTimeOut;

    /**
     * The header is inflated separately in initView and attached in initData, so this layout holds
     * the list and the search bar.
     */
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_mall_index;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        // The adapter receives the same data instance that fillData fills later.
        mallIndexAdapter = new MallIndexAdapter(data,outMetrics,parentActivity);
        // Inflated without attaching (attachToRoot false) so that setNormalHeader in initData can
        // add it as the list header instead.
        headerView = inflate(R.layout.layout_index_header, recyclerView,false);
        llIndexSearch = (LinearLayout) parentView.findViewById(R.id.ll_index_search);
        flashSaleLayout = (LinearLayout)headerView.findViewById(R.id.flash_sale_layout);
        // Stays hidden until flash-sale content is shown; fillData sets it back to GONE on each
        // load.
        flashSaleLayout.setVisibility(View.GONE);
        flashSaleLayout.setOnClickListener(this);
        mgv_index_options = (MyGridView)headerView.findViewById(R.id.mgv_index_options);
        recyclerView.setTransitionEffect(0);
        cb_index_picture_carousel = (ConvenientBanner<IndexLunfanContentVo>)headerView.findViewById(R.id.cb_index_picture_carousel);
        // Pages flip automatically every 4000 ms once the banner has pages.
        cb_index_picture_carousel.startTurning(4000);
        flashSale();
        //加载轮播控件
        cb_index_picture_carousel.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new ImageViewHolder();
            }
        },null).setPageIndicator(new int[]{R.drawable.dot_normal, R.drawable.dot_selected})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }
    //闪购
    private void flashSale(){
        // Only looks up views inside the flash-sale layout, so it must run after flashSaleLayout
        // is assigned in initView.
        flash_frame_left = (FrameLayout)flashSaleLayout.findViewById(R.id.flash_frame_left);
        flash_frame_mid = (FrameLayout)flashSaleLayout.findViewById(R.id.flash_frame_mid);
        flash_frame_right = (FrameLayout)flashSaleLayout.findViewById(R.id.flash_frame_right);

        after_day_text = (TextView) flashSaleLayout.findViewById(R.id.after_day_text);
        flash_text_d = (TextView)flashSaleLayout.findViewById(R.id.flash_text_d);
        flash_text_h = (TextView)flashSaleLayout.findViewById(R.id.flash_text_h);
        flash_text_m = (TextView)flashSaleLayout.findViewById(R.id.flash_text_m);
        flash_text_s = (TextView)flashSaleLayout.findViewById(R.id.flash_text_s);

        iv_flash_font_left = (ImageView)flashSaleLayout.findViewById(R.id.iv_flash_font_left);
        iv_flash_font_mid = (ImageView)flashSaleLayout.findViewById(R.id.iv_flash_font_mid);
        iv_flash_font_right = (ImageView)flashSaleLayout.findViewById(R.id.iv_flash_font_right);
        flash_price_one = (TextView)flashSaleLayout.findViewById(R.id.flash_price_one);
        flash_price_tow = (TextView)flashSaleLayout.findViewById(R.id.flash_price_tow);
        flash_price_three = (TextView)flashSaleLayout.findViewById(R.id.flash_price_three);
    }

    //闪购开始倒计时
    private void IndexShopTimeTask(FlashShopTimeOutVo indexShopTimeOut){
        // Each pass sets the frame visibility for that count, so the last pass decides what shows:
        // two entries leave left and middle visible and right gone. Entries past the third are
        // ignored, and an empty list leaves the frames unchanged.
        for (int i=0;i<indexShopTimeOut.getShopInfoList().size();i++){
                if (i==0){
                    imageLoader.displayImage(indexShopTimeOut.getShopInfoList().get(0).getShopIcon(),iv_flash_font_left,BaseApplication.options);
                    flash_price_one.setText("￥"+indexShopTimeOut.getShopInfoList().get(0).getShowPrice());
                    flash_frame_mid.setVisibility(View.GONE);
                    flash_frame_right.setVisibility(View.GONE);
                    flash_frame_left.setVisibility(View.VISIBLE);
                }else if (i==1){
                    imageLoader.displayImage(indexShopTimeOut.getShopInfoList().get(1).getShopIcon(),iv_flash_font_mid,BaseApplication.options);
                    flash_price_tow.setText("￥"+indexShopTimeOut.getShopInfoList().get(1).getShowPrice());
                    flash_frame_mid.setVisibility(View.VISIBLE);
                    flash_frame_right.setVisibility(View.GONE);
                    flash_frame_left.setVisibility(View.VISIBLE);
                }else if (i==2){
                    imageLoader.displayImage(indexShopTimeOut.getShopInfoList().get(2).getShopIcon(),iv_flash_font_right,BaseApplication.options);
                    flash_price_three.setText("￥"+indexShopTimeOut.getShopInfoList().get(2).getShowPrice());
                    flash_frame_mid.setVisibility(View.VISIBLE);
                    flash_frame_right.setVisibility(View.VISIBLE);
                    flash_frame_left.setVisibility(View.VISIBLE);
                }
        }
        // The countdown length comes from the server's end time and current time rather than the
        // device clock, ticking once per second.
        countDownTimer = new MyCountDownTimer(TimeThreadUtil.timeMS(indexShopTimeOut.getEndTime(), indexShopTimeOut.getNowTime()), 1000);
        countDownTimer.start();

    }

    @Override
    protected void initData() {
        // Shows the loading state and sends the request before the adapters are attached; the
        // results only reach the screen through onRequestCompleted's notify calls.
        reLoad();
        //给导航选项绑定数据
        mgv_index_options.setAdapter(indexOptionsAdapter);
        mgv_index_options.setOnItemClickListener(this);

        setAdapter(mallIndexAdapter);
        llIndexSearch.setOnClickListener(this);
        setNormalHeader(headerView);
    }
    //加载数据
    private void loadIndexData(){
        sendPostRequest(RequestAction.GET_INDEX_CONTENT);
    }
    //添加默认导航
    private void addDefaultOptions(){
        // Loops over names.length, so imageRes must be at least as long as names.
        for (int i=0;i<names.length;i++){
            IndexNavVo indexNav = new IndexNavVo();
            indexNav.setNavName(names[i]);
            indexNav.setShowImgRes(imageRes[i]);
            indexOptions.add(indexNav);
        }
    }
    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        // Only GET_INDEX_CONTENT is handled; responses for any other action are ignored.
        switch (success.getRequestAction()){
            case GET_INDEX_CONTENT:
                emptyLoadSuccess();
                // fillData clears indexOptions and adds the defaults again, so the grid ends up
                // with exactly four local shortcuts ahead of the server entries.
                addDefaultOptions();
                IndexContentInfo indexContentInfo =(IndexContentInfo) success.getResultContent();
                // Runs before cacheData, so when the server sends no carousel items the
                // placeholder is saved and replaces the cached carousel rows.
                addLunFan(indexContentInfo);
                // Written before fillData so the cache matches what is about to be shown.
                cacheData(indexContentInfo);
                fillData(indexContentInfo);
                break;
        }
    }

    //没有轮番数据时添加一个占位轮番
    private void addLunFan(IndexContentInfo indexContentInfo){
        // Covers both a null list and an empty one. Its type value 10 matches none of the cases in
        // ImageViewHolder's click handler, so tapping the placeholder does nothing.
        if(indexContentInfo.getIndexLunfanContentList()==null||indexContentInfo.getIndexLunfanContentList().size()<1){
            IndexLunfanContentVo indexLunfanContentVo = new IndexLunfanContentVo();
            indexLunfanContentVo.setLunfanId(1);
            indexLunfanContentVo.setLunfanType(10);
            indexLunfanContentVo.setIndexs(1);
            indexLunfanContentVo.setShowImg("");
            indexLunfanContentVo.setFkId(1);
            List<IndexLunfanContentVo> list = new ArrayList<>();
            list.add(indexLunfanContentVo);
            indexContentInfo.setIndexLunfanContentList(list);
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        // Falls back to the rows stored by cacheData; getCacheData returns null only when all
        // three cached lists are empty.
        switch (failure.getRequestAction()){
            case GET_INDEX_CONTENT:
                IndexContentInfo indexContentInfo = getCacheData();
                if(indexContentInfo!=null){
                    emptyLoadSuccess();
                    fillData(indexContentInfo);
                }else{
                    // With no cache the empty view shows an error text and a refresh action
                    // instead of content.
                    emptyLoadFailure("您的网络状况不佳","刷新");
                }
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        switch (complete.getRequestAction()){
            case GET_INDEX_CONTENT:
                // Ends the pull-to-refresh animation for both the success and the failure path.
                recyclerView.mPtrFrameLayout.refreshComplete();
                // fillData changes data and indexOptions in place, so both adapters must be told
                // here to redraw.
                mallIndexAdapter.notifyDataSetChanged();
                indexOptionsAdapter.notifyDataSetChanged();
                recyclerView.hideEmptyView();
                break;
        }
    }

    private IndexContentInfo getCacheData(){
        IndexContentInfo indexContentInfo = new IndexContentInfo();
        // Reading back the rows that cacheData saved.
        List<IndexLunfanContentVo> indexLunfanContentVos = DataSupport.findAll(IndexLunfanContentVo.class);
        indexContentInfo.setIndexLunfanContentList(indexLunfanContentVos);
        List<IndexMoudleVo> indexMoudleVos =DataSupport.findAll(IndexMoudleVo.class);
        if(indexMoudleVos!=null){
            for(IndexMoudleVo indexMoudle:indexMoudleVos){
                // Module contents are stored in their own table and joined back by moudleId. For a
                // module with id 7 the query is "moudleId=?" with argument "7".
                List<IndexMoudleContentVo> moudleContentVos = DataSupport.where("moudleId=?",""+ indexMoudle.getMoudleId()).find(IndexMoudleContentVo.class);
                indexMoudle.setIndexMoudleContentList(moudleContentVos);
            }
        }
        indexContentInfo.setIndexMoudleList(indexMoudleVos);
        List<IndexNavVo> indexNavVos = DataSupport.findAll(IndexNavVo.class);
        indexContentInfo.setIndexNavList(indexNavVos);
        // Returns null only when all three lists are null or empty; a cache holding just the
        // placeholder carousel item still counts as data.
        if((indexLunfanContentVos==null||indexLunfanContentVos.size()<1)&&
                (indexMoudleVos==null||indexMoudleVos.size()<1)&&
                (indexNavVos==null||indexNavVos.size()<1)){
            indexContentInfo = null;
        }
        return indexContentInfo;
    }

    private void cacheData(IndexContentInfo indexContentInfo){
        if(indexContentInfo!=null){
            List<IndexLunfanContentVo> indexLunfanContentList = indexContentInfo.getIndexLunfanContentList();
            // Each section replaces its cached rows only when the new list has items, so an empty
            // list from the server keeps the previous cache for that section.
            if(indexLunfanContentList!=null&&indexLunfanContentList.size()>0){
                DataSupport.deleteAll(IndexLunfanContentVo.class);
                for(IndexLunfanContentVo indexLunfanContent:indexLunfanContentList){
                    indexLunfanContent.save();
                }
            }
            List<IndexMoudleVo> indexMoudleList = indexContentInfo.getIndexMoudleList();
            if(indexMoudleList!=null&&indexMoudleList.size()>0){
                // Module contents are cleared with their modules so that no orphan contents remain
                // under old moudleId values.
                DataSupport.deleteAll(IndexMoudleVo.class);
                DataSupport.deleteAll(IndexMoudleContentVo.class);
                for(IndexMoudleVo indexMoudle:indexMoudleList){
                    // Each module is saved before its own contents, in list order.
                    indexMoudle.save();
                    List<IndexMoudleContentVo> indexMoudleContentList = indexMoudle.getIndexMoudleContentList();
                    if(indexMoudleContentList!=null){
                        for(IndexMoudleContentVo moudleContent:indexMoudleContentList){
                            moudleContent.save();
                        }
                    }
                }
            }
            List<IndexNavVo> indexNavList =indexContentInfo.getIndexNavList();
            // Saved as received. Local default shortcuts are not in this list, because they are
            // added separately and never cached.
            if(indexNavList!=null&&indexNavList.size()>0){
                DataSupport.deleteAll(IndexNavVo.class);
                for(IndexNavVo indexNav:indexNavList){
                    indexNav.save();
                }
            }
        }
    }

    private void fillData(IndexContentInfo indexContentInfo){
        if(indexContentInfo!=null){
            // Both lists are rebuilt from scratch, so loading again does not duplicate entries.
            data.clear();
            indexOptions.clear();
            cb_index_picture_carousel.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new ImageViewHolder();
                }
            },indexContentInfo.getIndexLunfanContentList()!=null?indexContentInfo.getIndexLunfanContentList():null).setPageIndicator(new int[]{R.drawable.dot_normal, R.drawable.dot_selected})
                    .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
            // A null module list leaves the page with only the header.
            if (indexContentInfo.getIndexMoudleList()!=null)
                data.addAll(indexContentInfo.getIndexMoudleList());
            //添加默认导航
            addDefaultOptions();
            //闪购
            if (indexContentInfo.getShopTimeOut()!=null){
            }
            // Hidden on every load, whatever the content holds.
            flashSaleLayout.setVisibility(View.GONE);

            // Server navigation entries are appended after the defaults, which places them at
            // position 4 and beyond.
            if (indexContentInfo.getIndexNavList()!=null)
                indexOptions.addAll(indexContentInfo.getIndexNavList());
        }

    }

    @Override
    public void reLoad() {
        // Shows the loading state first, then sends the request whose callbacks fill the page.
        emptyLoading();
        loadIndexData();
    }

    @Override
    public void onRefresh() {
        // Stops the running countdown before reloading, so an old timer does not keep updating the
        // clock or reach onFinish and trigger another reload.
        if (countDownTimer!=null)
            countDownTimer.cancel();
        loadIndexData();

    }

    @Override
    protected int getItemLayoutResId(int type) {
        // Every item type gets the same layout.
        return R.layout.layout_index_product_item_tfont_left;
    }

    @Override
    protected boolean isEnableLoadMore() {
        // The whole page comes from a single response, so there is no further page to load.
        return false;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int type) {
        return null;
    }

    @Override
    protected void initItemData(BaseViewHolder holder, int position) {

    }

    @Override
    public void onClick(View v) {
        // Both the search bar and the flash-sale block register this fragment as their click
        // listener, and the view id tells them apart.
        switch (v.getId()){
            case R.id.ll_index_search:
                startActivity(CommoditySearchActivity.class);
                break;
            case R.id.flash_sale_layout:
                startActivity(FlashSalesListActivity.class);
                break;
        }
    }

    /**
     * 导航选项的adapter
     */
    class IndexOptionsAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Reads the fragment's indexOptions directly, so the count follows fillData's changes
            // after notifyDataSetChanged.
            return indexOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return indexOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the view's tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder vh;
            if(convertView==null){
                vh = new ViewHolder();
                convertView = inflate(R.layout.layout_index_options_item,parent,false);
                vh.assignViews(convertView);
                convertView.setTag(vh);
            }else{
                vh=(ViewHolder)convertView.getTag();
            }
            vh.initData(position);
            return convertView;
        }

         class ViewHolder{
            CircularImageView civ_index_options_image;
            TextView tvIndexOptionsText;

            public void assignViews(View convertView){
                civ_index_options_image=(CircularImageView)convertView.findViewById(R.id.civ_user_head_img);
                tvIndexOptionsText=(TextView)convertView.findViewById(R.id.tv_index_options_text);
            }

            public void initData(int position){
                IndexNavVo indexNav = indexOptions.get(position);
                //前四个是本地默认导航
                if(position<4){
                    civ_index_options_image.setImageResource(indexNav.getShowImgRes());
                }else{
                    String showImg = indexNav.getShowImg();
                    imageLoader.displayImage(showImg,civ_index_options_image,BaseApplication.options);
                }
                tvIndexOptionsText.setText(indexNav.getNavName());
            }
        }
    }

    /**
     * 导航选项点击跳转
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bundle is only filled for the cases that pass extras.
        Bundle bundle = new Bundle();
        // Positions 0 to 3 are the fixed local shortcuts; any higher position is a server entry
        // that opens a product list for its shop type.
        switch (position){
            case 0:
                startActivity(NoticeListActivity.class);
                break;
            case 1:
                bundle.putInt("shopping_cart_title_mode",0);
                startActivity(ShoppingCartActivity.class,bundle);
                break;
            case 2:
                // Orders open only when isLogin() returns true, and collections below follow the
                // same rule; otherwise nothing starts from here.
                if(isLogin()){
                    startActivity(OrderListActivity.class);
                }
                break;
            case 3:
                if(isLogin()){
                    startActivity(UserCommodityCollectActivity.class);
                }
                break;
            default:
                // Position 5, for example, reads indexOptions.get(5), the second server entry, and
                // passes its shop type id under the key "shopInfo.typeId".
                bundle.putInt("shopInfo.typeId",indexOptions.get(position).getShopTypeId());
                startActivity(CommodityListActivity.class,bundle);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //轮番图片的触摸监听，控制下拉刷新是否可用
    class ImageOnTouchListener implements View.OnTouchListener{

        /**
         * Raw screen Y of the last ACTION_DOWN, used as the start point for the move check.
         */
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While a finger moves more than 10 pixels vertically from its down point,
            // pull-to-refresh is on; within that range it is off, so a mostly sideways swipe can
            // page the banner. Down at Y 300 and moving to 305 gives 5, which turns it off; moving
            // to 315 gives 15, which turns it on.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    downY=event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(Math.abs(event.getRawY()-downY)>10){
                        setEnableSwipeRefresh(true);
                    }else{
                        setEnableSwipeRefresh(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger always turns pull-to-refresh back on.
                    setEnableSwipeRefresh(true);
                    break;
            }
            // Returning false leaves the event unconsumed, so the banner can still page and the
            // image can still receive its click.
            return false;
        }
    }
    public class ImageViewHolder implements CBPageAdapter.Holder<IndexLunfanContentVo> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            // FIT_XY stretches each picture to fill the whole banner page.
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnTouchListener(new ImageOnTouchListener());
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, final IndexLunfanContentVo data) {
            // Rebinding replaces the image and the click listener, so a reused page always opens
            // the item it currently shows.
            imageLoader.displayImage(data.getShowImg(),imageView,BaseApplication.options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int lunfanType = data.getLunfanType();
                    Bundle bundle = new Bundle();
                    // Type 0 opens a product detail, 1 a notice detail and 2 a product list, each
                    // given fkId under its own key; any other type does nothing.
                    if (lunfanType==0){
                        bundle.putInt("shopInfo.shopId",data.getFkId());
                        startActivity(CommodityDetailActivity.class,bundle);
                    }else if (lunfanType==1){
                        bundle.putInt("information.informationId",data.getFkId());
                        startActivity(NoticeDetailTowActivity.class,bundle);
                    }else  if (lunfanType==2){
                        bundle.putInt("shopInfo.typeId",data.getFkId());
                        startActivity(CommodityListActivity.class,bundle);
                    }
                }
            });
        }
    }
    //闪购倒计时计时器
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * Both arguments are in milliseconds; this fragment passes the remaining sale time and an
         * interval of 1000.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Sets the four fields to zero, because the last onTick may have shown a second or
            // more.
            flash_text_d.setText("00");
            flash_text_h.setText("00");
            flash_text_m.setText("00");
            flash_text_s.setText("00");
            //倒计时结束后，重新请求首页数据
            onRefresh();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elements 0 to 3 of the result go into the day, hour, minute and second fields, in
            // that order.
            long[] time = TimeThreadUtil.timeDown(millisUntilFinished);
            // At zero days the day count and its label are hidden, and nothing in this class makes
            // them visible again.
            if (time[0]==0){
                after_day_text.setVisibility(View.GONE);
                flash_text_d.setVisibility(View.GONE);
            }else {
                flash_text_d.setText(TimeThreadUtil.integerByStr(time[0]));
            }
            // Hours, minutes and seconds are refreshed on every tick, while the day field only
            // changes while it is non-zero.
            flash_text_h.setText(TimeThreadUtil.integerByStr(time[1]));
            flash_text_m.setText(TimeThreadUtil.integerByStr(time[2]));
            flash_text_s.setText(TimeThreadUtil.integerByStr(time[3]));

        }
    }

}
