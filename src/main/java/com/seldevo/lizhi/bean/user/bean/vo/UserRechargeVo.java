/*
 * A plain holder for one recharge order: its numeric id and order number, the payment type and
 * source, the user id and the amount. It has only getters and setters and, unlike the other value
 * objects here, is not Parcelable.
 */
package com.seldevo.lizhi.bean.user.bean.vo;

public class UserRechargeVo {
    private int moneyinId;//订单号
    private String moneyinNo;//充值订单
    private int payType;//充值方式
    private int userId;//用户id
    /**
     * Boxed Double, so it stays null until setMoneyIn is called, whereas the int fields default to
     * 0.
     */
    private Double moneyIn;//充值金额
    private String pay_from; //支付类型

    public void setPay_from(String pay_from) {
        this.pay_from = pay_from;
    }

    public String getPay_from() {
        return pay_from;
    }

    public void setMoneyinId(int moneyinId) {
        this.moneyinId = moneyinId;
    }

    public void setMoneyinNo(String moneyinNo) {
        this.moneyinNo = moneyinNo;
    }


    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMoneyIn(Double moneyIn) {
        this.moneyIn = moneyIn;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getMoneyinId() {
        return moneyinId;
    }

    public String getMoneyinNo() {
        return moneyinNo;
    }

    public int getUserId() {
        return userId;
    }

    public Double getMoneyIn() {
        return moneyIn;
    }

    public int getPayType() {
        return payType;
    }
}
