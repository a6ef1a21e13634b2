/*
 * Homepage carousel entry stored through LitePal, as a DataSupport subclass. lunfanId and indexs
 * have only setters, so they are kept as stored fields but cannot be read back through this class;
 * type, linked id and image have both getters and setters.
 */
package com.seldevo.lizhi.bean.index.bean.vo;

import org.litepal.crud.DataSupport;

/**
 * <p>
 * 描述：首页轮播
 */
public class IndexLunfanContentVo extends DataSupport {

    private int lunfanId;//轮播id
    private int lunfanType;//轮播类型
    private int fkId;//关联id
    private int indexs;//排序
    private String showImg;//图片

    public void setLunfanId(int lunfanId) {
        this.lunfanId = lunfanId;
    }

    public int getLunfanType() {
        return lunfanType;
    }

    public void setLunfanType(int lunfanType) {
        this.lunfanType = lunfanType;
    }

    public int getFkId() {
        return fkId;
    }

    public void setFkId(int fkId) {
        this.fkId = fkId;
    }

    public void setIndexs(int indexs) {
        this.indexs = indexs;
    }

    public String getShowImg() {
        return showImg;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }
}
