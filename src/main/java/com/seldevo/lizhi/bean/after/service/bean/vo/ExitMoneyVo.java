/*
 * Read-only after-sales record: ids, a numeric status, create and update times as strings, the
 * order's paid amount and the goods involved. Its goods use OrderServiceListVo, which carries only
 * image and name.
 */
package com.seldevo.lizhi.bean.after.service.bean.vo;

import java.util.List;

/**
 * <p>
 * 描述：售后申请记录（退款、退货、换货）
 */
public class ExitMoneyVo {

    private int serviceId;//售后id
    private String serviceNo;//售后单号
    private int status;//售后状态
    private String createTime;//申请时间
    private String updateTime;//更新时间
    private double orderNeedPay;//订单实付金额
    /**
     * This stays null unless it is filled from outside, since nothing here initializes it.
     */
    private List<OrderServiceListVo> orderServiceDetailList;//售后商品

    public int getServiceId() {
        return serviceId;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public double getOrderNeedPay() {
        return orderNeedPay;
    }

    public List<OrderServiceListVo> getOrderServiceDetailList() {
        return orderServiceDetailList;
    }
}
