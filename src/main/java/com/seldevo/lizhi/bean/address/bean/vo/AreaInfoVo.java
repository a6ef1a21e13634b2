/*
 * Read-only holder for a single district name.
 */
package com.seldevo.lizhi.bean.address.bean.vo;

/**
 * <p>
 * 描述：区县
 */
public class AreaInfoVo {

    private String area;//区县名称

    public String getArea() {
        return area;
    }
}
