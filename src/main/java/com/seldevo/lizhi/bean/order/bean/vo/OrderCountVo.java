/*
 * Read-only counts of orders waiting for payment, shipping, receipt and review; a count missing
 * from the data stays 0.
 */
package com.seldevo.lizhi.bean.order.bean.vo;

/**
 * <p>
 * 描述：各状态订单数量
 */
public class OrderCountVo {

    private int waitPayNum;//待付款
    private int waitSendNum;//待发货
    private int waitTakeNum;//待收货
    private int waitCommentNum;//待评价

    public int getWaitPayNum() {
        return waitPayNum;
    }

    public int getWaitSendNum() {
        return waitSendNum;
    }

    public int getWaitTakeNum() {
        return waitTakeNum;
    }

    public int getWaitCommentNum() {
        return waitCommentNum;
    }
}
