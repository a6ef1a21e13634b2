// Stand-in (stubs/android) for com.umeng.socialize.bean.SocializeConfig of the Umeng social SDK
// (a share and sign-in service: not rebuilt): which platforms the share board offers.
package com.umeng.socialize.bean;

public class SocializeConfig {
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
    }

    public SHARE_MEDIA[] getPlatforms() {
        return platforms;
    }
}
