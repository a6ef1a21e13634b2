// Stand-in (stubs/android) for com.umeng.socialize.controller.UMSocialService of the Umeng social SDK
// (a share and sign-in service: not rebuilt; an interface there, a class here). openShare shows a plain
// dialog titled with the share content, listing the configured platforms; picking one posts nothing anywhere
// and says so in a toast.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
    private SocializeConfig config = new SocializeConfig();
    private String shareContent;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void openShare(final Activity activity, boolean forceLogin) {
        final SHARE_MEDIA[] platforms = config.getPlatforms();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].getShowWord();
        }
        new AlertDialog.Builder(activity)
                .setTitle(shareContent != null ? shareContent : "分享")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activity, "分享服务未接入，未分享到" + platforms[which].getShowWord(),
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
