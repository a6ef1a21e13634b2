/*
 * Shows one flash-sale round as a paged list with a countdown to the round's end. The first load
 * and pull-to-refresh request page 1, and load-more advances numPage; each request puts pageNum
 * into the GET_FLASH_SALES_LIST parameter map before posting. On success, page 1 replaces the
 * list, a CountDownTimer starts only on the first load after start or refresh, and the round name
 * and items are added. Completion refreshes the adapter either way. The timer updates the day,
 * hour, minute and second views each second and closes the screen when the round ends, and
 * onRefresh and onDestroy cancel it.
 */
package com.seldevo.lizhi.activity;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseListActivity;
import com.seldevo.lizhi.adapter.base.BaseViewHolder;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.index.bean.vo.FlashShopInfoVo;
import com.seldevo.lizhi.bean.index.bean.vo.FlashShopTimeOutVo;
import com.seldevo.lizhi.http.StatusCode;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.TimeThreadUtil;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 抢购
 */
public class FlashSalesListActivity extends BaseListActivity {

    /**
     * True for the initial load and after a refresh, false after load-more; a successful response
     * starts a new countdown only while it is true.
     */
    private boolean isOneLoad = true;
    /**
     * Page sent with the next request. A success on page 1 clears the list, and a failed later
     * page moves it back by one.
     */
    private int numPage = 1;

    private TextView changci_text;

    private LinearLayout layout_time_by_flash;

    private TextView flash_text_d;
    private TextView flash_text_h;
    private TextView flash_text_m;
    private TextView flash_text_s;

    private TextView after_day_text;
    /**
     * Formats the discount with one decimal place.
     */
    private DecimalFormat decimalFormatTow = new DecimalFormat("0.0");

    private FlashShopTimeOutVo flashShopTimeOut;

    private boolean isFlash = true;

    private IndexShopTimeTask indexShopTimeTasknew = new IndexShopTimeTask();

    private MyCountDownTimer countDownTimer;

    private void loadView() {

        changci_text = (TextView) findViewById(R.id.changci_text);

        layout_time_by_flash = (LinearLayout) findViewById(R.id.layout_time_by_flash);

        after_day_text = (TextView) layout_time_by_flash.findViewById(R.id.after_day_text);
        flash_text_d = (TextView) layout_time_by_flash.findViewById(R.id.flash_text_d);
        flash_text_h = (TextView) layout_time_by_flash.findViewById(R.id.flash_text_h);
        flash_text_m = (TextView) layout_time_by_flash.findViewById(R.id.flash_text_m);
        flash_text_s = (TextView) layout_time_by_flash.findViewById(R.id.flash_text_s);

        // Each countdown digit view is drawn anti-aliased with a strike-through line.
        flash_text_d.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

        flash_text_h.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

        flash_text_m.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

        flash_text_s.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_flash_sale);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.layout_flash_sales_item;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("抢购");

        loadView();
    }

    @Override
    protected void initData() {
        requestData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        super.onRefresh();

        // Returns to page 1 and marks the next success as a first load, so a new countdown is
        // built from the fresh response.
        numPage = 1;
        isOneLoad = true;
        if (countDownTimer != null)// 第一次请求失败或还没回来时还没有倒计时
            countDownTimer.cancel();

        loadData();
    }

    /**
     * 上拉加载
     *
     * @param totalItemCount
     * @param lastVisibleItem
     */
    @Override
    public void onLoadMore(int totalItemCount, int lastVisibleItem) {
        super.onLoadMore(totalItemCount, lastVisibleItem);
        // Advanced before the request; onRequestFailure undoes this if the page fails.
        numPage++;
        isOneLoad = false;
        loadData();
    }

    /**
     * 初始化数据
     *
     * @param baseViewHolder
     * @param position
     */
    @Override
    protected void initItemData(BaseViewHolder baseViewHolder, int position) {
        ViewHolder holder = (ViewHolder) baseViewHolder;

        FlashShopInfoVo flashShopInfo = (FlashShopInfoVo) data.get(position);

        imageLoader.displayImage(flashShopInfo.getShopIcon(), holder.flash_image, BaseApplication.options);

        holder.flash_name_text.setText(flashShopInfo.getShopName());
        holder.youhui_price_text.setText("￥" + flashShopInfo.getShowPrice());
        holder.yuanjia_price_text.setText(String.valueOf(flashShopInfo.getDelPrice()));
        // Discount text is showPrice divided by delPrice, times ten, formatted to one decimal and
        // followed by 折.
        holder.flash_zhekou_text.setText(decimalFormatTow.format((flashShopInfo.getShowPrice() / flashShopInfo.getDelPrice()) * 10.0) + "折");

        // Only the button opens the detail screen, carrying this item's shop id.
        holder.go_flash_btn.setOnClickListener(new CommodityClick(flashShopInfo.getShopId()));
    }

    /**
     * 点击事件
     *
     * @param recyclerView
     * @param itemView
     * @param position
     */
    @Override
    protected void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        super.onItemClick(recyclerView, itemView, position);
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // The first load shows the empty-state loading view before requesting page 1.
        emptyLoading();
        loadData();
    }

    private void loadData() {
        // Puts the current page into the map returned by the action's parameter object, then posts
        // the action itself.
        Map<String, Object> map = RequestAction.GET_FLASH_SALES_LIST.parameter.getParameters();
        map.put("pageNum", numPage);
        //发送请求
        sendPostRequest(RequestAction.GET_FLASH_SALES_LIST);
    }

    /**
     * 请求成功回调
     *
     * @param success
     */
    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        switch (success.getRequestAction()) {
            case GET_FLASH_SALES_LIST:
                // Page 1, from the first load or a refresh, replaces the current items instead of
                // appending to them.
                if (numPage == 1) {
                    clearAllData();
                }
                flashShopTimeOut = (FlashShopTimeOutVo) success.getResultContent();
                if (isOneLoad) {
                    // The duration is TimeThreadUtil.timeMS of the response's end and now times,
                    // ticking every 1000 ms. Load-more responses skip this, so the running timer
                    // keeps going.
                    countDownTimer = new MyCountDownTimer(TimeThreadUtil.timeMS(flashShopTimeOut.getEndTime(), flashShopTimeOut.getNowTime()), 1000);
                    countDownTimer.start();
                }
                changci_text.setText(flashShopTimeOut.getTimeoutName());
                addAll(flashShopTimeOut.getShopInfoList());
                break;
        }
    }

    /**
     * 请求失败回调
     *
     * @param failure
     */
    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        switch (failure.getRequestAction()) {
            case GET_FLASH_SALES_LIST:
                if (failure.getStatusCode() == StatusCode.NOT_MORE_DATA) {
                }
                if (numPage > 1)
                    numPage--;// 这一页没取到：页码退回，再加载更多时重取这一页
                break;
        }
    }

    /**
     * 请求完成回调
     *
     * @param completed
     */
    @Override
    public void onRequestCompleted(ResponseComplete completed) {
        super.onRequestCompleted(completed);
        switch (completed.getRequestAction()) {
            case GET_FLASH_SALES_LIST:
                // Runs after both success and failure, so the list shows whatever data is now
                // held.
                notifyDataChange();
                break;
        }
    }


    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating views or calling finish after
        // destruction.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * 初始化列表控件
     */
    private class ViewHolder extends BaseViewHolder {
        private ImageView flash_image;
        private TextView flash_zhekou_text;
        private TextView flash_name_text;
        private TextView youhui_price_text;
        private TextView yuanjia_price_text;
        private Button go_flash_btn;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initItemView(View itemView) {
            flash_image = (ImageView) itemView.findViewById(R.id.flash_image);
            flash_zhekou_text = (TextView) itemView.findViewById(R.id.flash_zhekou_text);
            flash_name_text = (TextView) itemView.findViewById(R.id.flash_name_text);
            youhui_price_text = (TextView) itemView.findViewById(R.id.youhui_price_text);
            yuanjia_price_text = (TextView) itemView.findViewById(R.id.yuanjia_price_text);
            go_flash_btn = (Button) itemView.findViewById(R.id.go_flash_btn);
        }
    }


    /**
     * 点击商品详情
     */
    private class CommodityClick implements View.OnClickListener {

        private int commodity;

        private CommodityClick(int commodity) {
            this.commodity = commodity;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The detail screen receives the shop id under the key shopInfo.shopId.
            bundle.putInt("shopInfo.shopId", commodity);
            startActivity(CommodityDetailActivity.class, bundle);
        }
    }

    /**
     * 结束时间倒计时
     */
    private class IndexShopTimeTask extends AsyncTask<String[], int[], Boolean> {
        @Override
        protected Boolean doInBackground(String[]... params) {
            int[] timeData = TimeThreadUtil.timeThread(TimeThreadUtil.surplusTime(params[0][0], params[0][1]));
            while (isFlash) {
                try {
                    if (timeData[0] == -1) {
                        isFlash = false;
                    }
                    Thread.sleep(1000);
                    timeData = TimeThreadUtil.timeThread(timeData);
                    publishProgress(timeData);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(int[]... timeData) {
            flash_text_d.setText(TimeThreadUtil.integerByStr(timeData[0][0]));
            flash_text_h.setText(TimeThreadUtil.integerByStr(timeData[0][1]));
            flash_text_m.setText(TimeThreadUtil.integerByStr(timeData[0][2]));
            flash_text_s.setText(TimeThreadUtil.integerByStr(timeData[0][3]));
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (!aBoolean) {
                finish();
            }
        }
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Shows zeros in every field, tells the user the round is over and closes the list.
            flash_text_d.setText("00");
            flash_text_h.setText("00");
            flash_text_m.setText("00");
            flash_text_s.setText("00");

            showShortToast("本场显示抢购已经结束");
            finish();

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // timeDown splits the remaining milliseconds into four values, shown as days, hours,
            // minutes and seconds. When days is 0, the day value and its label are hidden instead
            // of showing zero.
            long[] timeData = TimeThreadUtil.timeDown(millisUntilFinished);
            if(0 == timeData[0]){
                after_day_text.setVisibility(View.GONE);
                flash_text_d.setVisibility(View.GONE);
            } else {
                flash_text_d.setText(TimeThreadUtil.integerByStr(timeData[0]));
            }
            flash_text_h.setText(TimeThreadUtil.integerByStr(timeData[1]));
            flash_text_m.setText(TimeThreadUtil.integerByStr(timeData[2]));
            flash_text_s.setText(TimeThreadUtil.integerByStr(timeData[3]));
        }
    }
}
