/*
 * Carries a spend-and-save discount for order confirmation: a status, the spend level, the amount
 * taken off and a remark text. It exposes only getters and is Serializable.
 */
package com.seldevo.lizhi.bean.order.bean.vo;

import java.io.Serializable;

/**
 * <p>
 * 描述：确认订单：满减的情况
 */
public class OrderPayMin implements Serializable {

    private int status;//状态
    private double totalPay;//满多少
    private double changeMoney;//减免金额
    private String remark;//说明

    public int getStatus() {
        return status;
    }

    public double getTotalPay() {
        return totalPay;
    }

    public double getChangeMoney() {
        return changeMoney;
    }

    public String getRemark() {
        return remark;
    }
}
