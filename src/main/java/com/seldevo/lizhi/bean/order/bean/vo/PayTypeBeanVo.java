/*
 * Read-only payment choice holding either an order payment method (number and name) or a recharge
 * method (id and name); the class has only getters.
 */
package com.seldevo.lizhi.bean.order.bean.vo;

/**
 * <p>
 * 描述：支付方式（订单支付方式、充值方式）
 */
public class PayTypeBeanVo {

    private int payNumber;//订单支付方式编号
    private String payType;//订单支付方式名称
    private int rechargetypeId;//充值方式id
    private String rechargetypeName;//充值方式名称

    public int getPayNumber() {
        return payNumber;
    }

    public String getPayType() {
        return payType;
    }

    public int getRechargetypeId() {
        return rechargetypeId;
    }

    public String getRechargetypeName() {
        return rechargetypeName;
    }
}
