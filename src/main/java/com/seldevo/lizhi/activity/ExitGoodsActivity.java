/*
 * Lets the user request a return or an exchange for one line of an order, with a written reason
 * and up to four photos. initData finds the order line from the launch extras and fills the
 * header. The radio group sets goodsType, which picks the endpoint. Photos come back from the
 * album or camera through onActivityResult and are kept both in imagePaths and as thumbnails in a
 * flow layout. Submitting disables the button and posts the reason and files; the request
 * callbacks then close the screen on success, show the server message on failure, and always
 * restore the dialog and button.
 */
package com.seldevo.lizhi.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.order.bean.vo.OrderDetailVo;
import com.seldevo.lizhi.bean.order.bean.vo.OrderInfoVo;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseComplete;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.Constans;
import com.seldevo.lizhi.utils.DateUtils;
import com.seldevo.lizhi.utils.DialogUtil;
import com.seldevo.lizhi.utils.ImageCompressUtil;
import com.seldevo.lizhi.utils.ImageSpinUtil;
import com.seldevo.lizhi.utils.PickLocalImageUtils;
import com.seldevo.lizhi.utils.ProgressDialogUtils;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.utils.ViewCreator;
import com.seldevo.lizhi.view.flowlayout.FlowLayout;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//退款售后
public class ExitGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The order passed in by the caller and the single order line being handled; orderDetail is
     * found in initData and every later step reads it.
     */
    private OrderInfoVo orderInfo;
    private OrderDetailVo orderDetail;

    private ImageView return_goods_icon;
    private TextView return_goods_name;
    private TextView return_goods_money;
    private TextView return_goods_number;
    private TextView return_goods_time;
    private TextView return_goods_apply_time;
    private TextView et_comment_content;
    private RadioGroup goods_exit_group;
    private RadioButton goods_exit_btn;
    private ImageView ib_reason;
    private RadioButton goods_exchang_btn;
    private Button insertAccountBtn;
    private FlowLayout fl_comment_images;
    private TextView tv_comment_image_count;

    /**
     * Chosen after-sale kind: 0 posts GET_EXIT_GOODS and 1 posts GET_EXCHANG_GOODS. It starts at 0
     * to match the return button that loadView checks.
     */
    private int goodsType = 0;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_goods_apply);
    }

    private void loadView() {
        LinearLayout order_layout = (LinearLayout) findViewById(R.id.order_layout);
        fl_comment_images = (FlowLayout) findViewById(R.id.fl_comment_images);
        tv_comment_image_count = (TextView) findViewById(R.id.tv_comment_image_count);

        return_goods_icon = (ImageView) order_layout.findViewById(R.id.return_goods_icon);
        return_goods_name = (TextView) order_layout.findViewById(R.id.return_goods_name);
        return_goods_money = (TextView) order_layout.findViewById(R.id.return_goods_money);
        return_goods_number = (TextView) order_layout.findViewById(R.id.return_goods_number);
        return_goods_time = (TextView) order_layout.findViewById(R.id.return_goods_time);

        return_goods_apply_time = (TextView) order_layout.findViewById(R.id.return_goods_apply_time);
        // The shared order header has an apply-time row, which this form keeps hidden.
        return_goods_apply_time.setVisibility(View.GONE);

        et_comment_content = (EditText) findViewById(R.id.et_comment_content);

        goods_exit_group = (RadioGroup) findViewById(R.id.goods_exit_group);
        goods_exit_btn = (RadioButton) findViewById(R.id.goods_exit_btn);
        ib_reason = (ImageView) findViewById(R.id.ib_reason);
        goods_exchang_btn = (RadioButton) findViewById(R.id.goods_exchang_btn);
        insertAccountBtn = (Button) findViewById(R.id.insertAccountBtn);

        // Checked before the listener is attached, so it only aligns the UI with goodsType's
        // initial 0 and fires no callback.
        goods_exit_btn.setChecked(true);

        goods_exit_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.goods_exit_btn) {//退货
                    goodsType = 0;
                } else {//换货
                    goodsType = 1;
                }
            }
        });
        insertAccountBtn.setOnClickListener(this);
        ib_reason.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        loadView();
    }

    @Override
    protected void initData() {
        // Reads the order from the launch extras, then scans its detail list for the first entry
        // whose id equals the detailId extra (0 when absent). All header fields below read the
        // matched entry.
        orderInfo = (OrderInfoVo) this.getParcelable("ExitGoodsOrderInfo");
        for (int i = 0; i < orderInfo.getOrderDetailList().size(); i++) {
            if (orderInfo.getOrderDetailList().get(i).getDetailId() == this.getInt("detailId", 0)) {
                orderDetail = orderInfo.getOrderDetailList().get(i);
                break;
            }
        }
        imageLoader.displayImage(orderDetail.getShopImg(), return_goods_icon, BaseApplication.options);
        return_goods_name.setText(orderDetail.getShopName());
        return_goods_money.setText("￥" + orderDetail.getShopPrice());
        return_goods_number.setText("订单编号：" + orderInfo.getOrderNo());
        return_goods_time.setText("订单时间：" + orderInfo.getCreateTime());
    }

    /**
     * Checks the description, builds the parameter map, attaches any picked images and posts to
     * the action chosen by goodsType; the outcome arrives in the request callbacks below.
     * FileNotFoundException from attaching files propagates to onClick.
     */
    private void loadGoods() throws FileNotFoundException {
        // An empty description ends here with a toast, and the button that onClick disabled is
        // enabled again so the user can retry.
        if (et_comment_content.getText() != null && !"".equals(et_comment_content.getText().toString())) {

            ProgressDialogUtils.showProgressDialog(this, "正在提交中...");

            // Starts from SignUtils' base parameters and adds the line id, order id, shop quantity
            // and the typed reason.
            Map<String, Object> map = SignUtils.getParameters();
            map.put("orderService.orderDetailId", orderDetail.getDetailId());
            map.put("orderService.orderId", orderInfo.getOrderId());
            map.put("orderService.serviceShopNum", orderDetail.getShopNum());
            map.put("orderService.user_shenqing_desc", et_comment_content.getText().toString());

            // Built only when at least one image path exists; otherwise null is handed to
            // sendPostRequest.
            RequestParams requestParams = null;

            if (imagePaths != null && imagePaths.size() > 0) {
                requestParams = new RequestParams();
                File[] files = new File[imagePaths.size()];
                // Each path goes through ImageCompressUtil and ImageSpinUtil before it is wrapped
                // as a File, so files keeps the same order as imagePaths.
                for (int j = 0; j < imagePaths.size(); j++) {
                    ImageCompressUtil.setImageFile(imagePaths.get(j));
                    //角度纠正
                    ImageSpinUtil.imageSpinUtil(imagePaths.get(j));

                    files[j] = new File(imagePaths.get(j));
                }
                // All images go under the single key file; loopj's put with a File array throws
                // FileNotFoundException when a file cannot be found.
                requestParams.put("file", files);
            }
            if (goodsType == 0) {
                // The map is set on the chosen action's parameter object just before that same
                // action is posted.
                RequestAction.GET_EXIT_GOODS.parameter.setParameters(map);
                sendPostRequest(requestParams, RequestAction.GET_EXIT_GOODS);
            } else if (goodsType == 1) {
                RequestAction.GET_EXCHANG_GOODS.parameter.setParameters(map);
                sendPostRequest(requestParams, RequestAction.GET_EXCHANG_GOODS);
            }
        } else {
            showShortToast("必须填写退款原因");
            insertAccountBtn.setEnabled(true);
        }
    }

    /**
     * 请求成功回调
     *
     * @param success
     */
    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        // Both after-sale actions end the same way: RESULT_OK goes back to the caller and the
        // screen closes.
        switch (success.getRequestAction()) {
            case GET_EXIT_GOODS:
            case GET_EXCHANG_GOODS:
                setResult(Activity.RESULT_OK);
                finish();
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
        // Only shows the server message; the dialog and button are restored in onRequestCompleted.
        switch (failure.getRequestAction()) {
            case GET_EXIT_GOODS:
            case GET_EXCHANG_GOODS:
                showShortToast(failure.getMessage());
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
            case GET_EXIT_GOODS:
            case GET_EXCHANG_GOODS:
                // Runs after success or failure for these actions, closing the dialog opened in
                // loadGoods and enabling submit again.
                ProgressDialogUtils.closeProgressDialog(this);
                insertAccountBtn.setEnabled(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_reason: //选择
                // Shows the pick_image_method items. Index 0 opens the album and 1 the camera, and
                // either result comes back through onActivityResult.
                DialogUtil.showItemDialog(this, "选择获取图片方式", getResourceStringArray(R.array.pick_image_method), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: //相册
                                PickLocalImageUtils.toAlbum(ExitGoodsActivity.this);
                                break;
                            case 1: //拍照
                                // The name is stored so onActivityResult can rebuild the photo
                                // path. It is the literal IMG, an underscore, the time to the
                                // second, then .jpg.
                                imageFileName = DateUtils.format(System.currentTimeMillis(), "'IMG'_yyyyMMddHHmmss") + ".jpg";
                                PickLocalImageUtils.toCamera(ExitGoodsActivity.this, imageFileName);
                                break;
                        }
                    }
                });
                break;

            case R.id.insertAccountBtn:
                // Disabled before submitting so repeated taps cannot post twice while a request is
                // pending. The empty-reason branch, the catch below and onRequestCompleted turn it
                // back on.
                insertAccountBtn.setEnabled(false);
                try {
                    loadGoods();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Closes the dialog because loadGoods opens it before it attaches the files.
                    ProgressDialogUtils.closeProgressDialog(this);
                    insertAccountBtn.setEnabled(true);
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageFileName", imageFileName);// 拍照期间界面可能被系统重建
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageFileName = savedInstanceState.getString("imageFileName");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, add nothing.
        if (resultCode == Activity.RESULT_OK) {
            String imagePath = null;
            switch (requestCode) {
                case 2000: //相册
                    // An album result without an Intent adds nothing.
                    if (data != null) {
                        Uri uri = data.getData();
                        imagePath = PickLocalImageUtils.getPath(uri, getContentResolver());
                    } else {
                        return;
                    }
                    break;

                case 2001: //拍照
                    // Joins the photo directory with the name chosen before the camera was
                    // launched.
                    imagePath = Constans.PHOTO_SAVE_PATH + imageFileName;
                    break;
            }
            // Any other request code leaves imagePath null, and handleCommentImage ignores it.
            handleCommentImage(imagePath);
        }
    }

    /**
     * Picked image paths in the order they were added. The list is created on the first image and
     * read by loadGoods for upload.
     */
    private List<String> imagePaths;
    private String imageFileName;

    /**
     * 处理评论图片
     *
     * @param imagePath
     */
    private void handleCommentImage(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            if (imagePaths == null) {
                imagePaths = new ArrayList<>();
            }
            imagePaths.add(imagePath);

            ImageView imageView = ViewCreator.createShopCommentImageView(this, outMetrics);

            FrameLayout frameLayout = ViewCreator.createShopCommentFrameLayout(this);

            ImageView delImageView = ViewCreator.createDelImageView(this, outMetrics);

            // Each delete badge holds its own frame and path, so removing one leaves the other
            // thumbnails alone.
            delImageView.setOnClickListener(new DelCommentImage(frameLayout, imagePath));

            frameLayout.addView(imageView);
            frameLayout.addView(delImageView);
            imageLoader.displayImage("file:///" + imagePath, imageView, BaseApplication.options);

            //保证这个id_comment_image一直在最后
            int imageIndex = fl_comment_images.getChildCount() - 1;

            // Inserting at childCount - 1 puts the thumbnail before the picker button. With the
            // button and three thumbnails (4 children), the new one goes to index 3 and the text
            // becomes 4/4.
            fl_comment_images.addView(frameLayout, imageIndex);
            tv_comment_image_count.setText((fl_comment_images.getChildCount() - 1) + "/4");

            // Five children means four thumbnails plus the button, so the button is removed and no
            // further image can be picked.
            if (fl_comment_images.getChildCount() > 4) {//移除按钮
                fl_comment_images.removeView(ib_reason);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 删除图片点击事件
     */
    class DelCommentImage implements View.OnClickListener {
        private FrameLayout frameLayout;
        private String imagePath;

        public DelCommentImage(FrameLayout frameLayout, String imagePath) {
            this.frameLayout = frameLayout;
            this.imagePath = imagePath;
        }

        @Override
        public void onClick(View v) {
            // Removes the first equal path and this thumbnail, and sets the counter from
            // imagePaths.size(). When at most four children remain and the picker button is
            // absent, it is appended again. For example, deleting one of four thumbnails leaves 3
            // children and restores the button at the end.
            imagePaths.remove(imagePath);
            fl_comment_images.removeView(frameLayout);
            tv_comment_image_count.setText(imagePaths.size() + "/4");
            if (fl_comment_images.getChildCount() <= 4) {
                if (fl_comment_images.indexOfChild(ib_reason) < 0) {
                    fl_comment_images.addView(ib_reason);
                }
            }
        }
    }
}
