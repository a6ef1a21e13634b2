/*
 * Carries a surcharge rule for order confirmation: a status, the spend level and the amount added.
 * It exposes only getters and is Serializable, so it can be passed whole.
 */
package com.seldevo.lizhi.bean.order.bean.vo;

import java.io.Serializable;

/**
 * <p>
 * 描述：确认订单：需加价的情况
 */
public class OrderPayAdd implements Serializable {

    private int status;//状态
    private double totalPay;//满多少
    private double changeMoney;//加价金额

    public int getStatus() {
        return status;
    }

    public double getTotalPay() {
        return totalPay;
    }

    public double getChangeMoney() {
        return changeMoney;
    }
}
