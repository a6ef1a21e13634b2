/*
 * Homepage navigation entry stored through LitePal: name, category id, a remote icon and a local
 * drawable id for default entries. Only name and showImgRes have setters, so an entry built in
 * code gets a local icon while showImg stays null.
 */
package com.seldevo.lizhi.bean.index.bean.vo;

import org.litepal.crud.DataSupport;

/**
 * <p>
 * 描述：首页导航菜单
 */
public class IndexNavVo extends DataSupport {

    private String navName;//导航名称
    private int shopTypeId;//商品分类id
    private String showImg;//图标
    private int showImgRes;//本地图标资源（默认导航）

    public String getNavName() {
        return navName;
    }

    public void setNavName(String navName) {
        this.navName = navName;
    }

    public int getShopTypeId() {
        return shopTypeId;
    }

    public String getShowImg() {
        return showImg;
    }

    public int getShowImgRes() {
        return showImgRes;
    }

    public void setShowImgRes(int showImgRes) {
        this.showImgRes = showImgRes;
    }
}
