// Stand-in (stubs/android) for com.umeng.socialize.controller.UMServiceFactory of the Umeng social SDK
// (a share and sign-in service: not rebuilt): hands out the share controller.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
