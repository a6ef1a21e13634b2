/*
 * Homepage module stored through LitePal: id, name, type, show-name flag and its content list.
 * Only the content list can be set here; the other fields have getters only and are filled from
 * outside.
 */
package com.seldevo.lizhi.bean.index.bean.vo;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * <p>
 * 描述：首页模块
 */
public class IndexMoudleVo extends DataSupport {

    private int moudleId;//模块id
    private String moudleName;//模块名称
    private int moudleType;//模块类型
    private int isShowName;//是否显示名称
    private List<IndexMoudleContentVo> indexMoudleContentList;//模块内容

    public int getMoudleId() {
        return moudleId;
    }

    public String getMoudleName() {
        return moudleName;
    }

    public int getMoudleType() {
        return moudleType;
    }

    public int getIsShowName() {
        return isShowName;
    }

    public List<IndexMoudleContentVo> getIndexMoudleContentList() {
        return indexMoudleContentList;
    }

    /**
     * Stores the given list reference as it is, without copying it.
     */
    public void setIndexMoudleContentList(List<IndexMoudleContentVo> indexMoudleContentList) {
        this.indexMoudleContentList = indexMoudleContentList;
    }
}
