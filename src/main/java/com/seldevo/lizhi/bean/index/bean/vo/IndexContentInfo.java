/*
 * Holds the home page payload: a carousel list, a module list, a navigation list and a
 * FlashShopTimeOutVo, plus create and update times and a status. It extends LitePal's DataSupport
 * so it can be kept in the local database, and exposes only plain getters and setters with no
 * logic.
 */
package com.seldevo.lizhi.bean.index.bean.vo;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * <p>
 * 描述：首页数据
 */
public class IndexContentInfo extends DataSupport {

    private String createTime;
    private String updateTime;
    /**
     * Boxed Integer, so an absent status stays null rather than 0.
     */
    private Integer status;

    /**
     * Each list is null until set, and each getter returns the stored list itself, so caller edits
     * change this object.
     */
    private List<IndexLunfanContentVo> indexLunfanContentList;//轮播信息
    private List<IndexMoudleVo> indexMoudleList;//首页模块信息
    private List<IndexNavVo> indexNavList;//首页导航菜单

    private FlashShopTimeOutVo shopTimeOut; //限时抢购信息

    public FlashShopTimeOutVo getShopTimeOut() {
        return shopTimeOut;
    }

    public void setShopTimeOut(FlashShopTimeOutVo shopTimeOut) {
        this.shopTimeOut = shopTimeOut;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<IndexLunfanContentVo> getIndexLunfanContentList() {
        return indexLunfanContentList;
    }

    public void setIndexLunfanContentList(List<IndexLunfanContentVo> indexLunfanContentList) {
        this.indexLunfanContentList = indexLunfanContentList;
    }

    public List<IndexNavVo> getIndexNavList() {
        return indexNavList;
    }

    public void setIndexNavList(List<IndexNavVo> indexNavList) {
        this.indexNavList = indexNavList;
    }

    public List<IndexMoudleVo> getIndexMoudleList() {
        return indexMoudleList;
    }

    public void setIndexMoudleList(List<IndexMoudleVo> indexMoudleList) {
        this.indexMoudleList = indexMoudleList;
    }
}
