/*
 * On process start, sets up LitePal and the Universal Image Loader, and keeps static global state:
 * the logged-in user, the push token and two image display option sets. onCreate runs before any
 * activity, so screens such as LookImageActivity can use the static options and the initialized
 * loader.
 */
package com.seldevo.lizhi.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.seldevo.lizhi.R;
import com.seldevo.lizhi.bean.user.bean.vo.UserInfoVo;
import com.seldevo.lizhi.http.entity.RequestParameter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.litepal.LitePal;

import java.io.IOException;
import java.io.InputStream;

/**
 * 应用：初始化图片加载器和本地数据库，保存全局的登录用户等
 */
public class BaseApplication extends Application {

    /**
     * 当前登录的用户，未登录为 null
     */
    public static UserInfoVo user;

    /**
     * 信鸽推送的设备 token
     */
    public static String XG_TOKEN = "";

    /**
     * 一般图片的显示选项
     */
    public static DisplayImageOptions options;

    /**
     * 用户头像的显示选项
     */
    public static DisplayImageOptions options_user_headimg;

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        initImageLoader(this);
    }

    private void initImageLoader(Context context) {
        // Images are cached in memory and on disk; RGB_565 takes 2 bytes per pixel instead of 4
        // for ARGB_8888, but has no transparency.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Same settings as options, plus app_logo shown when the URI is empty or loading fails.
        options_user_headimg = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.app_logo)
                .showImageOnFail(R.drawable.app_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .imageDownloader(new BaseImageDownloader(context) {
                    // 图片地址里的固定主机换成设置的服务器
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // Every network fetch the loader makes, whichever option set is used,
                        // passes its URI through RequestParameter.toServer first.
                        return super.getStreamFromNetwork(RequestParameter.toServer(imageUri), extra);
                    }
                })
                .defaultDisplayImageOptions(options)
                .build();
        // The displayImage calls in the other classes depend on this one-time init having run.
        ImageLoader.getInstance().init(config);
    }
}
