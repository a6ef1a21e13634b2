/*
 * Lets a user rate an order item from a shop, write a comment counted against 140 characters and
 * attach up to four photos, then posts everything in one request. The shop, order and order-line
 * ids come in through the launching intent. Picked photos arrive through onActivityResult, are
 * recorded in imagePaths and shown as thumbnails in fl_comment_images, each inserted just before
 * the last child, where the picker button sits. submitComment sends the rating, text and files.
 * The request callbacks show the server message, close the progress dialog and, on success, return
 * RESULT_OK to the caller.
 */
package com.seldevo.lizhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.application.BaseApplication;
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

/**
 * 功能： 对某商户的评论界面
 */
public class UserEvaluateActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText et_comment_content;
    private ImageButton ib_comment_get_picture;
    private RatingBar rtb_comment_score;
    private Button btn_submit_comment;
    private FlowLayout fl_comment_images;
    private TextView tv_comment_image_count;
    private TextView tv_comment_content_count;
    /** 拍照的照片文件名 */
    private String imageFileName;
    /**
     * Local file paths of the picked photos, created on the first pick. Entries are added in the
     * order their thumbnails are inserted and removed by DelCommentImage, so the list mirrors the
     * thumbnails on screen. It stays null until a photo is picked, which submitComment treats as
     * no files.
     */
    private List<String> imagePaths;

    /** 商家ID */
    private int shopId;
    /**
     * Order and order-line ids are sent with the comment. Like shopId, they fall back to 0 when
     * the intent carries no such extra, and submitComment sends them as-is.
     */
    private int orderId;
    private int orderDetailId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_evaluate);
    }

    @Override
    protected void initView() {
        setTitleText(R.string.title_activity_commodity_comment);
        orderId       = getInt("orderId", 0);
        shopId        = getInt("shopId", 0);
        orderDetailId = getInt("orderDetailId", 0);

        et_comment_content           = (EditText)findViewById(R.id.et_comment_content);
        ib_comment_get_picture       = (ImageButton)findViewById(R.id.ib_comment_get_picture);
        rtb_comment_score            = (RatingBar)findViewById(R.id.rtb_comment_score);
        btn_submit_comment           = (Button)findViewById(R.id.btn_submit_comment);
        fl_comment_images            = (FlowLayout)findViewById(R.id.fl_comment_images);
        tv_comment_image_count       = (TextView)findViewById(R.id.tv_comment_image_count);
        tv_comment_content_count     = (TextView) findViewById(R.id.tv_comment_content_count);
    }

    @Override
    protected void initData() {
        // Only the picker and submit buttons are wired to onClick. The text watcher drives the
        // character counter and whether submit is enabled.
        ib_comment_get_picture.setOnClickListener(this);
        btn_submit_comment.setOnClickListener(this);
        et_comment_content.addTextChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_comment_get_picture:
                // Opens a two-item chooser whose positions follow R.array.pick_image_method:
                // position 0 goes to the album and position 1 to the camera.
                DialogUtil.showItemDialog(this, "选择获取图片方式", getResourceStringArray(R.array.pick_image_method),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int position) {
                            switch (position) {
                                case 0:// 从相册获取文件
                                    PickLocalImageUtils.toAlbum(UserEvaluateActivity.this);
                                    break;
                                case 1:// 拍照获取文件
                                    // Builds a name of the form IMG_yyyyMMddHHmmss.jpg, where the
                                    // quoted 'IMG' is a literal in the date pattern. It is kept in
                                    // imageFileName because the camera result (request code 2001)
                                    // rebuilds the full path from it.
                                    imageFileName = DateUtils.format(System.currentTimeMillis(), "'IMG'_yyyyMMddHHmmss") + ".jpg";
                                    PickLocalImageUtils.toCamera(UserEvaluateActivity.this, imageFileName);
                                    break;
                            }
                        }
                    });
                break;
            case R.id.btn_submit_comment:
                // submitComment has already shown the progress dialog when a file cannot be
                // opened, so the catch must close it or it would stay on screen.
                try {
                    submitComment();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ProgressDialogUtils.closeProgressDialog(this);
                }
                break;
        }
    }

    /**
     * 功能: 提交评论
     */
    private void submitComment() throws FileNotFoundException {
        // The dialog stays up until onRequestCompleted for this action runs, or until the
        // FileNotFoundException handler in onClick closes it.
        ProgressDialogUtils.showProgressDialog(this, "正在提交中...");
        String comment = et_comment_content.getText().toString();
        // 请求参数
        Map<String, Object> parameters = SignUtils.getParameters();
        parameters.put("shopComment.shopId", shopId);
        parameters.put("shopComment.userId", BaseApplication.user.getUserId());
        parameters.put("shopComment.orderId", orderId);
        parameters.put("shopComment.orderDetailId", orderDetailId);
        // The rating is sent as the RatingBar's float value, so a half step such as 3.5 passes
        // through unchanged.
        parameters.put("shopComment.commentLv", rtb_comment_score.getRating());
        parameters.put("shopComment.commentCon", comment);
        // params stays null when no photo was picked and is passed as-is to sendPostRequest.
        RequestParams params = null;
        if(imagePaths != null && imagePaths.size() > 0) {
            params = new RequestParams();
            File[] files = new File[imagePaths.size()];
            // Each path goes through ImageCompressUtil and ImageSpinUtil before its File is
            // created, so files[i] refers to whatever those calls leave at that path. With two
            // photos picked, files holds two entries in pick order.
            for ( int i = 0 ; i < imagePaths.size() ; i++ ) {
                //压缩评论的图片
                ImageCompressUtil.setImageFile(imagePaths.get(i));
                ImageSpinUtil.imageSpinUtil(imagePaths.get(i));
                files[i] = new File(imagePaths.get(i));
            }
            // All files go under the single key "file" as one array. The checked
            // FileNotFoundException declared by submitComment propagates to onClick.
            params.put("file", files);
        }
        // 设置请求参数
        RequestAction.SUBMIT_COMMODITY_COMMENT.parameter.setParameters(parameters);
        sendPostRequest(params, RequestAction.SUBMIT_COMMODITY_COMMENT);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess responseSuccess) {
        switch (responseSuccess.getRequestAction()) {
            case SUBMIT_COMMODITY_COMMENT:
                // The server's result content is cast to String and shown as the toast. RESULT_OK
                // then tells the launching screen a comment was posted before this screen closes.
                showShortToast((String) responseSuccess.getResultContent());
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure responseFailure) {
        switch (responseFailure.getRequestAction()) {
            case SUBMIT_COMMODITY_COMMENT:
                showShortToast(responseFailure.getMessage());
                break;
        }
    }

    @Override
    public void onRequestCompleted(ResponseComplete responseComplete) {
        switch (responseComplete.getRequestAction()) {
            case SUBMIT_COMMODITY_COMMENT:
                // The progress dialog is closed here rather than in the success or failure handler
                // for this action.
                ProgressDialogUtils.closeProgressDialog(this);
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
        // Restores the camera file name, so a 2001 result that arrives after the screen is
        // recreated still builds the right path.
        imageFileName = savedInstanceState.getString("imageFileName");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        String imagePath;
        // Cancelled picks are ignored. Only codes 2000 (album) and 2001 (camera) reach
        // handleCommentImage, and any other code returns.
        if (resultCode == RESULT_OK) {
            switch ( requestCode ) {
                case 2000:// 相册获取图片返回
                    // An album result without an intent carries no Uri, so nothing is added.
                    if (null == result) {
                        return;
                    }
                    Uri uri = result.getData();
                    // getPath turns the content Uri into a file path. An empty or null result is
                    // filtered out by TextUtils.isEmpty in handleCommentImage.
                    imagePath = PickLocalImageUtils.getPath(uri, getContentResolver());
                    break;
                case 2001:// 拍照结束后获取图片
                    // The photo path is rebuilt from the same two parts used for the camera:
                    // PHOTO_SAVE_PATH plus the saved imageFileName.
                    imagePath = Constans.PHOTO_SAVE_PATH + imageFileName;
                    break;
                default:
                    return;
            }
            //  处理提交评论的图片
            handleCommentImage(imagePath);
        }
    }

    /**
     * 功能: 处理提交评论的图片
     * @param imagePath  图片路径
     */
    private void handleCommentImage(String imagePath) {
        // Null or empty paths are dropped without touching the list or the layout.
        if ( !TextUtils.isEmpty(imagePath) ) {
            if(imagePaths == null) {
                imagePaths = new ArrayList<>();
            }
            imagePaths.add(imagePath);
            // 被选中图片的显示imageView
            ImageView selectedImage = ViewCreator.createShopCommentImageView(this, outMetrics);
            // 子View的容器
            FrameLayout frameLayout = ViewCreator.createShopCommentFrameLayout(this);
            // 删除子view的imageView
            ImageView delImageView = ViewCreator.createDelImageView(this, outMetrics);
            // Each delete icon gets its own listener bound to this frame and path, so deleting one
            // thumbnail removes exactly its own entry.
            delImageView.setOnClickListener(new DelCommentImage(frameLayout, imagePath));

            frameLayout.addView(selectedImage);
            frameLayout.addView(delImageView);
            imageLoader.displayImage("file:///" + imagePath, selectedImage, BaseApplication.options);

            // Inserting at childCount - 1 places the new thumbnail just before the last child, the
            // picker button. For example, with one thumbnail already shown, childCount is 2 and
            // the new one goes to index 1.
            int imageIndex = fl_comment_images.getChildCount() - 1;

            // The label counts children minus one for the picker button. After the fourth photo
            // there are 5 children, so 4/4 is shown.
            fl_comment_images.addView(frameLayout, imageIndex);

            // 更新已选图片显示数
            tv_comment_image_count.setText(fl_comment_images.getChildCount() - 1 + "/4");
            // 最多选取4张照片,去掉选图的ImageView
            if (fl_comment_images.getChildCount() > 4) {
                // More than four children means four thumbnails plus the button. The button is
                // taken out so no further photo can be picked, and the child count drops to 4.
                fl_comment_images.removeView(ib_comment_get_picture);
            }
        }
    }

    /**
     * 功能: 删除提交评论的图片
     */
    class DelCommentImage implements View.OnClickListener {

        /**
         * The thumbnail container and path of one picked photo, captured when its delete icon was
         * created.
         */
        private FrameLayout frameLayout;
        private String imagePath;

        public DelCommentImage(FrameLayout frameLayout, String imagePath) {
            this.frameLayout = frameLayout;
            this.imagePath   = imagePath;
        }

        @Override
        public void onClick(View view) {
            // List.remove(Object) drops the first equal path. If the same file was picked twice,
            // only one entry goes, matching the single frame removed.
            imagePaths.remove(imagePath);
            fl_comment_images.removeView(frameLayout);
            // The picker button is put back at the end only if it was taken out. For example,
            // deleting one of four photos leaves 3 children, the button returns as the fourth, and
            // the label then reads 3/4.
            if ( fl_comment_images.getChildCount() <= 4 && fl_comment_images.indexOfChild(ib_comment_get_picture) < 0 ) {
                fl_comment_images.addView(ib_comment_get_picture);
            }
            // 选图按钮已放回后再计数，子View数减去选图按钮即为图片数
            tv_comment_image_count.setText(fl_comment_images.getChildCount() - 1 + "/4");
        }

    }

    /**
     * Required by TextWatcher but unused; the counter is updated in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Also unused, for the same reason.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This is the raw character count, spaces included, so a comment of only spaces still
        // enables submit. The 140 is shown in the counter and is not checked here.
        int commentLength = et_comment_content.length();
        tv_comment_content_count.setText( commentLength + "/140");
        // 提交按钮是否能使用
        btn_submit_comment.setEnabled(commentLength > 0);
    }
}
