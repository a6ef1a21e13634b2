/*
 * Splash-screen image URL stored in the local database through LitePal's DataSupport.
 */
package com.seldevo.lizhi.bean.start.bean.vo;

import org.litepal.crud.DataSupport;

/**
 * <p>
 * 描述：启动页图片
 */
public class StartInfoVo extends DataSupport {

    private String imgUrl;//图片路径

    public String getImgUrl() {
        return imgUrl;
    }
}
