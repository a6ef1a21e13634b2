/*
 * Read-only announcement item: id, title, image and publish time, the time held as a string.
 */
package com.seldevo.lizhi.bean.index.bean.vo;

/**
 * <p>
 * 描述：公告资讯
 */
public class InformationVo {

    private int informationId;//资讯id
    private String informationName;//标题
    private String infoIcon;//图片
    private String createTime;//发布时间

    public int getInformationId() {
        return informationId;
    }

    public String getInformationName() {
        return informationName;
    }

    public String getInfoIcon() {
        return infoIcon;
    }

    public String getCreateTime() {
        return createTime;
    }
}
