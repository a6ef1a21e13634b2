/*
 * Read-only flash-sale session: its name, its items, and the server's current time and end time as
 * strings in the format noted. The time left can be worked out from these two strings; for
 * example, 10:00:00 to 10:30:00 leaves 30 minutes.
 */
package com.seldevo.lizhi.bean.index.bean.vo;

import java.util.List;

/**
 * <p>
 * 描述：限时抢购场次
 */
public class FlashShopTimeOutVo {

    private String nowTime;//服务器当前时间（yyyy-MM-dd HH:mm:ss）
    private String endTime;//结束时间（yyyy-MM-dd HH:mm:ss）
    private String timeoutName;//场次名称
    private List<FlashShopInfoVo> shopInfoList;//抢购商品

    public String getNowTime() {
        return nowTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTimeoutName() {
        return timeoutName;
    }

    public List<FlashShopInfoVo> getShopInfoList() {
        return shopInfoList;
    }
}
