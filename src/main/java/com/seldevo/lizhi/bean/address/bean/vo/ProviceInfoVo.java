/*
 * Read-only pair of province id and province name; the id is held as a string, not a number.
 */
package com.seldevo.lizhi.bean.address.bean.vo;

/**
 * <p>
 * 描述：省份
 */
public class ProviceInfoVo {

    private String provinceid;//省份id
    private String province;//省份名称

    public String getProvinceid() {
        return provinceid;
    }

    public String getProvince() {
        return province;
    }
}
