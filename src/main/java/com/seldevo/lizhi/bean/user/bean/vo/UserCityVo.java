/*
 * Read-only holder for one region's display name.
 */
package com.seldevo.lizhi.bean.user.bean.vo;

/**
 * <p>
 * 描述：地区
 */
public class UserCityVo {

    private String addressName;//地区名称

    public String getAddressName() {
        return addressName;
    }
}
