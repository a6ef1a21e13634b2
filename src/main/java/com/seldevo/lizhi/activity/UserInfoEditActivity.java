/*
 * Shows the current user's name in the phone-number view along with the avatar, and lets the
 * avatar be replaced. A tap on the avatar offers album or camera, and either result is sent to a
 * crop step. The cropped file is decoded, shown, written back to the same path and uploaded. On
 * success the returned avatar address is URL-decoded into BaseApplication.user and RESULT_OK is
 * set without closing the screen, while a failure shows the server message. The other row opens
 * the password change screen.
 */
package com.seldevo.lizhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.base.BaseActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.http.entity.RequestAction;
import com.seldevo.lizhi.http.entity.ResponseFailure;
import com.seldevo.lizhi.http.entity.ResponseSuccess;
import com.seldevo.lizhi.utils.BitmapUtil;
import com.seldevo.lizhi.utils.Constans;
import com.seldevo.lizhi.utils.DateUtils;
import com.seldevo.lizhi.utils.DialogUtil;
import com.seldevo.lizhi.utils.PickLocalImageUtils;
import com.seldevo.lizhi.utils.SignUtils;
import com.seldevo.lizhi.view.CircularImageView;
import com.seldevo.lizhi.view.PhoneNoTextView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLDecoder;
import java.util.Map;

public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {

    /** 手机号 */
    private PhoneNoTextView tvUserInfoTel;
    /** 修改原密码 */
    private RelativeLayout     rlUserInfoToModifyPwd;

    /** 显示头像 */
    private CircularImageView  civUserInfoHead;
    /** 拍照的照片文件名 */
    private String             imageFileName;
    /**
     * Path of the cropped image returned with request code 2002. The file at this path is both
     * overwritten with the decoded bitmap and uploaded.
     */
    private String             cropImagePath;

    private void assignViews() {
        civUserInfoHead           = (CircularImageView) findViewById(R.id.civ_user_info_head);
        tvUserInfoTel             = (PhoneNoTextView)findViewById(R.id.tv_user_info_tel);

        rlUserInfoToModifyPwd     = (RelativeLayout) findViewById(R.id.rl_user_info_to_modify_pwd);

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_info_edit);
    }

    @Override
    protected void initView() {
        setTitleText(R.string.title_activity_user_info_edit);
        assignViews();
    }

    @Override
    protected void initData() {
        rlUserInfoToModifyPwd.setOnClickListener(this);
        civUserInfoHead.setOnClickListener(this);
        // 用户手机号
        if ( BaseApplication.user != null ) {
            tvUserInfoTel.setText(BaseApplication.user.getUserName());
            imageLoader.displayImage(BaseApplication.user.getUserAvatar(), civUserInfoHead,
                    BaseApplication.options_user_headimg);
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
        // Restores the camera file name so a 2001 result can still locate the photo after the
        // screen is recreated.
        imageFileName = savedInstanceState.getString("imageFileName");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        String imagePath;
        // Only successful results are handled. Codes 2000 and 2001 both hand a path to toCrop, and
        // 2002 carries the cropped result.
        if (resultCode == RESULT_OK) {
            switch ( requestCode ) {
                case 2000:// 相册获取图片返回
                    if (null == result) {
                        return;
                    }
                    Uri uri = result.getData();
                    imagePath = PickLocalImageUtils.getPath(uri, getContentResolver());
                    // Album and camera picks are not used directly. They go through the crop
                    // screen first, whose result comes back as 2002.
                    PickLocalImageUtils.toCrop(this, imagePath);
                    break;
                case 2001:// 拍照结束后获取图片
                    imagePath = Constans.PHOTO_SAVE_PATH + imageFileName;
                    PickLocalImageUtils.toCrop(this, imagePath);
                    break;
                case 2002:// 裁剪图片返回结果
                    if (null == result) {
                        return;
                    }
                    // The crop result gives its output path in the KEY_SAVE_IMAGE_PATH extra.
                    cropImagePath = result.getStringExtra("KEY_SAVE_IMAGE_PATH");
                    // The cropped file is decoded via BitmapUtil.decodeSampledBitmapFromFile with
                    // 100 and 100, shown at once, then saved back over cropImagePath. The upload
                    // therefore sends what saveBitmap wrote rather than the original crop.
                    Bitmap bm = BitmapUtil.decodeSampledBitmapFromFile(cropImagePath, 100, 100);
                    civUserInfoHead.setImageBitmap(bm);
                    BitmapUtil.saveBitmap(bm, cropImagePath);
                    //修改头像
                    requestModifyHeadImg(cropImagePath);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onRequestSuccess(ResponseSuccess responseSuccess) {
        switch ( responseSuccess.getRequestAction() ) {
            case REQUEST_MODIFY_USER_HEAD_IMG:
                // 更改本地用户图片路径
                BaseApplication.user.setUserAvatar(URLDecoder.decode((String) responseSuccess
                        .getResultContent()));
                // RESULT_OK tells the caller the avatar changed, and the screen stays open.
                setResult(RESULT_OK);
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure responseFailure) {
        switch ( responseFailure.getRequestAction() ) {
            case REQUEST_MODIFY_USER_HEAD_IMG:
                showShortToast(responseFailure.getMessage());
                break;
        }
    }

    /**
     * 功能: 修改用户头像
     */
    private void requestModifyHeadImg(String headImagePath) {
        try {
            RequestParams params = new RequestParams();
            // The cropped file is sent under the key "file". The userId goes in the signed
            // parameter map, which is set on the shared action just before sending.
            params.put("file", new File(headImagePath));

            Map<String, Object> requestParams = SignUtils.getParameters();
            requestParams.put("userInfo.userId", BaseApplication.user.getUserId());
            //设置请求参数
            RequestAction.REQUEST_MODIFY_USER_HEAD_IMG.parameter.setParameters(requestParams);
            sendPostRequest(params, RequestAction.REQUEST_MODIFY_USER_HEAD_IMG);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.civ_user_info_head:
                DialogUtil.showItemDialog(this, "选择获取图片方式", getResourceStringArray(R.array.pick_image_method),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int position) {
                            // Position 0 opens the album. Position 1 opens the camera with a
                            // time-based IMG_yyyyMMddHHmmss.jpg name, kept in imageFileName for
                            // the 2001 result.
                            switch (position) {
                                case 0:// 从相册获取文件
                                    PickLocalImageUtils.toAlbum(UserInfoEditActivity.this);
                                    break;
                                case 1:// 拍照获取文件
                                    imageFileName = DateUtils.format(System.currentTimeMillis(), "'IMG'_yyyyMMddHHmmss") + ".jpg";
                                    PickLocalImageUtils.toCamera(UserInfoEditActivity.this, imageFileName);
                                    break;
                            }
                        }
                    });
                    // This break ends the avatar case of the outer switch.
                    break;
            case R.id.rl_user_info_to_modify_pwd:// 跳转到修改原密码界面
                startActivity(UserModifyPwdActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
