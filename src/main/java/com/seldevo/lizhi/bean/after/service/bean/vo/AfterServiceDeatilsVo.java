/*
 * Holds the details of one after-sales service record: serviceNo and serviceId, a status, create
 * and update times, two amounts, several description strings, and several pairs of expressName and
 * expressNo strings, plus a list of OrderServiceDetailListVo entries. Every field is private and
 * reached only through a plain getter and setter with no checks or conversion, so each value reads
 * back exactly as it was set. The field spellings, mixing snake_case and camelCase, are carried
 * unchanged into the accessor names.
 */
package com.seldevo.lizhi.bean.after.service.bean.vo;

import java.util.List;

public class AfterServiceDeatilsVo {

    private String business_yanhuo_bohui_desc;
    /**
     * Null until set; the getter returns this same list object, so edits made through it change
     * this record.
     */
    private List<OrderServiceDetailListVo> orderServiceDetailList;

    /**
     * Primitive, so an unset status reads as 0 and cannot be told apart from an explicit 0.
     */
    private int status;
    private String updateTime;
    private String createTime;
    /**
     * Both amounts are primitive doubles and read as 0.0 until set.
     */
    private double orderNeedPay;
    private double serviceMoney;
    /**
     * Each expressName and expressNo pair is stored as two independent strings, so one half may be
     * set while the other stays null.
     */
    private String business_huanhuo_expressNo;
    private String business_huanhuo_expressName;
    private String business_bohui_desc;
    private String user_shenqing_desc;
    private String bohui_expressNo;
    private String bohui_expressName;
    private String user_tuihuanhuo_expressNo;
    private String user_tuihuanhuo_expressName;

    /**
     * serviceNo may be null when unset, while serviceId is a primitive int that defaults to 0.
     */
    private String serviceNo;
    private int serviceId;

    public String getBusiness_yanhuo_bohui_desc() {
        return business_yanhuo_bohui_desc;
    }

    public void setBusiness_yanhuo_bohui_desc(String business_yanhuo_bohui_desc) {
        this.business_yanhuo_bohui_desc = business_yanhuo_bohui_desc;
    }

    public List<OrderServiceDetailListVo> getOrderServiceDetailList() {
        return orderServiceDetailList;
    }

    public void setOrderServiceDetailList(List<OrderServiceDetailListVo> orderServiceDetailList) {
        this.orderServiceDetailList = orderServiceDetailList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getOrderNeedPay() {
        return orderNeedPay;
    }

    public void setOrderNeedPay(double orderNeedPay) {
        this.orderNeedPay = orderNeedPay;
    }

    public double getServiceMoney() {
        return serviceMoney;
    }

    public void setServiceMoney(double serviceMoney) {
        this.serviceMoney = serviceMoney;
    }

    public String getBusiness_huanhuo_expressNo() {
        return business_huanhuo_expressNo;
    }

    public void setBusiness_huanhuo_expressNo(String business_huanhuo_expressNo) {
        this.business_huanhuo_expressNo = business_huanhuo_expressNo;
    }

    public String getBusiness_huanhuo_expressName() {
        return business_huanhuo_expressName;
    }

    public void setBusiness_huanhuo_expressName(String business_huanhuo_expressName) {
        this.business_huanhuo_expressName = business_huanhuo_expressName;
    }

    public String getBusiness_bohui_desc() {
        return business_bohui_desc;
    }

    public void setBusiness_bohui_desc(String business_bohui_desc) {
        this.business_bohui_desc = business_bohui_desc;
    }

    public String getUser_shenqing_desc() {
        return user_shenqing_desc;
    }

    public void setUser_shenqing_desc(String user_shenqing_desc) {
        this.user_shenqing_desc = user_shenqing_desc;
    }

    public String getBohui_expressNo() {
        return bohui_expressNo;
    }

    public void setBohui_expressNo(String bohui_expressNo) {
        this.bohui_expressNo = bohui_expressNo;
    }

    public String getBohui_expressName() {
        return bohui_expressName;
    }

    public void setBohui_expressName(String bohui_expressName) {
        this.bohui_expressName = bohui_expressName;
    }

    public String getUser_tuihuanhuo_expressNo() {
        return user_tuihuanhuo_expressNo;
    }

    public void setUser_tuihuanhuo_expressNo(String user_tuihuanhuo_expressNo) {
        this.user_tuihuanhuo_expressNo = user_tuihuanhuo_expressNo;
    }

    public String getUser_tuihuanhuo_expressName() {
        return user_tuihuanhuo_expressName;
    }

    public void setUser_tuihuanhuo_expressName(String user_tuihuanhuo_expressName) {
        this.user_tuihuanhuo_expressName = user_tuihuanhuo_expressName;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }
}
