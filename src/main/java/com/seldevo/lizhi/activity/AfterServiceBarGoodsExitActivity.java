/*
 * Shows the details of one return request and lets the user call customer service. initView fills
 * the status-label map, binds the views and posts the details request; initData posts the
 * phone-number request. onRequestSuccess separates replies by request action. Details fill the
 * goods card and the two-step progress bar, and the phone reply stores the number and unlocks
 * dialing. A successful GET_ORDER_SERVICE_FAHUO reply reloads the details, so the bar reflects the
 * new status.
 */
package com.seldevo.lizhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.after.service.bean.vo.AfterServiceDeatilsVo;
import com.seldevo.lizhi.bean.after.service.bean.vo.OrderServiceDetailListVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.DensityUtil;
import com.seldevo.lizhi.utils.SignUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AfterServiceBarGoodsExitActivity extends BaseActivity {
    private ImageView return_goods_icon;
    private TextView return_goods_name;
    private TextView return_goods_money;
    private TextView return_goods_sum;
    private TextView return_goods_number;
    private TextView return_goods_time;
    private Button insertAccountBtn;
    private LinearLayout et_comment_content_layout;
    private TextView et_comment_content_text;
    private RelativeLayout bar_layout_end;
    private RelativeLayout bar_layout;
    private ImageView node_one;
    private ImageView node_tow;
    private TextView text_bar_one_exit;
    private TextView text_bar_tow_exit;
    /**
     * Service id read from the key GoodsServiceId, sent as orderService.serviceId.
     */
    private int goodsServiceId;
    private AfterServiceDeatilsVo afterServiceDeatils;
    private List<OrderServiceDetailListVo> orderServiceDetailList;
    /**
     * First line item of the loaded service; the goods card shows only this one.
     */
    private OrderServiceDetailListVo orderServiceDetail;
    private TextView return_goods_apply_time;
    /**
     * Customer service number as text, set by a successful phone reply.
     */
    private String tel;

    /**
     * Guards dialing: false until the phone request succeeds, so the dialog re-requests the number
     * instead of dialing an empty value.
     */
    private boolean phoneSuccess = false;

    /**
     * Status code to progress label, filled by exitGoodsMap before loadView reads it.
     */
    private Map<Integer, String> exitGoods = new HashMap<>();
    private String str_bar_one;
    private String str_bar_tow;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_goods_exit_edetails);

    }

    /**
     * Binds the goods card views inside goods_exchang_message and the progress bar views, presets
     * both step labels from exitGoods, and hooks the call button to a confirmation dialog.
     */
    private void loadView() {
        LinearLayout goods_exchang_message = (LinearLayout) findViewById(R.id.goods_exchang_message);
        return_goods_icon = (ImageView) goods_exchang_message.findViewById(R.id.return_goods_icon);
        return_goods_name = (TextView) goods_exchang_message.findViewById(R.id.return_goods_name);
        return_goods_money = (TextView) goods_exchang_message.findViewById(R.id.return_goods_money);
        return_goods_sum = (TextView) goods_exchang_message.findViewById(R.id.return_goods_sum);
        return_goods_number = (TextView) goods_exchang_message.findViewById(R.id.return_goods_number);
        return_goods_time = (TextView) goods_exchang_message.findViewById(R.id.return_goods_time);
        return_goods_apply_time = (TextView) goods_exchang_message.findViewById(R.id.return_goods_apply_time);

        et_comment_content_text = (TextView) findViewById(R.id.et_comment_content_text);
        insertAccountBtn = (Button) findViewById(R.id.insertAccountBtn);
        et_comment_content_layout = (LinearLayout) findViewById(R.id.et_comment_content_layout);
        bar_layout_end = (RelativeLayout) findViewById(R.id.bar_layout_end);
        bar_layout = (RelativeLayout) findViewById(R.id.bar_layout);
        node_one = (ImageView) findViewById(R.id.node_one);
        node_tow = (ImageView) findViewById(R.id.node_tow);
        text_bar_one_exit = (TextView) findViewById(R.id.text_bar_one_exit);
        text_bar_tow_exit = (TextView) findViewById(R.id.text_bar_tow_exit);
        text_bar_one_exit.setText(exitGoods.get(0));
        text_bar_tow_exit.setText(exitGoods.get(1));
        insertAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定 sits in the negative button slot and holds the dial logic; the other button
                // just closes the dialog.
                new AlertDialog.Builder(AfterServiceBarGoodsExitActivity.this).setTitle("提示").setMessage("确定拨打客服电话？")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {}
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // With a loaded, non-empty number, ACTION_DIAL opens the dialer prefilled
                        // but does not call. Without one, the phone request is resent, and the
                        // user taps again after it succeeds.
                        if (phoneSuccess) {
                            if (!TextUtils.isEmpty(tel)) {
                                Intent phoneIntent =
                                        new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
                                // NEW_TASK makes the dialer start as a separate task.
                                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(phoneIntent);
                            }
                        } else {
                            loadServicePhone();
                        }
                    }
                }).show();
            }
        });
    }

    @Override
    protected void initView() {
        // 0 is used when the id key is absent.
        goodsServiceId = getInt("GoodsServiceId", 0);
        // Must run before loadView, which reads the step labels from the map.
        exitGoodsMap();
        loadView();
        setTitleText("退货详情");
        loadData();

    }

    /***
     * 初始化数据
     */
    private void loadData() {
        // Starts from the signed base parameters and adds the service id.
        Map<String, Object> parameter = SignUtils.getParameters();
        parameter.put("orderService.serviceId", goodsServiceId);
        // The parameters live on the shared enum constant, so they must be set immediately before
        // the send; a later setParameters on this action overwrites them.
        RequestAction.GET_AFTER_SERVICE_DETAILS.parameter.setParameters(parameter);
        sendPostRequest(RequestAction.GET_AFTER_SERVICE_DETAILS);

    }

    @Override
    public void onRequestSuccess(ResponseSuccess result) {
        super.onRequestSuccess(result);
        switch (result.getRequestAction()) {
            case GET_AFTER_SERVICE_DETAILS:
                // The call button is enabled once details arrive.
                insertAccountBtn.setEnabled(true);

                emptyLoadSuccess();
                afterServiceDeatils = (AfterServiceDeatilsVo) result.getResultContent();
                orderServiceDetailList = afterServiceDeatils.getOrderServiceDetailList();
                // Only item 0 is displayed; an empty list makes get(0) throw.
                orderServiceDetail = orderServiceDetailList.get(0);
                exitMessage();
                exitGoodsMessage();
                break;
            case GET_ORDER_SERVICE_FAHUO:
                // Reuses the stored goodsServiceId, so the same service is fetched again.
                loadData();
                break;
            case GET_SERVICE_PHONE_DIAL:
                // Concatenation with an empty string yields text; null content becomes the text
                // null.
                tel = result.getResultContent() + "";
                et_comment_content_layout.setVisibility(View.VISIBLE);
                et_comment_content_text.setText("客服电话：\n" + tel);

                // Set only after tel and its label are in place, so the dialog dials a number that
                // is already shown.
                phoneSuccess = true;
                break;
            default:
                break;
        }
    }

    /**
     * Sets the filled part of the bar to i of sum equal shares of the window width, 10 dp tall,
     * centred vertically. Integer division runs before the multiply: a 720 px window gives 180 px
     * for (4, 1) and 540 px for (4, 3); a 723 px window also gives 180 and 540, because 723 / 4
     * truncates to 180.
     */
    private void barLayout(int sum, int i) {
        FrameLayout.LayoutParams paramsLayoutOne = new FrameLayout.LayoutParams(0, 0);
        paramsLayoutOne.width = getWindowWidth() / sum * i;
        paramsLayoutOne.height = DensityUtil.dip2px(this, 10);
        paramsLayoutOne.gravity = Gravity.CENTER_VERTICAL;
        bar_layout.setLayoutParams(paramsLayoutOne);
    }

    /**
     * Writes the goods card: image, name, price and quantity from the first line item, then
     * service number and creation and update times from the service record.
     */
    private void exitMessage() {
        imageLoader.displayImage(orderServiceDetail.getShopImg(), return_goods_icon, BaseApplication.options);
        return_goods_name.setText("" + orderServiceDetail.getShopName());
        return_goods_money.setText("￥" + orderServiceDetail.getShopPrice());
        return_goods_sum.setText("(" + orderServiceDetail.getServiceShopNum() + ")");
        return_goods_number.setText("服务编号：" + afterServiceDeatils.getServiceNo());
        return_goods_time.setText("申请时间：" + afterServiceDeatils.getCreateTime());
        return_goods_apply_time.setText("更新时间：" + afterServiceDeatils.getUpdateTime());
    }

    /***
     * 退货流程
     */
    private void exitGoodsMessage() {
        // Only statuses 0, -2 and 3 change the bar; any other value leaves the labels preset by
        // loadView. Status 0 lights the first node and fills a quarter.
        if (afterServiceDeatils.getStatus() == 0) {// 0：处理中
            str_bar_one = exitGoods.get(afterServiceDeatils.getStatus());
            text_bar_one_exit.setText(str_bar_one);
            text_bar_one_exit.setVisibility(View.VISIBLE);
            node_one.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));
            barLayout(4, 1);
        } else if (afterServiceDeatils.getStatus() == -2) {//-2：驳回申请
            str_bar_one = exitGoods.get(0);
            text_bar_one_exit.setText(str_bar_one);
            text_bar_one_exit.setVisibility(View.VISIBLE);
            node_one.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));
            str_bar_tow = exitGoods.get(afterServiceDeatils.getStatus());
            text_bar_tow_exit.setText(str_bar_tow);
            text_bar_tow_exit.setVisibility(View.VISIBLE);
            node_tow.setImageDrawable(getResourceDrawable(R.drawable.goods_bohui));
            barLayout(4, 3);
        } else if (afterServiceDeatils.getStatus() == 3) {//3：已完成
            str_bar_one = exitGoods.get(0);
            text_bar_one_exit.setText(str_bar_one);
            text_bar_one_exit.setVisibility(View.VISIBLE);
            node_one.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));
            str_bar_tow = exitGoods.get(afterServiceDeatils.getStatus());
            text_bar_tow_exit.setText(str_bar_tow);
            text_bar_tow_exit.setVisibility(View.VISIBLE);
            node_tow.setImageDrawable(getResourceDrawable(R.drawable.goods_tongguo));
            bar_layout_end.setVisibility(View.VISIBLE);
            barLayout(4, 3);
        }

    }

    /***
     * 退货
     */
    private void exitGoodsMap() {
        // The keys match the codes tested in exitGoodsMessage: 0, 3 and -2.
        exitGoods.put(0, "处理中");
        exitGoods.put(3, "已完成");
        exitGoods.put(-2, "驳回申请");
    }

    @Override
    public void onRequestFailure(ResponseFailure result) {
        // A failed details or phone request re-enables the call button and shows the server
        // message as a toast.
        super.onRequestFailure(result);
        switch (result.getRequestAction()) {
            case GET_AFTER_SERVICE_DETAILS:
            case GET_SERVICE_PHONE_DIAL:
                insertAccountBtn.setEnabled(true);

                showShortToast(result.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete complete) {
        super.onRequestCompleted(complete);
        // After a details request finishes, its completion message is also shown as a toast.
        switch (complete.getRequestAction()) {
            case GET_AFTER_SERVICE_DETAILS:
                showShortToast(complete.getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {

        // Only the phone number is requested here; initView sends the details request.
        loadServicePhone();
    }

    /**
     * Called from initData and from the dialog when no number is loaded yet; no parameters are set
     * for this action.
     */
    private void loadServicePhone() {
        sendPostRequest(RequestAction.GET_SERVICE_PHONE_DIAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
