/*
 * Robolectric tests of the account screens reached from the "me" tab of MallIndexActivity, run
 * against a ShopServer started for each test. setUp starts the server, deletes locally stored
 * UserInfoVo records, starts the main screen and finds the UserCenterByJianFragment among its
 * fragments. Tests click that fragment's views through clickOnMe and meView, pick up the opened
 * screen with AppRunner.follow, and fill in fields with type and typePwd. They then check both the
 * screens (toasts, visibility, text) and the server state (users, logins, SMS codes, feedbacks,
 * uploads). returnResult passes a finished screen's result back to the main screen by hand, so the
 * "me" tab can refresh.
 */
package com.seldevo.lizhi.user;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.lizhi.AppRunner;
import com.seldevo.lizhi.R;
import com.seldevo.lizhi.activity.AboutUsActivity;
import com.seldevo.lizhi.activity.MallIndexActivity;
import com.seldevo.lizhi.activity.UserFeedbackActivity;
import com.seldevo.lizhi.activity.UserInfoEditActivity;
import com.seldevo.lizhi.activity.UserLoginActivity;
import com.seldevo.lizhi.activity.UserProtroActivity;
import com.seldevo.lizhi.activity.UserRegisterActivity;
import com.seldevo.lizhi.activity.UserResetPwdActivity;
import com.seldevo.lizhi.activity.UserSettingsActivity;
import com.seldevo.lizhi.application.BaseApplication;
import com.seldevo.lizhi.bean.user.bean.vo.UserInfoVo;
import com.seldevo.lizhi.fragment.UserCenterByJianFragment;
import com.seldevo.lizhi.utils.MD5Utils;
import com.seldevo.lizhi.view.CustomPwdInputBox;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.ShopModel;
import stubserver.ShopServer;
import stubserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 登录、注册、找回密码、“我的”页、头像、意见反馈与退出登录：从“我的”页开始，对着桩服务器.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobTest {

    private ShopServer server;
    private MallIndexActivity main;
    private UserCenterByJianFragment me;

    @Before
    public void setUp() {
        server = AppRunner.startServer();
        // Stored accounts are deleted before the main screen starts, so the "me" tab does not
        // begin logged in from a user saved by another test.
        DataSupport.deleteAll(UserInfoVo.class);
        main = AppRunner.start(MallIndexActivity.class, null);
        // The loop keeps the last matching fragment. If none matches, me stays null and every
        // meView call would throw a NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterByJianFragment) {
                me = (UserCenterByJianFragment) f;
            }
        }
    }

    @After
    public void tearDown() {
        AppRunner.stopServer(server);
    }

    @Test
    public void registerWithIssuedCodeThenLogInAndSeeItOnMeTab() throws Exception {
        // Java evaluates main and then clickOnMe before calling follow, so the click has already
        // happened when follow looks for the new screen.
        UserRegisterActivity register = AppRunner.follow(main, clickOnMe(R.id.btn_user_center_toRegister, UserRegisterActivity.class));
        register.findViewById(R.id.tv_user_register_protocol).performClick();
        UserProtroActivity agreement = AppRunner.follow(register, UserProtroActivity.class);
        // The agreement page must be loaded from the server's /selectUserAgreement.action path and
        // contain the agreement HTML held in server state.
        assertTrue(AppRunner.loadedPage((WebView) agreement.findViewById(R.id.wv_about_us), "/selectUserAgreement.action")
                .contains(server.getState().agreementHtml));
        type(register, R.id.et_user_register_tel, "13711112222");
        register.findViewById(R.id.btn_user_register_getIdCode).performClick();
        waitToast("验证码已发送");
        // After the code is sent, the button text changes to a countdown containing 秒后重新获取.
        assertTrue(((TextView) register.findViewById(R.id.btn_user_register_getIdCode)).getText().toString().contains("秒后重新获取"));
        // Uses the code the server actually issued for registration to this phone number, so a
        // wrong or missing code would make registration fail.
        type(register, R.id.et_user_register_idCode, server.getState().smsCode(ShopState.SMS_REG, "13711112222"));
        typePwd(register, R.id.et_user_register_pwd, "abc123");
        typePwd(register, R.id.et_user_register_pwd_again, "abc123");
        register.findViewById(R.id.btn_user_register_confirm).performClick();
        waitToast("注册成功");
        assertTrue(register.isFinishing());
        // The server must store the MD5 hash of the password, not the typed text.
        assertEquals(MD5Utils.MD5("abc123"), user("13711112222").userPwd);

        logIn("13711112222", "abc123");
        assertEquals(View.VISIBLE, meView(R.id.ll_user_logged).getVisibility());
        assertEquals(View.GONE, meView(R.id.ll_user_not_logged).getVisibility());
        // The tab shows the phone number with its middle four digits masked: 13711112222 becomes
        // 137****2222.
        assertEquals("137****2222", ((TextView) meView(R.id.tv_user_name)).getText().toString());
        // Exactly one local account record must exist, and the app's current user id must match
        // the id the server assigned.
        assertEquals(1, DataSupport.findAll(UserInfoVo.class).size());
        assertEquals(user("13711112222").userId, BaseApplication.user.getUserId());
    }

    @Test
    public void aboutUsPageComesFromTheServer() throws Exception {
        AboutUsActivity about = AppRunner.follow(main, clickOnMe(R.id.rl_user_center_guanyu, AboutUsActivity.class));
        assertTrue(AppRunner.loadedPage((WebView) about.findViewById(R.id.wv_about_us), "/selectAboutConfigInfo.action")
                .contains(server.getState().aboutHtml));
    }

    @Test
    public void loginRefusesWrongPasswordWithServerMessageAndEmptyPhoneWithCodeMessage() {
        UserLoginActivity login = AppRunner.follow(main, clickOnMe(R.id.btn_user_center_toLogin, UserLoginActivity.class));
        typePwd(login, R.id.et_user_login_pwd, "123456");
        login.findViewById(R.id.btn_user_center_doLogin).performClick();
        // With the phone number empty, the toast is checked right after the click without waiting,
        // so this check must run on the spot, before any request is made.
        assertTrue(ShadowToast.showedToast("请输入手机号"));

        type(login, R.id.et_user_login_username, "13800000000");
        typePwd(login, R.id.et_user_login_pwd, "wrong1");
        login.findViewById(R.id.btn_user_center_doLogin).performClick();
        // A wrong password must show the server's message, leave BaseApplication.user null and
        // keep the login screen open. The server's latest recorded login must be a failure.
        waitToast("密码错误");
        assertNull(BaseApplication.user);
        assertFalse(login.isFinishing());
        assertEquals(false, server.getState().logins.get(server.getState().logins.size() - 1).success);
    }

    @Test
    public void resetPasswordWithCodeThenLogInWithTheNewOne() {
        UserLoginActivity login = AppRunner.follow(main, clickOnMe(R.id.btn_user_center_toLogin, UserLoginActivity.class));
        login.findViewById(R.id.tv_user_login_toResetPwd).performClick();
        UserResetPwdActivity reset = AppRunner.follow(login, UserResetPwdActivity.class);
        type(reset, R.id.et_user_register_tel, "13800000000");
        reset.findViewById(R.id.btn_user_register_getIdCode).performClick();
        waitToast("验证码已发送");
        // The code comes from the password-reset SMS kind, which is kept apart from the
        // registration code for the same number.
        type(reset, R.id.et_user_register_idCode, server.getState().smsCode(ShopState.SMS_FIND_PWD, "13800000000"));
        typePwd(reset, R.id.et_user_register_pwd, "newpw1");
        typePwd(reset, R.id.et_user_register_pwd_again, "newpw1");
        reset.findViewById(R.id.btn_user_register_confirm).performClick();
        waitToast("密码重置成功");
        assertTrue(reset.isFinishing());
        assertEquals(MD5Utils.MD5("newpw1"), user("13800000000").userPwd);

        // The login screen stays open under the reset screen, so the new password is typed into
        // the same login screen.
        type(login, R.id.et_user_login_username, "13800000000");
        typePwd(login, R.id.et_user_login_pwd, "newpw1");
        login.findViewById(R.id.btn_user_center_doLogin).performClick();
        waitLoggedIn();
        assertEquals("13800000000", BaseApplication.user.getUserName());
    }

    @Test
    public void logoutClearsTheAccount() {
        logIn("13800000000", "123456");
        assertEquals(View.VISIBLE, meView(R.id.ll_user_logged).getVisibility());
        UserSettingsActivity settings = AppRunner.follow(main, clickOnMe(R.id.rl_user_center_settings, UserSettingsActivity.class));
        settings.findViewById(R.id.rl_user_info_to_logout).performClick();
        // Confirms the logout prompt with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(AppRunner.finished(settings));
        // The finished settings screen's result is passed back to the main screen, which is what
        // lets the "me" tab switch to its logged-out layout.
        returnResult(settings);

        assertNull(BaseApplication.user);
        assertEquals(0, DataSupport.findAll(UserInfoVo.class).size());
        // Logout must also clear the user's signLoginMark on the server to an empty string.
        assertEquals("", user("13800000000").signLoginMark);
        assertEquals(View.VISIBLE, meView(R.id.ll_user_not_logged).getVisibility());
        assertEquals(View.GONE, meView(R.id.ll_user_logged).getVisibility());
    }

    @Test
    public void feedbackTextReachesTheServer() {
        logIn("13800000000", "123456");
        UserFeedbackActivity feedback = AppRunner.follow(main, clickOnMe(R.id.rl_user_center_yijian, UserFeedbackActivity.class));
        type(feedback, R.id.et_feedback_content, "希望多上些水果");
        // The counter shows characters typed against a 500 limit: 希望多上些水果 is seven characters,
        // hence "7/500".
        assertEquals("7/500", ((TextView) feedback.findViewById(R.id.tv_feedback_content_count)).getText().toString());
        feedback.findViewById(R.id.btn_submit_feedback).performClick();
        waitToast("感谢您的反馈");
        ShopModel.Feedback sent = server.getState().feedbacks.get(server.getState().feedbacks.size() - 1);
        assertEquals("希望多上些水果", sent.content);
        assertEquals(user("13800000000").userId, sent.userId);
        // After a successful send the input field is cleared.
        assertEquals("", ((EditText) feedback.findViewById(R.id.et_feedback_content)).getText().toString());
    }

    @Test
    public void newAvatarIsUploadedAndItsPathShown() throws Exception {
        logIn("13800000000", "123456");
        meView(R.id.iv_title_options).performClick();
        final UserInfoEditActivity edit = AppRunner.follow(main, UserInfoEditActivity.class);
        edit.findViewById(R.id.civ_user_info_head).performClick();
        // Item 0 of the head-image dialog picks from the album, and the next started activity must
        // be an ACTION_PICK request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());

        // Writes a real 400 by 300 PNG into the cache folder and returns its file URI as the album
        // result, so the upload has an actual image to send.
        File picture = new File(edit.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Polls until the edit screen has set RESULT_OK, which this test treats as the upload
        // round trip having finished.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(edit).getResultCode() == Activity.RESULT_OK;
            }
        });
        String avatar = user("13800000000").userAvatar;
        // The avatar path stored on the server user must be a key of the server's uploads, and the
        // app's current user must carry the same path.
        assertTrue(server.getState().uploads.containsKey(avatar));
        assertEquals(avatar, BaseApplication.user.getUserAvatar());

        edit.finish();
        returnResult(edit);
        // the "me" tab loads the new path into its head image (the loader's key: uri + "_" + size)
        String shown = ImageLoader.getInstance().getLoadingUriForView((ImageView) meView(R.id.civ_user_head_img));
        // The message is the actual loading key, so a failure shows what the image loader was
        // asked to load.
        assertTrue(shown, shown.startsWith(avatar + "_"));
    }

    @Test
    public void photoTakenWhileTheScreenWasRecreatedBecomesTheAvatar() throws Exception {
        // MediaStoreStandIn is registered under the MediaStore authority so that camera requests
        // can register their output location with it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        logIn("13800000000", "123456");
        meView(R.id.iv_title_options).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoEditActivity.class.getName(), open.getComponent().getClassName());
        // The edit screen is built from the recorded intent with its own controller, rather than
        // through follow, so this test can recreate it later.
        ActivityController<UserInfoEditActivity> controller = Robolectric.buildActivity(UserInfoEditActivity.class, open).setup();
        controller.get().findViewById(R.id.civ_user_info_head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Item 1 of the dialog is the camera, and the next request must be ACTION_IMAGE_CAPTURE
        // carrying an EXTRA_OUTPUT location.
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // 相机把照片存到给它的位置；其间系统重建了这个界面
        FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A solid red image is written to the EXTRA_OUTPUT path before the screen is recreated, as
        // the camera app would.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Recreating destroys the edit screen and builds a new one, so the output location must
        // survive in the screen's saved state for the result to find the photo.
        controller.recreate();
        final UserInfoEditActivity edit = controller.get();
        // The camera result carries no data intent, so the screen must rely on the location it
        // chose earlier.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(edit).getResultCode() == Activity.RESULT_OK;
            }
        });
        // 上传的是拍的那张（红色），不是找不到文件时的空图
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(server.getState().uploads.get(user("13800000000").userAvatar)));
        // The centre pixel of the uploaded image must be strongly red (red above 200, green below
        // 50). This shows the photo the camera wrote was uploaded, not an empty substitute.
        java.awt.Color middle = new java.awt.Color(uploaded.getRGB(uploaded.getWidth() / 2, uploaded.getHeight() / 2));
        assertTrue(middle.toString(), middle.getRed() > 200 && middle.getGreen() < 50);
    }

    // ---- helpers ----

    /** 手机的媒体库（Robolectric 没有）：相机意图的 file: 输出地址要经它登记，这里原样交回. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returns true so the provider counts as successfully created.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Clicks a view of the "me" tab and returns the type of the screen it opens. */
    private <T extends Activity> Class<T> clickOnMe(int id, Class<T> opens) {
        // Returns the class unchanged, so the click and the follow can be written as one
        // expression.
        meView(id).performClick();
        return opens;
    }

    private View meView(int id) {
        // Depends on me being found in setUp and on the fragment's view having been created.
        return me.getView().findViewById(id);
    }

    /** Logs in through the login screen opened from the "me" tab. */
    private void logIn(String phone, String pwd) {
        UserLoginActivity login = AppRunner.follow(main, clickOnMe(R.id.btn_user_center_toLogin, UserLoginActivity.class));
        type(login, R.id.et_user_login_username, phone);
        typePwd(login, R.id.et_user_login_pwd, pwd);
        login.findViewById(R.id.btn_user_center_doLogin).performClick();
        waitLoggedIn();
        assertTrue(login.isFinishing());
    }

    private void waitLoggedIn() {
        // Polls until the app's static current user is set, which happens only after the server
        // accepts the login.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BaseApplication.user != null;
            }
        });
    }

    /** Hands a finished screen's result back to the main screen (and so to the "me" tab). */
    private void returnResult(Activity finished) {
        // Passes the finished screen's original intent, result code and result intent to the main
        // screen, as if the system had delivered the result.
        shadowOf(main).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private void waitToast(final String text) {
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /**
     * Sets the text directly, without key events; this is enough for screens that read the field
     * when a button is clicked.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Password fields are CustomPwdInputBox views, so the text goes into the inner box returned by
     * getInputBox.
     */
    private static void typePwd(Activity activity, int id, String text) {
        ((CustomPwdInputBox) activity.findViewById(id)).getInputBox().setText(text);
    }

    /**
     * Unlike userByName in StartJobTest, this returns null for an unknown phone, so callers fail
     * later with a NullPointerException instead of a named error.
     */
    private ShopModel.User user(String phone) {
        for (ShopModel.User u : server.getState().users) {
            if (u.userName.equals(phone)) {
                return u;
            }
        }
        return null;
    }
}
